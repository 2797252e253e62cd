package com.evnovik.myparish;

import N1.b_2;
import N1.d_2;

import android.content.Context;
import android.content.SharedPreferences;

import javax.inject.Provider;

/**
 * Supplies the Context's default SharedPreferences. The Context is resolved again on every get(),
 * and this factory keeps no instance.
 */
public final class AndroidModule_ProvideDefaultSharedPreferencesFactory
    implements b_2<SharedPreferences> {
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

  /**
   * Static path taking an explicit module and Context.
   */
  public static SharedPreferences proxyProvideDefaultSharedPreferences(
      AndroidModule instance, Context context) {
    return d_2.d(instance.provideDefaultSharedPreferences(context));
  }
}
