/*
 * Sets the databaseHelper field of a BaseStore subclass instance from a provider. The CommentStore
 * factory and injector call the static setter to fill this inherited field.
 */
package com.evnovik.myparish.store;

import com.evnovik.myparish.database.DatabaseHelper;
import com.evnovik.myparish.model.BaseModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseStore_MembersInjector<T extends BaseModel, ID>
    implements MembersInjector<BaseStore<T, ID>> {
  private final Provider<DatabaseHelper> databaseHelperProvider;

  public BaseStore_MembersInjector(Provider<DatabaseHelper> databaseHelperProvider) {
    this.databaseHelperProvider = databaseHelperProvider;
  }

  @Override
  public void injectMembers(BaseStore<T, ID> instance) {
    injectDatabaseHelper(instance, databaseHelperProvider.get());
  }

  public static <T extends BaseModel, ID> void injectDatabaseHelper(BaseStore<T, ID> instance,
      DatabaseHelper databaseHelper) {
    // BaseStore.getDao reads this field on its first call, so it must be set before any database
    // method runs.
    instance.databaseHelper = databaseHelper;
  }
}
