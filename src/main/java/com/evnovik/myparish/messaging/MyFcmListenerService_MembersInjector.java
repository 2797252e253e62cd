/*
 * Fills the injected fields of MyFcmListenerService from five providers, one provider per field.
 * It does so either all together through injectMembers or singly through the static inject
 * methods. Each static method assigns its field directly, so the service must keep those fields
 * non-private and in this package.
 */
package com.evnovik.myparish.messaging;

import android.app.NotificationManager;

import com.google.gson.Gson;
import com.evnovik.myparish.store.PreferenceStore;
import com.evnovik.myparish.store.UserStore;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

public final class MyFcmListenerService_MembersInjector implements MembersInjector<MyFcmListenerService> {
  private final Provider<NotificationManager> notificationManagerProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<EventBus> eventBusProvider;

  private final Provider<UserStore> userStoreProvider;

  private final Provider<PreferenceStore> preferenceStoreProvider;

  /**
   * Providers are only stored here; no value is fetched until injectMembers runs.
   */
  public MyFcmListenerService_MembersInjector(Provider<NotificationManager> notificationManagerProvider, Provider<Gson> gsonProvider, Provider<EventBus> eventBusProvider, Provider<UserStore> userStoreProvider, Provider<PreferenceStore> preferenceStoreProvider) {
    this.notificationManagerProvider = notificationManagerProvider;
    this.gsonProvider = gsonProvider;
    this.eventBusProvider = eventBusProvider;
    this.userStoreProvider = userStoreProvider;
    this.preferenceStoreProvider = preferenceStoreProvider;
  }

  @Override
  public void injectMembers(MyFcmListenerService instance) {
    // Each call fetches a value from its provider at this moment, so Dagger scoping decides
    // whether instances share the same object; the five plain assignments do not depend on one
    // another, so their order has no effect.
    injectNotificationManager(instance, notificationManagerProvider.get());
    injectGson(instance, gsonProvider.get());
    injectEventBus(instance, eventBusProvider.get());
    injectUserStore(instance, userStoreProvider.get());
    injectPreferenceStore(instance, preferenceStoreProvider.get());
  }

  /**
   * Plain assignment with no null check, so passing null leaves the field null.
   */
  public static void injectNotificationManager(MyFcmListenerService instance, NotificationManager notificationManager) {
    instance.notificationManager = notificationManager;
  }

  public static void injectGson(MyFcmListenerService instance, Gson gson) {
    instance.gson = gson;
  }

  public static void injectEventBus(MyFcmListenerService instance, EventBus eventBus) {
    instance.eventBus = eventBus;
  }

  public static void injectUserStore(MyFcmListenerService instance, UserStore userStore) {
    instance.userStore = userStore;
  }

  public static void injectPreferenceStore(MyFcmListenerService instance, PreferenceStore preferenceStore) {
    instance.preferenceStore = preferenceStore;
  }
}
