/*
 * Creates a CommentStore with its no-argument constructor, then sets the inherited databaseHelper
 * through BaseStore_MembersInjector and retrofit through CommentStore_MembersInjector. Each get
 * returns a fresh instance.
 */
package com.evnovik.myparish.store;

import dagger.internal.Factory;

import com.evnovik.myparish.database.DatabaseHelper;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class CommentStore_Factory implements Factory<CommentStore> {
  private final Provider<DatabaseHelper> databaseHelperProvider;
  private final Provider<Retrofit> retrofitProvider;

  public CommentStore_Factory(Provider<DatabaseHelper> databaseHelperProvider,
      Provider<Retrofit> retrofitProvider) {
    this.databaseHelperProvider = databaseHelperProvider;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public CommentStore get() {
    CommentStore instance = newInstance();
    // These assignments follow the constructor, so they replace the values its own component
    // injection stored. The Retrofit service the constructor already built is not rebuilt.
    BaseStore_MembersInjector.injectDatabaseHelper(instance, databaseHelperProvider.get());
    CommentStore_MembersInjector.injectRetrofit(instance, retrofitProvider.get());
    return instance;
  }

  public static CommentStore_Factory create(Provider<DatabaseHelper> databaseHelperProvider,
      Provider<Retrofit> retrofitProvider) {
    return new CommentStore_Factory(databaseHelperProvider, retrofitProvider);
  }

  public static CommentStore newInstance() {
    return new CommentStore();
  }
}
