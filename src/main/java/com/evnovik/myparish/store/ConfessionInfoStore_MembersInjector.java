/*
 * Supplies a ConfessionInfoStore with its Retrofit client through Dagger's MembersInjector
 * contract. injectMembers takes a value from the provider and passes it to the static setter,
 * which can also be called directly.
 */
package com.evnovik.myparish.store;

import dagger.MembersInjector;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ConfessionInfoStore_MembersInjector implements MembersInjector<ConfessionInfoStore> {

    private final Provider<Retrofit> retrofitProvider;

    public ConfessionInfoStore_MembersInjector(Provider<Retrofit> retrofitProvider) {
        this.retrofitProvider = retrofitProvider;
    }

    @Override
    public void injectMembers(ConfessionInfoStore instance) {
        injectRetrofit(instance, retrofitProvider.get());
    }

    public static void injectRetrofit(ConfessionInfoStore instance, Retrofit retrofit) {
        instance.retrofit = retrofit;
    }
}
