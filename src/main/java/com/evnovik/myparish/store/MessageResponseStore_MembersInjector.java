/*
 * Copies a Retrofit instance from its provider into the response store's package-visible retrofit
 * field. injectMembers fetches a value from the provider on each call and passes it to the static
 * setter, which only assigns the field.
 */
package com.evnovik.myparish.store;

import dagger.MembersInjector;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class MessageResponseStore_MembersInjector
    implements MembersInjector<MessageResponseStore> {
  private final Provider<Retrofit> retrofitProvider;

  public MessageResponseStore_MembersInjector(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public void injectMembers(MessageResponseStore instance) {
    injectRetrofit(instance, retrofitProvider.get());
  }

  public static void injectRetrofit(MessageResponseStore instance, Retrofit retrofit) {
    instance.retrofit = retrofit;
  }
}
