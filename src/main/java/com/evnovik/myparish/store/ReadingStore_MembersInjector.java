/*
 * Sets ReadingStore.databaseHelper from a provider. injectMembers fetches one helper per call and
 * hands it to the static injectDatabaseHelper, which writes the package-private field directly.
 */
package com.evnovik.myparish.store;

import com.evnovik.myparish.database.DatabaseHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ReadingStore_MembersInjector implements MembersInjector<ReadingStore> {
  private final Provider<DatabaseHelper> databaseHelperProvider;

  public ReadingStore_MembersInjector(Provider<DatabaseHelper> databaseHelperProvider) {
    this.databaseHelperProvider = databaseHelperProvider;
  }

  @Override
  public void injectMembers(ReadingStore instance) {
    injectDatabaseHelper(instance, databaseHelperProvider.get());
  }

  public static void injectDatabaseHelper(
      ReadingStore instance, DatabaseHelper databaseHelper) {
    instance.databaseHelper = databaseHelper;
  }
}
