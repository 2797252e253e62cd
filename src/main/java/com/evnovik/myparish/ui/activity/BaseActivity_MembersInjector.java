/*
 * Supplies BaseActivity's eventBus and preferenceStore fields. injectMembers reads each provider
 * and passes the value to a public static method that assigns the field. Subclass injectors, such
 * as the one for CreateAccountActivity, reuse these static methods for the inherited fields before
 * setting their own.
 */
package com.evnovik.myparish.ui.activity;

import com.evnovik.myparish.store.PreferenceStore;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

public final class BaseActivity_MembersInjector implements MembersInjector<BaseActivity> {
  private final Provider<EventBus> eventBusProvider;

  private final Provider<PreferenceStore> preferenceStoreProvider;

  public BaseActivity_MembersInjector(
      Provider<EventBus> eventBusProvider, Provider<PreferenceStore> preferenceStoreProvider) {
    this.eventBusProvider = eventBusProvider;
    this.preferenceStoreProvider = preferenceStoreProvider;
  }

  @Override
  public void injectMembers(BaseActivity instance) {
    injectEventBus(instance, eventBusProvider.get());
    injectPreferenceStore(instance, preferenceStoreProvider.get());
  }

  public static void injectEventBus(BaseActivity instance, EventBus eventBus) {
    instance.eventBus = eventBus;
  }

  public static void injectPreferenceStore(
      BaseActivity instance, PreferenceStore preferenceStore) {
    instance.preferenceStore = preferenceStore;
  }
}
