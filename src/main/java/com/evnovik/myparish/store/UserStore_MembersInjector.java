/*
 * Assigns UserStore's EventBus, AccountManager and Retrofit fields from providers. injectMembers
 * fetches one value from each provider per call, in that order. The static inject methods, also
 * used by UserStore_Factory, write the fields directly and depend on them being non-private in
 * this package.
 */
package com.evnovik.myparish.store;

import android.accounts.AccountManager;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Retrofit;

public final class UserStore_MembersInjector implements MembersInjector<UserStore> {
  private final Provider<EventBus> eventBusProvider;

  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<Retrofit> retrofitProvider;

  public UserStore_MembersInjector(
      Provider<EventBus> eventBusProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<Retrofit> retrofitProvider) {
    this.eventBusProvider = eventBusProvider;
    this.accountManagerProvider = accountManagerProvider;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public void injectMembers(UserStore instance) {
    // Repeated calls fetch fresh provider values and overwrite the earlier ones.
    injectEventBus(instance, eventBusProvider.get());
    injectAccountManager(instance, accountManagerProvider.get());
    injectRetrofit(instance, retrofitProvider.get());
  }

  public static void injectEventBus(UserStore instance, EventBus eventBus) {
    instance.eventBus = eventBus;
  }

  public static void injectAccountManager(
      UserStore instance, AccountManager accountManager) {
    instance.accountManager = accountManager;
  }

  public static void injectRetrofit(UserStore instance, Retrofit retrofit) {
    instance.retrofit = retrofit;
  }
}
