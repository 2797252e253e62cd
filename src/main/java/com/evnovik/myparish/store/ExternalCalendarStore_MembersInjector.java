/*
 * Fills ExternalCalendarStore's injected Retrofit field for Dagger. injectMembers takes a value
 * from the provider and passes it to the static setter, which can also assign a given client
 * directly.
 */
package com.evnovik.myparish.store;

import dagger.MembersInjector;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ExternalCalendarStore_MembersInjector implements MembersInjector<ExternalCalendarStore> {

    private final Provider<Retrofit> retrofitProvider;

    public ExternalCalendarStore_MembersInjector(Provider<Retrofit> retrofitProvider) {
        this.retrofitProvider = retrofitProvider;
    }

    @Override
    public void injectMembers(ExternalCalendarStore instance) {
        injectRetrofit(instance, retrofitProvider.get());
    }

    public static void injectRetrofit(ExternalCalendarStore instance, Retrofit retrofit) {
        instance.retrofit = retrofit;
    }
}
