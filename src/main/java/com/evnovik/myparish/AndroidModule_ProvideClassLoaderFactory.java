/*
 * Dagger Factory for the Context's ClassLoader: get() fetches a Context from contextProvider and
 * asks AndroidModule.provideClassLoader for its loader, rejecting null with NullPointerException.
 * It has no static create method, so callers use the constructor or call the static proxy
 * directly.
 */
package com.evnovik.myparish;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import android.content.Context;

import javax.inject.Provider;

public final class AndroidModule_ProvideClassLoaderFactory implements Factory<ClassLoader> {
  private final AndroidModule module;

  private final Provider<Context> contextProvider;

  public AndroidModule_ProvideClassLoaderFactory(
      AndroidModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ClassLoader get() {
    return proxyProvideClassLoader(module, contextProvider.get());
  }

  public static ClassLoader proxyProvideClassLoader(AndroidModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideClassLoader(context));
  }
}
