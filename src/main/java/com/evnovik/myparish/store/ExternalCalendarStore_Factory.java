/*
 * Creates ExternalCalendarStore objects for Dagger. get constructs a new store, then assigns its
 * Retrofit field from the provider through the members injector's static setter. The static create
 * wraps a provider in a factory, and newInstance builds a store without setting the field.
 */
package com.evnovik.myparish.store;

import dagger.internal.Factory;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ExternalCalendarStore_Factory implements Factory<ExternalCalendarStore> {

    private final Provider<Retrofit> retrofitProvider;

    public ExternalCalendarStore_Factory(Provider<Retrofit> retrofitProvider) {
        this.retrofitProvider = retrofitProvider;
    }

    @Override
    public ExternalCalendarStore get() {
        ExternalCalendarStore instance = newInstance();
        ExternalCalendarStore_MembersInjector.injectRetrofit(instance, retrofitProvider.get());
        return instance;
    }

    public static ExternalCalendarStore_Factory create(Provider<Retrofit> retrofitProvider) {
        return new ExternalCalendarStore_Factory(retrofitProvider);
    }

    public static ExternalCalendarStore newInstance() {
        return new ExternalCalendarStore();
    }
}
