package com.evnovik.myparish.ui.activity;

import com.evnovik.myparish.store.PreferenceStore;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

/**
 * Sets BaseActivity's fields directly, which is why they are not private. Subclass injectors reuse
 * these static setters for the inherited fields.
 */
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
    // The providers are asked again on each call, so the binding's scope decides whether
    // activities share instances.
    setEventBus(instance, eventBusProvider.get());
    setPreferenceStore(instance, preferenceStoreProvider.get());
  }

  public static void setEventBus(BaseActivity instance, EventBus eventBus) {
    instance.eventBus = eventBus;
  }

  public static void setPreferenceStore(
      BaseActivity instance, PreferenceStore preferenceStore) {
    instance.preferenceStore = preferenceStore;
  }
}
