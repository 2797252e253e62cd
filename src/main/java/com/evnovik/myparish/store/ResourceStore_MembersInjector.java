/*
 * Fills ResourceStore's four injected fields: a DatabaseHelper, a RestAdapter from the retrofit
 * package, a retrofit2 Retrofit and a PreferenceStore. injectMembers calls each provider once and
 * assigns in that order. The static inject methods write the package-private fields directly, so
 * each field can also be set on its own. Renaming or making any of those fields private would
 * break these assignments.
 */
package com.evnovik.myparish.store;

import com.evnovik.myparish.database.DatabaseHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

import retrofit.RestAdapter;

import retrofit2.Retrofit;

public final class ResourceStore_MembersInjector implements MembersInjector<ResourceStore> {
  private final Provider<DatabaseHelper> databaseHelperProvider;

  private final Provider<RestAdapter> restAdapterProvider;

  private final Provider<Retrofit> retrofitProvider;

  private final Provider<PreferenceStore> preferenceStoreProvider;

  public ResourceStore_MembersInjector(
      Provider<DatabaseHelper> databaseHelperProvider,
      Provider<RestAdapter> restAdapterProvider,
      Provider<Retrofit> retrofitProvider,
      Provider<PreferenceStore> preferenceStoreProvider) {
    this.databaseHelperProvider = databaseHelperProvider;
    this.restAdapterProvider = restAdapterProvider;
    this.retrofitProvider = retrofitProvider;
    this.preferenceStoreProvider = preferenceStoreProvider;
  }

  @Override
  public void injectMembers(ResourceStore instance) {
    // Each provider is fetched at injection time, so ResourceStore gets the values current at that
    // moment, including its PreferenceStore.
    injectDatabaseHelper(instance, databaseHelperProvider.get());
    injectRestAdapter(instance, restAdapterProvider.get());
    injectRetrofit(instance, retrofitProvider.get());
    injectPreferenceStore(instance, preferenceStoreProvider.get());
  }

  public static void injectDatabaseHelper(
      ResourceStore instance, DatabaseHelper databaseHelper) {
    instance.databaseHelper = databaseHelper;
  }

  public static void injectRestAdapter(ResourceStore instance, RestAdapter restAdapter) {
    instance.restAdapter = restAdapter;
  }

  public static void injectRetrofit(ResourceStore instance, Retrofit retrofit) {
    instance.retrofit = retrofit;
  }

  public static void injectPreferenceStore(
      ResourceStore instance, PreferenceStore preferenceStore) {
    // This gives ResourceStore access to the sync-date keys kept in PreferenceStore.
    instance.preferenceStore = preferenceStore;
  }
}
