/*
 * Dagger Factory for this app's PackageInfo: get() draws a Context from contextProvider and calls
 * AndroidModule.providePackageInfo, which queries the PackageManager with flag 0. Neither the
 * module method nor this factory caches the result, so each get() repeats the PackageManager
 * query. A NameNotFoundException reaches the caller of get() wrapped in a RuntimeException.
 */
package com.evnovik.myparish;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import android.content.Context;
import android.content.pm.PackageInfo;

import javax.inject.Provider;

public final class AndroidModule_ProvidePackageInfoFactory implements Factory<PackageInfo> {
  private final AndroidModule module;

  private final Provider<Context> contextProvider;

  public AndroidModule_ProvidePackageInfoFactory(
      AndroidModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public PackageInfo get() {
    return proxyProvidePackageInfo(module, contextProvider.get());
  }

  public static AndroidModule_ProvidePackageInfoFactory create(
      AndroidModule module, Provider<Context> contextProvider) {
    return new AndroidModule_ProvidePackageInfoFactory(module, contextProvider);
  }

  public static PackageInfo proxyProvidePackageInfo(AndroidModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.providePackageInfo(context));
  }
}
