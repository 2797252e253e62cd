/*
 * Dagger Factory for the application Context with no dependencies. get() calls
 * AndroidModule.provideAppContext through the static proxy each time and holds no cached value,
 * and the proxy throws NullPointerException on a null result.
 */
package com.evnovik.myparish;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import android.content.Context;

public final class AndroidModule_ProvideAppContextFactory implements Factory<Context> {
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

  public static Context proxyProvideAppContext(AndroidModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideAppContext());
  }
}
