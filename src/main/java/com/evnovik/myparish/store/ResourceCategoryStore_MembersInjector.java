/*
 * Sets ResourceCategoryStore.retrofit from a provider. injectMembers fetches one Retrofit per call
 * and passes it to the static injectRetrofit, which writes the package-private field directly.
 */
package com.evnovik.myparish.store;

import dagger.MembersInjector;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ResourceCategoryStore_MembersInjector
    implements MembersInjector<ResourceCategoryStore> {
  private final Provider<Retrofit> retrofitProvider;

  public ResourceCategoryStore_MembersInjector(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public void injectMembers(ResourceCategoryStore instance) {
    injectRetrofit(instance, retrofitProvider.get());
  }

  public static void injectRetrofit(ResourceCategoryStore instance, Retrofit retrofit) {
    instance.retrofit = retrofit;
  }
}
