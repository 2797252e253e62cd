/*
 * Fills a PrayerStore's database helper and Retrofit fields from two providers. injectMembers
 * fetches one value from each provider and passes it to a static setter that only assigns the
 * field.
 */
package com.evnovik.myparish.store;

import com.evnovik.myparish.database.DatabaseHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class PrayerStore_MembersInjector implements MembersInjector<PrayerStore> {
  private final Provider<DatabaseHelper> databaseHelperProvider;

  private final Provider<Retrofit> retrofitProvider;

  public PrayerStore_MembersInjector(
      Provider<DatabaseHelper> databaseHelperProvider, Provider<Retrofit> retrofitProvider) {
    this.databaseHelperProvider = databaseHelperProvider;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public void injectMembers(PrayerStore instance) {
    // Both fields are set before PrayerStore's constructor goes on to create the service from
    // retrofit.
    injectDatabaseHelper(instance, databaseHelperProvider.get());
    injectRetrofit(instance, retrofitProvider.get());
  }

  public static void injectDatabaseHelper(PrayerStore instance, DatabaseHelper databaseHelper) {
    instance.databaseHelper = databaseHelper;
  }

  public static void injectRetrofit(PrayerStore instance, Retrofit retrofit) {
    instance.retrofit = retrofit;
  }
}
