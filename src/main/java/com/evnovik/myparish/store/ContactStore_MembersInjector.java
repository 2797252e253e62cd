/*
 * Fills ContactStore's injected Retrofit field for Dagger. injectMembers reads the provider each
 * time it runs, and the static setter assigns a given client directly to any instance.
 */
package com.evnovik.myparish.store;

import dagger.MembersInjector;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ContactStore_MembersInjector implements MembersInjector<ContactStore> {

    private final Provider<Retrofit> retrofitProvider;

    public ContactStore_MembersInjector(Provider<Retrofit> retrofitProvider) {
        this.retrofitProvider = retrofitProvider;
    }

    @Override
    public void injectMembers(ContactStore instance) {
        injectRetrofit(instance, retrofitProvider.get());
    }

    public static void injectRetrofit(ContactStore instance, Retrofit retrofit) {
        instance.retrofit = retrofit;
    }
}
