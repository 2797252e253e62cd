/*
 * Dagger members injector for MeetingStore: injectMembers takes the database helper, Retrofit and
 * EventBus from their providers and assigns them through the static setters, in that order. The
 * setters write the package-private fields directly, which works because this class shares
 * MeetingStore's package. Each provider's get() is called on every injectMembers call.
 */
package com.evnovik.myparish.store;

import com.evnovik.myparish.database.DatabaseHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Retrofit;

public final class MeetingStore_MembersInjector implements MembersInjector<MeetingStore> {
  private final Provider<DatabaseHelper> databaseHelperProvider;

  private final Provider<Retrofit> retrofitProvider;

  private final Provider<EventBus> eventBusProvider;

  public MeetingStore_MembersInjector(
      Provider<DatabaseHelper> databaseHelperProvider,
      Provider<Retrofit> retrofitProvider,
      Provider<EventBus> eventBusProvider) {
    this.databaseHelperProvider = databaseHelperProvider;
    this.retrofitProvider = retrofitProvider;
    this.eventBusProvider = eventBusProvider;
  }

  @Override
  public void injectMembers(MeetingStore instance) {
    setDatabaseHelper(instance, databaseHelperProvider.get());
    setRetrofit(instance, retrofitProvider.get());
    setEventBus(instance, eventBusProvider.get());
  }

  public static void setDatabaseHelper(MeetingStore instance, DatabaseHelper databaseHelper) {
    instance.databaseHelper = databaseHelper;
  }

  public static void setRetrofit(MeetingStore instance, Retrofit retrofit) {
    instance.retrofit = retrofit;
  }

  public static void setEventBus(MeetingStore instance, EventBus eventBus) {
    instance.eventBus = eventBus;
  }
}
