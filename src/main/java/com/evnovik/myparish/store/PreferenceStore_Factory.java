/*
 * Builds PreferenceStore instances for dependency injection. get creates one with newInstance,
 * then assigns preferences, typedPreferences and gson from the three providers through
 * PreferenceStore_MembersInjector. Each provider is called once per get call, and create is a
 * static wrapper around the constructor.
 */
package com.evnovik.myparish.store;

import dagger.internal.Factory;

import com.google.gson.Gson;

import net.grandcentrix.tray.AppPreferences;
import net.grandcentrix.tray.TrayPreferences;

import javax.inject.Provider;

public final class PreferenceStore_Factory implements Factory<PreferenceStore> {
  private final Provider<AppPreferences> preferencesProvider;

  private final Provider<TrayPreferences> typedPreferencesProvider;

  private final Provider<Gson> gsonProvider;

  public PreferenceStore_Factory(
      Provider<AppPreferences> preferencesProvider,
      Provider<TrayPreferences> typedPreferencesProvider,
      Provider<Gson> gsonProvider) {
    this.preferencesProvider = preferencesProvider;
    this.typedPreferencesProvider = typedPreferencesProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public PreferenceStore get() {
    PreferenceStore instance = newInstance();
    // These assignments replace whatever the constructor's own component injection put in the
    // fields, so the instance ends with this factory's provider values.
    PreferenceStore_MembersInjector.injectPreferences(instance, preferencesProvider.get());
    PreferenceStore_MembersInjector.injectTypedPreferences(
        instance, typedPreferencesProvider.get());
    // gson is assigned last, so the instance is fully populated only when get returns.
    PreferenceStore_MembersInjector.injectGson(instance, gsonProvider.get());
    return instance;
  }

  public static PreferenceStore_Factory create(
      Provider<AppPreferences> preferencesProvider,
      Provider<TrayPreferences> typedPreferencesProvider,
      Provider<Gson> gsonProvider) {
    return new PreferenceStore_Factory(
        preferencesProvider, typedPreferencesProvider, gsonProvider);
  }

  /**
   * The constructor itself calls injectPreferenceStore(this) on the app component, and that runs before the field
   * assignments in get().
   */
  public static PreferenceStore newInstance() {
    return new PreferenceStore();
  }
}
