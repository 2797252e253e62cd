/*
 * Injects DiscussionStore's fields for Dagger, covering both the database helper inherited from
 * BaseStore and its own Retrofit field. injectMembers takes one value from each provider. It sets
 * the superclass field first through BaseStore's injector, then the subclass field through the
 * static setter here.
 */
package com.evnovik.myparish.store;

import com.evnovik.myparish.database.DatabaseHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class DiscussionStore_MembersInjector implements MembersInjector<DiscussionStore> {

    private final Provider<DatabaseHelper> databaseHelperProvider;
    private final Provider<Retrofit> retrofitProvider;

    public DiscussionStore_MembersInjector(
            Provider<DatabaseHelper> databaseHelperProvider,
            Provider<Retrofit> retrofitProvider) {
        this.databaseHelperProvider = databaseHelperProvider;
        this.retrofitProvider = retrofitProvider;
    }

    @Override
    public void injectMembers(DiscussionStore instance) {
        BaseStore_MembersInjector.injectDatabaseHelper(instance, databaseHelperProvider.get());
        injectRetrofit(instance, retrofitProvider.get());
    }

    public static void injectRetrofit(DiscussionStore instance, Retrofit retrofit) {
        instance.retrofit = retrofit;
    }
}
