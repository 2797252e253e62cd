/*
 * Fills a ChurchSyncAdapter's eventBus, userStore and preferenceStore fields through Dagger's
 * MembersInjector contract. injectMembers takes one value from each provider at the moment it runs
 * and hands it to the matching static setter, which writes straight into the adapter's field. The
 * static setters can also be called on their own to set a single field.
 */
package com.evnovik.myparish.sync.church;

import com.evnovik.myparish.store.PreferenceStore;
import com.evnovik.myparish.store.UserStore;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

public final class ChurchSyncAdapter_MembersInjector implements MembersInjector<ChurchSyncAdapter> {
  private final Provider<EventBus> eventBusProvider;

  private final Provider<UserStore> userStoreProvider;

  private final Provider<PreferenceStore> preferenceStoreProvider;

  public ChurchSyncAdapter_MembersInjector(
      Provider<EventBus> eventBusProvider,
      Provider<UserStore> userStoreProvider,
      Provider<PreferenceStore> preferenceStoreProvider) {
    this.eventBusProvider = eventBusProvider;
    this.userStoreProvider = userStoreProvider;
    this.preferenceStoreProvider = preferenceStoreProvider;
  }

  @Override
  public void injectMembers(ChurchSyncAdapter instance) {
    setEventBus(instance, eventBusProvider.get());
    setUserStore(instance, userStoreProvider.get());
    setPreferenceStore(instance, preferenceStoreProvider.get());
  }

  public static void setEventBus(ChurchSyncAdapter instance, EventBus eventBus) {
    instance.eventBus = eventBus;
  }

  public static void setUserStore(ChurchSyncAdapter instance, UserStore userStore) {
    instance.userStore = userStore;
  }

  public static void setPreferenceStore(
      ChurchSyncAdapter instance, PreferenceStore preferenceStore) {
    instance.preferenceStore = preferenceStore;
  }
}
