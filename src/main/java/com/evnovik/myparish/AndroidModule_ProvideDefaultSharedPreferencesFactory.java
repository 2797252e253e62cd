/*
 * Dagger Factory for the default SharedPreferences. Each get() takes a Context from
 * contextProvider and forwards it to AndroidModule.provideDefaultSharedPreferences through the
 * static proxy; the factory caches nothing.
 */
package com.evnovik.myparish;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import android.content.Context;
import android.content.SharedPreferences;

import javax.inject.Provider;

public final class AndroidModule_ProvideDefaultSharedPreferencesFactory
    implements Factory<SharedPreferences> {
  private final AndroidModule module;

  private final Provider<Context> contextProvider;

  public AndroidModule_ProvideDefaultSharedPreferencesFactory(
      AndroidModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferences get() {
    return proxyProvideDefaultSharedPreferences(module, contextProvider.get());
  }

  public static SharedPreferences proxyProvideDefaultSharedPreferences(
      AndroidModule instance, Context context) {
    // The module reads the Context's package-default preferences file, so every injected instance
    // sees the same stored values; a null result throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideDefaultSharedPreferences(context));
  }
}
