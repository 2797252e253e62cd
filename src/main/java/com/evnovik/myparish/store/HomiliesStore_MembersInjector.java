/*
 * Dagger members injector that assigns HomiliesStore's package-private retrofit field from its
 * provider, either through injectMembers or through the static setter.
 */
package com.evnovik.myparish.store;

import dagger.MembersInjector;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class HomiliesStore_MembersInjector implements MembersInjector<HomiliesStore> {
  private final Provider<Retrofit> retrofitProvider;

  public HomiliesStore_MembersInjector(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public void injectMembers(HomiliesStore instance) {
    setRetrofit(instance, retrofitProvider.get());
  }

  public static void setRetrofit(HomiliesStore instance, Retrofit retrofit) {
    instance.retrofit = retrofit;
  }
}
