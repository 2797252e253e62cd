/*
 * Writes UrlShortenerStore.retrofit from a provider. injectMembers fetches one Retrofit per call
 * and passes it to the static injectRetrofit, which assigns the package-private field directly.
 * The @Named("URL_SHORTENER") qualifier sits on that method.
 */
package com.evnovik.myparish.store;

import dagger.MembersInjector;

import javax.inject.Named;
import javax.inject.Provider;

import retrofit2.Retrofit;

public final class UrlShortenerStore_MembersInjector implements MembersInjector<UrlShortenerStore> {
  private final Provider<Retrofit> retrofitProvider;

  public UrlShortenerStore_MembersInjector(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public void injectMembers(UrlShortenerStore instance) {
    injectRetrofit(instance, retrofitProvider.get());
  }

  @Named("URL_SHORTENER")
  public static void injectRetrofit(UrlShortenerStore instance, Retrofit retrofit) {
    instance.retrofit = retrofit;
  }
}
