/*
 * Fills every injected field of a CreateAccountActivity. injectMembers sets the inherited eventBus
 * and preferenceStore through BaseActivity_MembersInjector's static methods, then sets userStore
 * through its own setter, drawing each value from its provider when called.
 */
package com.evnovik.myparish.ui.activity;

import com.evnovik.myparish.store.PreferenceStore;
import com.evnovik.myparish.store.UserStore;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

public final class CreateAccountActivity_MembersInjector implements MembersInjector<CreateAccountActivity> {
  private final Provider<EventBus> eventBusProvider;

  private final Provider<PreferenceStore> preferenceStoreProvider;

  private final Provider<UserStore> userStoreProvider;

  public CreateAccountActivity_MembersInjector(
      Provider<EventBus> eventBusProvider,
      Provider<PreferenceStore> preferenceStoreProvider,
      Provider<UserStore> userStoreProvider) {
    this.eventBusProvider = eventBusProvider;
    this.preferenceStoreProvider = preferenceStoreProvider;
    this.userStoreProvider = userStoreProvider;
  }

  @Override
  public void injectMembers(CreateAccountActivity instance) {
    BaseActivity_MembersInjector.injectEventBus(instance, eventBusProvider.get());
    BaseActivity_MembersInjector.injectPreferenceStore(instance, preferenceStoreProvider.get());
    setUserStore(instance, userStoreProvider.get());
  }

  public static void setUserStore(CreateAccountActivity instance, UserStore userStore) {
    instance.userStore = userStore;
  }
}
