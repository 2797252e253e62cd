/*
 * Copies a Retrofit instance from its provider into the store's package-visible retrofit field.
 * injectMembers fetches a value from the provider on each call and hands it to the static setter,
 * which only assigns the field.
 */
package com.evnovik.myparish.store;

import dagger.MembersInjector;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class MessageCategoryStore_MembersInjector
    implements MembersInjector<MessageCategoryStore> {
  private final Provider<Retrofit> retrofitProvider;

  public MessageCategoryStore_MembersInjector(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public void injectMembers(MessageCategoryStore instance) {
    injectRetrofit(instance, retrofitProvider.get());
  }

  public static void injectRetrofit(MessageCategoryStore instance, Retrofit retrofit) {
    instance.retrofit = retrofit;
  }
}
