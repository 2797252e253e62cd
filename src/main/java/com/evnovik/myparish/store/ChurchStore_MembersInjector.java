/*
 * Fills four package-visible fields of a ChurchStore from providers: a Retrofit 1 RestAdapter, a
 * Retrofit 2 Retrofit, a UserStore and the Android AccountManager. injectMembers asks each
 * provider once per call. The static setters let other code set a single field.
 */
package com.evnovik.myparish.store;

import android.accounts.AccountManager;

import dagger.MembersInjector;

import javax.inject.Provider;

import retrofit.RestAdapter;

import retrofit2.Retrofit;

public final class ChurchStore_MembersInjector implements MembersInjector<ChurchStore> {
  private final Provider<RestAdapter> restAdapterProvider;
  private final Provider<Retrofit> retrofitProvider;
  private final Provider<UserStore> userStoreProvider;
  private final Provider<AccountManager> accountManagerProvider;

  public ChurchStore_MembersInjector(Provider<RestAdapter> restAdapterProvider,
      Provider<Retrofit> retrofitProvider, Provider<UserStore> userStoreProvider,
      Provider<AccountManager> accountManagerProvider) {
    this.restAdapterProvider = restAdapterProvider;
    this.retrofitProvider = retrofitProvider;
    this.userStoreProvider = userStoreProvider;
    this.accountManagerProvider = accountManagerProvider;
  }

  @Override
  public void injectMembers(ChurchStore instance) {
    // Values are fetched and assigned one at a time in this order, so a provider that throws
    // leaves the later fields unset.
    injectRestAdapter(instance, restAdapterProvider.get());
    injectRetrofit(instance, retrofitProvider.get());
    injectUserStore(instance, userStoreProvider.get());
    injectAccountManager(instance, accountManagerProvider.get());
  }

  public static void injectRestAdapter(ChurchStore instance, RestAdapter restAdapter) {
    instance.restAdapter = restAdapter;
  }

  public static void injectRetrofit(ChurchStore instance, Retrofit retrofit) {
    instance.retrofit = retrofit;
  }

  public static void injectUserStore(ChurchStore instance, UserStore userStore) {
    instance.userStore = userStore;
  }

  public static void injectAccountManager(ChurchStore instance, AccountManager accountManager) {
    instance.accountManager = accountManager;
  }
}
