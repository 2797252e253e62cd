/*
 * Sets the PackageInfo field on an existing UserAgentProvider, either from the stored provider or
 * from a value passed in directly.
 */
package com.evnovik.myparish.core;

import android.content.pm.PackageInfo;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UserAgentProvider_MembersInjector implements MembersInjector<UserAgentProvider> {
  private final Provider<PackageInfo> packageInfoProvider;

  public UserAgentProvider_MembersInjector(Provider<PackageInfo> packageInfoProvider) {
    this.packageInfoProvider = packageInfoProvider;
  }

  @Override
  public void injectMembers(UserAgentProvider instance) {
    injectPackageInfo(instance, packageInfoProvider.get());
  }

  public static void injectPackageInfo(UserAgentProvider instance, PackageInfo packageInfo) {
    // A direct assignment works because the field is protected and this class is in the same
    // package.
    instance.packageInfo = packageInfo;
  }
}
