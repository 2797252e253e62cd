/*
 * Fills ExaminationsStore's injected Retrofit field for Dagger. injectMembers takes a value from
 * the provider and hands it to the static setter, which can also assign a given client directly.
 */
package com.evnovik.myparish.store;

import dagger.MembersInjector;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ExaminationsStore_MembersInjector implements MembersInjector<ExaminationsStore> {

    private final Provider<Retrofit> retrofitProvider;

    public ExaminationsStore_MembersInjector(Provider<Retrofit> retrofitProvider) {
        this.retrofitProvider = retrofitProvider;
    }

    @Override
    public void injectMembers(ExaminationsStore instance) {
        injectRetrofit(instance, retrofitProvider.get());
    }

    public static void injectRetrofit(ExaminationsStore instance, Retrofit retrofit) {
        instance.retrofit = retrofit;
    }
}
