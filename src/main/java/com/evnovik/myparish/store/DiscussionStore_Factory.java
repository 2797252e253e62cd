/*
 * Builds DiscussionStore objects for Dagger. get calls the constructor, then fills the database
 * helper declared on BaseStore and the Retrofit field from the two providers, producing a new
 * object on each call. The static create wraps the providers in a factory, and newInstance returns
 * a store whose fields this class has not set.
 */
package com.evnovik.myparish.store;

import dagger.internal.Factory;

import com.evnovik.myparish.database.DatabaseHelper;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class DiscussionStore_Factory implements Factory<DiscussionStore> {

    private final Provider<DatabaseHelper> databaseHelperProvider;
    private final Provider<Retrofit> retrofitProvider;

    public DiscussionStore_Factory(
            Provider<DatabaseHelper> databaseHelperProvider,
            Provider<Retrofit> retrofitProvider) {
        this.databaseHelperProvider = databaseHelperProvider;
        this.retrofitProvider = retrofitProvider;
    }

    @Override
    public DiscussionStore get() {
        DiscussionStore instance = newInstance();
        // The base-class field is set before the subclass field, the same order the members
        // injector uses.
        BaseStore_MembersInjector.injectDatabaseHelper(instance, databaseHelperProvider.get());
        DiscussionStore_MembersInjector.injectRetrofit(instance, retrofitProvider.get());
        return instance;
    }

    public static DiscussionStore_Factory create(Provider<DatabaseHelper> databaseHelperProvider, Provider<Retrofit> retrofitProvider) {
        return new DiscussionStore_Factory(databaseHelperProvider, retrofitProvider);
    }

    public static DiscussionStore newInstance() {
        return new DiscussionStore();
    }
}
