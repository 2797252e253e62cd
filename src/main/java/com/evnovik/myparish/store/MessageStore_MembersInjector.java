/*
 * Fills the four package-visible injected fields of a MessageStore from providers: the database
 * helper, Retrofit, event bus and preference store. injectMembers asks each provider once per call
 * and passes the value to a matching static setter that only assigns the field.
 */
package com.evnovik.myparish.store;

import com.evnovik.myparish.database.DatabaseHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Retrofit;

public final class MessageStore_MembersInjector implements MembersInjector<MessageStore> {
  private final Provider<DatabaseHelper> databaseHelperProvider;

  private final Provider<Retrofit> retrofitProvider;

  private final Provider<EventBus> eventBusProvider;

  private final Provider<PreferenceStore> preferenceStoreProvider;

  /**
   * Providers are kept instead of values, so each injectMembers call gets whatever each provider
   * returns at that time.
   */
  public MessageStore_MembersInjector(
      Provider<DatabaseHelper> databaseHelperProvider,
      Provider<Retrofit> retrofitProvider,
      Provider<EventBus> eventBusProvider,
      Provider<PreferenceStore> preferenceStoreProvider) {
    this.databaseHelperProvider = databaseHelperProvider;
    this.retrofitProvider = retrofitProvider;
    this.eventBusProvider = eventBusProvider;
    this.preferenceStoreProvider = preferenceStoreProvider;
  }

  @Override
  public void injectMembers(MessageStore instance) {
    // All four fields are set before this returns; the MessageStore constructor uses
    // preferenceStore and retrofit right after this call.
    injectDatabaseHelper(instance, databaseHelperProvider.get());
    injectRetrofit(instance, retrofitProvider.get());
    injectEventBus(instance, eventBusProvider.get());
    injectPreferenceStore(instance, preferenceStoreProvider.get());
  }

  public static void injectDatabaseHelper(MessageStore instance, DatabaseHelper databaseHelper) {
    instance.databaseHelper = databaseHelper;
  }

  public static void injectRetrofit(MessageStore instance, Retrofit retrofit) {
    instance.retrofit = retrofit;
  }

  public static void injectEventBus(MessageStore instance, EventBus eventBus) {
    instance.eventBus = eventBus;
  }

  public static void injectPreferenceStore(
      MessageStore instance, PreferenceStore preferenceStore) {
    instance.preferenceStore = preferenceStore;
  }
}
