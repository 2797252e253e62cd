/*
 * Dagger factory that builds a GroupStore: get() calls the no-argument constructor, then assigns
 * the database helper through BaseStore_MembersInjector and the Retrofit and AccountManager
 * through GroupStore_MembersInjector, calling each provider's get() on every call. The constructor
 * runs before any of these assignments, so whatever it does happens first.
 */
package com.evnovik.myparish.store;

import dagger.internal.Factory;

import android.accounts.AccountManager;

import com.evnovik.myparish.database.DatabaseHelper;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class GroupStore_Factory implements Factory<GroupStore> {
  private final Provider<DatabaseHelper> dbHelperProvider;

  private final Provider<Retrofit> retrofitProvider;

  private final Provider<AccountManager> accountManagerProvider;

  public GroupStore_Factory(
      Provider<DatabaseHelper> dbHelperProvider,
      Provider<Retrofit> retrofitProvider,
      Provider<AccountManager> accountManagerProvider) {
    this.dbHelperProvider = dbHelperProvider;
    this.retrofitProvider = retrofitProvider;
    this.accountManagerProvider = accountManagerProvider;
  }

  @Override
  public GroupStore get() {
    GroupStore instance = newInstance();
    BaseStore_MembersInjector.injectDatabaseHelper(instance, dbHelperProvider.get());
    GroupStore_MembersInjector.setRetrofit(instance, retrofitProvider.get());
    GroupStore_MembersInjector.setAccountManager(instance, accountManagerProvider.get());
    return instance;
  }

  /**
   * Static entry point that wires the three providers; it does the same as calling the
   * constructor.
   */
  public static GroupStore_Factory create(
      Provider<DatabaseHelper> dbHelperProvider,
      Provider<Retrofit> retrofitProvider,
      Provider<AccountManager> accountManagerProvider) {
    return new GroupStore_Factory(dbHelperProvider, retrofitProvider, accountManagerProvider);
  }

  public static GroupStore newInstance() {
    return new GroupStore();
  }
}
