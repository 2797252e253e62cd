/*
 * Sets the two injectable fields of an existing CommentStore: databaseHelper, declared in
 * BaseStore and set through its injector, and retrofit, declared in CommentStore.
 */
package com.evnovik.myparish.store;

import com.evnovik.myparish.database.DatabaseHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class CommentStore_MembersInjector implements MembersInjector<CommentStore> {
  private final Provider<DatabaseHelper> databaseHelperProvider;
  private final Provider<Retrofit> retrofitProvider;

  public CommentStore_MembersInjector(Provider<DatabaseHelper> databaseHelperProvider,
      Provider<Retrofit> retrofitProvider) {
    this.databaseHelperProvider = databaseHelperProvider;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public void injectMembers(CommentStore instance) {
    // The superclass field is set first, then the subclass field. CommentStore_Factory also uses
    // the static injectRetrofit.
    BaseStore_MembersInjector.injectDatabaseHelper(instance, databaseHelperProvider.get());
    injectRetrofit(instance, retrofitProvider.get());
  }

  public static void injectRetrofit(CommentStore instance, Retrofit retrofit) {
    instance.retrofit = retrofit;
  }
}
