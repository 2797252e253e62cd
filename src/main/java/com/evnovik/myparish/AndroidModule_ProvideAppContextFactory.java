package com.evnovik.myparish;

import N1.b_2;
import N1.d_2;

import android.content.Context;

/**
 * Needs no Context provider because provideAppContext takes no arguments.
 */
public final class AndroidModule_ProvideAppContextFactory implements b_2<Context> {
  private final AndroidModule module;

  public AndroidModule_ProvideAppContextFactory(AndroidModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return proxyProvideAppContext(module);
  }

  public static AndroidModule_ProvideAppContextFactory create(AndroidModule module) {
    return new AndroidModule_ProvideAppContextFactory(module);
  }

  /**
   * Static path for callers that hold only the module instance.
   */
  public static Context proxyProvideAppContext(AndroidModule instance) {
    return d_2.d(instance.provideAppContext());
  }
}
