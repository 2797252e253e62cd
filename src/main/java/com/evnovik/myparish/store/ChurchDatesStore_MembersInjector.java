/*
 * Assigns the retrofit field of a ChurchDatesStore from a provider. The store's constructor calls
 * create on that field right after the component injects it, so the field must be set by then.
 */
package com.evnovik.myparish.store;

import dagger.MembersInjector;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ChurchDatesStore_MembersInjector
    implements MembersInjector<ChurchDatesStore> {
  private final Provider<Retrofit> retrofitProvider;

  public ChurchDatesStore_MembersInjector(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public void injectMembers(ChurchDatesStore instance) {
    injectRetrofit(instance, retrofitProvider.get());
  }

  public static void injectRetrofit(ChurchDatesStore instance, Retrofit retrofit) {
    instance.retrofit = retrofit;
  }
}
