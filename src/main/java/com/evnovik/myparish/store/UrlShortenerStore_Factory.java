/*
 * Creates a UrlShortenerStore with its no-argument constructor, then sets its retrofit field from
 * the provider through UrlShortenerStore_MembersInjector. Each get call yields a new instance and
 * one provider call.
 */
package com.evnovik.myparish.store;

import dagger.internal.Factory;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class UrlShortenerStore_Factory implements Factory<UrlShortenerStore> {
  private final Provider<Retrofit> retrofitProvider;

  public UrlShortenerStore_Factory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public UrlShortenerStore get() {
    UrlShortenerStore instance = newInstance();
    UrlShortenerStore_MembersInjector.injectRetrofit(instance, retrofitProvider.get());
    return instance;
  }

  public static UrlShortenerStore_Factory create(Provider<Retrofit> retrofitProvider) {
    return new UrlShortenerStore_Factory(retrofitProvider);
  }

  public static UrlShortenerStore newInstance() {
    return new UrlShortenerStore();
  }
}
