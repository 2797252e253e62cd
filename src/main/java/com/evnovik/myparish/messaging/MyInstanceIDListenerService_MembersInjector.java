/*
 * Fills the Retrofit and UserStore fields of MyInstanceIDListenerService, either from stored
 * providers through injectMembers or from given values through the static methods. Both fields are
 * assigned directly, so they must stay visible within this package.
 */
package com.evnovik.myparish.messaging;

import com.evnovik.myparish.store.UserStore;

import dagger.MembersInjector;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class MyInstanceIDListenerService_MembersInjector implements MembersInjector<MyInstanceIDListenerService> {
  private final Provider<Retrofit> retrofitProvider;

  private final Provider<UserStore> userStoreProvider;

  public MyInstanceIDListenerService_MembersInjector(Provider<Retrofit> retrofitProvider, Provider<UserStore> userStoreProvider) {
    this.retrofitProvider = retrofitProvider;
    this.userStoreProvider = userStoreProvider;
  }

  @Override
  public void injectMembers(MyInstanceIDListenerService instance) {
    // Each provider is asked for its value at the moment of injection.
    injectRetrofit(instance, retrofitProvider.get());
    injectUserStore(instance, userStoreProvider.get());
  }

  public static void injectRetrofit(MyInstanceIDListenerService instance, Retrofit retrofit) {
    instance.retrofit = retrofit;
  }

  public static void injectUserStore(MyInstanceIDListenerService instance, UserStore userStore) {
    instance.userStore = userStore;
  }
}
