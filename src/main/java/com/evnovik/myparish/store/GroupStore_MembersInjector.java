/*
 * Dagger members injector for GroupStore: injectMembers sets the inherited database helper first,
 * via BaseStore_MembersInjector, and then the Retrofit and AccountManager fields, each taken from
 * its provider at that moment. GroupStore_Factory calls the same static setters, which can write
 * the fields directly because they are package-private and this class shares GroupStore's package.
 */
package com.evnovik.myparish.store;

import android.accounts.AccountManager;

import com.evnovik.myparish.database.DatabaseHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class GroupStore_MembersInjector implements MembersInjector<GroupStore> {
  private final Provider<DatabaseHelper> dbHelperProvider;

  private final Provider<Retrofit> retrofitProvider;

  private final Provider<AccountManager> accountManagerProvider;

  public GroupStore_MembersInjector(
      Provider<DatabaseHelper> dbHelperProvider,
      Provider<Retrofit> retrofitProvider,
      Provider<AccountManager> accountManagerProvider) {
    this.dbHelperProvider = dbHelperProvider;
    this.retrofitProvider = retrofitProvider;
    this.accountManagerProvider = accountManagerProvider;
  }

  @Override
  public void injectMembers(GroupStore instance) {
    BaseStore_MembersInjector.injectDatabaseHelper(instance, dbHelperProvider.get());
    setRetrofit(instance, retrofitProvider.get());
    setAccountManager(instance, accountManagerProvider.get());
  }

  public static void setRetrofit(GroupStore instance, Retrofit retrofit) {
    instance.retrofit = retrofit;
  }

  public static void setAccountManager(GroupStore instance, AccountManager accountManager) {
    instance.accountManager = accountManager;
  }
}
