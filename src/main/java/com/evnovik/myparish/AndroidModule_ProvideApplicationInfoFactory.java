/*
 * Dagger Factory for ApplicationInfo: get() resolves a Context from contextProvider on every call
 * and passes it, with the stored module, to the static proxy. It declares no static create method,
 * so it is built through its constructor.
 */
package com.evnovik.myparish;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import javax.inject.Provider;

public final class AndroidModule_ProvideApplicationInfoFactory implements Factory<ApplicationInfo> {
  private final AndroidModule module;

  private final Provider<Context> contextProvider;

  public AndroidModule_ProvideApplicationInfoFactory(
      AndroidModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ApplicationInfo get() {
    return proxyProvideApplicationInfo(module, contextProvider.get());
  }

  public static ApplicationInfo proxyProvideApplicationInfo(
      AndroidModule instance, Context context) {
    // checkNotNullFromProvides throws NullPointerException rather than let a null ApplicationInfo
    // reach an injection site.
    return Preconditions.checkNotNullFromProvides(instance.provideApplicationInfo(context));
  }
}
