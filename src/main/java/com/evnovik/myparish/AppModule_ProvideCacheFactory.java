/*
 * Dagger Factory for the main HTTP Cache: get() takes a Context from contextProvider and calls
 * AppModule.provideCache through the static proxy, which creates a new Cache object on every call.
 * Two Cache objects on the same directory conflict, so this factory must be used only behind the
 * component's singleton scoping.
 */
package com.evnovik.myparish;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import android.content.Context;

import javax.inject.Provider;

import okhttp3.Cache;

public final class AppModule_ProvideCacheFactory implements Factory<Cache> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public AppModule_ProvideCacheFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public Cache get() {
    return proxyProvideCache(module, contextProvider.get());
  }

  public static AppModule_ProvideCacheFactory create(AppModule module, Provider<Context> contextProvider) {
    return new AppModule_ProvideCacheFactory(module, contextProvider);
  }

  public static Cache proxyProvideCache(AppModule instance, Context context) {
    // A null Cache throws NullPointerException here instead of being injected.
    return Preconditions.checkNotNullFromProvides(instance.provideCache(context));
  }
}
