/*
 * Builds UserStore instances. get constructs one with newInstance, then assigns the event bus,
 * account manager and Retrofit in that order through UserStore_MembersInjector. Those values
 * arrive only after the constructor has returned. Each get makes one call per provider, and create
 * is a static wrapper around the constructor.
 */
package com.evnovik.myparish.store;

import dagger.internal.Factory;

import android.accounts.AccountManager;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Retrofit;

public final class UserStore_Factory implements Factory<UserStore> {
  private final Provider<EventBus> eventBusProvider;

  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<Retrofit> retrofitProvider;

  public UserStore_Factory(
      Provider<EventBus> eventBusProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<Retrofit> retrofitProvider) {
    this.eventBusProvider = eventBusProvider;
    this.accountManagerProvider = accountManagerProvider;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public UserStore get() {
    UserStore instance = newInstance();
    UserStore_MembersInjector.injectEventBus(instance, eventBusProvider.get());
    UserStore_MembersInjector.injectAccountManager(
        instance, accountManagerProvider.get());
    // Retrofit is assigned last, so the instance is complete only when get returns.
    UserStore_MembersInjector.injectRetrofit(instance, retrofitProvider.get());
    return instance;
  }

  public static UserStore_Factory create(
      Provider<EventBus> eventBusProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<Retrofit> retrofitProvider) {
    return new UserStore_Factory(eventBusProvider, accountManagerProvider, retrofitProvider);
  }

  public static UserStore newInstance() {
    return new UserStore();
  }
}
