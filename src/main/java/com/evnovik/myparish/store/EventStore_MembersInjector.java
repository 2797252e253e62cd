/*
 * Sets EventStore's three injected fields for Dagger. injectMembers takes one value from each
 * provider in turn (Retrofit, then the database helper, then the preference store) and assigns
 * each through its own static setter. Because the setters are public and static, any one field can
 * be filled without building an injector.
 */
package com.evnovik.myparish.store;

import com.evnovik.myparish.database.DatabaseHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class EventStore_MembersInjector implements MembersInjector<EventStore> {

    private final Provider<Retrofit> retrofitProvider;
    private final Provider<DatabaseHelper> databaseHelperProvider;
    private final Provider<PreferenceStore> preferenceStoreProvider;

    public EventStore_MembersInjector(
            Provider<Retrofit> retrofitProvider,
            Provider<DatabaseHelper> databaseHelperProvider,
            Provider<PreferenceStore> preferenceStoreProvider) {
        this.retrofitProvider = retrofitProvider;
        this.databaseHelperProvider = databaseHelperProvider;
        this.preferenceStoreProvider = preferenceStoreProvider;
    }

    @Override
    public void injectMembers(EventStore instance) {
        // Each setter writes exactly one field and none reads another, so the three assignments do
        // not depend on one another.
        injectRetrofit(instance, retrofitProvider.get());
        injectDatabaseHelper(instance, databaseHelperProvider.get());
        injectPreferenceStore(instance, preferenceStoreProvider.get());
    }

    public static void injectRetrofit(EventStore instance, Retrofit retrofit) {
        instance.retrofit = retrofit;
    }

    public static void injectDatabaseHelper(EventStore instance, DatabaseHelper databaseHelper) {
        instance.databaseHelper = databaseHelper;
    }

    public static void injectPreferenceStore(EventStore instance, PreferenceStore preferenceStore) {
        instance.preferenceStore = preferenceStore;
    }
}
