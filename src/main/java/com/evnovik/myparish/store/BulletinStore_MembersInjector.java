/*
 * Assigns the retrofit field of a BulletinStore from a provider. BulletinStore's constructor
 * relies on the component setting this field before it calls create.
 */
package com.evnovik.myparish.store;

import dagger.MembersInjector;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class BulletinStore_MembersInjector implements MembersInjector<BulletinStore> {
  private final Provider<Retrofit> retrofitProvider;

  public BulletinStore_MembersInjector(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public void injectMembers(BulletinStore instance) {
    injectRetrofit(instance, retrofitProvider.get());
  }

  public static void injectRetrofit(BulletinStore instance, Retrofit retrofit) {
    instance.retrofit = retrofit;
  }
}
