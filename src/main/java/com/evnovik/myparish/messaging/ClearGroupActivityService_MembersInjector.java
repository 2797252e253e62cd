/*
 * Fills the PreferenceStore field of ClearGroupActivityService, either from its stored provider
 * through injectMembers or from a given value through the static injectPreferenceStore. The static
 * method assigns the field directly, so the service cannot make that field private.
 */
package com.evnovik.myparish.messaging;

import com.evnovik.myparish.store.PreferenceStore;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ClearGroupActivityService_MembersInjector implements MembersInjector<ClearGroupActivityService> {
  private final Provider<PreferenceStore> preferenceStoreProvider;

  public ClearGroupActivityService_MembersInjector(Provider<PreferenceStore> preferenceStoreProvider) {
    this.preferenceStoreProvider = preferenceStoreProvider;
  }

  @Override
  public void injectMembers(ClearGroupActivityService instance) {
    injectPreferenceStore(instance, preferenceStoreProvider.get());
  }

  public static void injectPreferenceStore(ClearGroupActivityService instance, PreferenceStore preferenceStore) {
    instance.preferenceStore = preferenceStore;
  }
}
