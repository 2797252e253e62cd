package com.evnovik.myparish;

import N1.b_2;
import N1.d_2;

import android.content.Context;
import android.telephony.TelephonyManager;

import javax.inject.Provider;

/**
 * Supplies the telephony service from the Context. The Context is resolved on every get(), and
 * nothing is cached.
 */
public final class AndroidModule_ProvideTelephonyManagerFactory
    implements b_2<TelephonyManager> {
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

  /**
   * Static path taking an explicit module and Context.
   */
  public static TelephonyManager proxyProvideTelephonyManager(
      AndroidModule instance, Context context) {
    return d_2.d(instance.provideTelephonyManager(context));
  }
}
