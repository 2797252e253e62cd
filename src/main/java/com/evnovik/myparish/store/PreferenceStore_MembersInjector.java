/*
 * Assigns PreferenceStore's three injected fields from providers. injectMembers fetches one value
 * from each provider, in the order preferences, typedPreferences, gson, and stores it. The static
 * inject methods, also used by PreferenceStore_Factory, write the fields directly, which depends
 * on those fields being non-private and in the same package.
 */
package com.evnovik.myparish.store;

import com.google.gson.Gson;

import dagger.MembersInjector;

import net.grandcentrix.tray.AppPreferences;
import net.grandcentrix.tray.TrayPreferences;

import javax.inject.Provider;

public final class PreferenceStore_MembersInjector implements MembersInjector<PreferenceStore> {
  private final Provider<AppPreferences> preferencesProvider;

  private final Provider<TrayPreferences> typedPreferencesProvider;

  private final Provider<Gson> gsonProvider;

  public PreferenceStore_MembersInjector(
      Provider<AppPreferences> preferencesProvider,
      Provider<TrayPreferences> typedPreferencesProvider,
      Provider<Gson> gsonProvider) {
    this.preferencesProvider = preferencesProvider;
    this.typedPreferencesProvider = typedPreferencesProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public void injectMembers(PreferenceStore instance) {
    injectPreferences(instance, preferencesProvider.get());
    injectTypedPreferences(instance, typedPreferencesProvider.get());
    injectGson(instance, gsonProvider.get());
  }

  public static void injectPreferences(
      PreferenceStore instance, AppPreferences preferences) {
    instance.preferences = preferences;
  }

  public static void injectTypedPreferences(
      PreferenceStore instance, TrayPreferences typedPreferences) {
    instance.typedPreferences = typedPreferences;
  }

  public static void injectGson(PreferenceStore instance, Gson gson) {
    instance.gson = gson;
  }
}
