/*
 * Builds a UserAgentProvider in two steps: it constructs the instance, then passes it to
 * UserAgentProvider_MembersInjector to set its PackageInfo field.
 */
package com.evnovik.myparish.core;

import android.content.pm.PackageInfo;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UserAgentProvider_Factory implements Factory<UserAgentProvider> {
  private final Provider<PackageInfo> packageInfoProvider;

  public UserAgentProvider_Factory(Provider<PackageInfo> packageInfoProvider) {
    this.packageInfoProvider = packageInfoProvider;
  }

  @Override
  public UserAgentProvider get() {
    // Each get() makes a new instance, so the user-agent string is cached once per instance, not
    // once per factory.
    UserAgentProvider instance = newUserAgentProvider();
    // The field is filled after construction, so the PackageInfo is not available inside the
    // constructor.
    UserAgentProvider_MembersInjector.injectPackageInfo(instance, packageInfoProvider.get());
    return instance;
  }

  public static UserAgentProvider_Factory create(Provider<PackageInfo> packageInfoProvider) {
    return new UserAgentProvider_Factory(packageInfoProvider);
  }

  public static UserAgentProvider newUserAgentProvider() {
    return new UserAgentProvider();
  }
}
