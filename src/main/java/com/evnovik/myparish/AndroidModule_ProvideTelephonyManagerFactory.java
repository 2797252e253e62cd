/*
 * Dagger Factory for TelephonyManager: get() pulls a Context from contextProvider and calls
 * AndroidModule.provideTelephonyManager, which looks up the telephony system service on each call.
 */
package com.evnovik.myparish;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import android.content.Context;
import android.telephony.TelephonyManager;

import javax.inject.Provider;

public final class AndroidModule_ProvideTelephonyManagerFactory
    implements Factory<TelephonyManager> {
  private final AndroidModule module;

  private final Provider<Context> contextProvider;

  public AndroidModule_ProvideTelephonyManagerFactory(
      AndroidModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public TelephonyManager get() {
    return proxyProvideTelephonyManager(module, contextProvider.get());
  }

  public static TelephonyManager proxyProvideTelephonyManager(
      AndroidModule instance, Context context) {
    // A null service throws NullPointerException here instead of being injected.
    return Preconditions.checkNotNullFromProvides(instance.provideTelephonyManager(context));
  }
}
