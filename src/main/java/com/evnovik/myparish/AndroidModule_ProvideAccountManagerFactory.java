/*
 * Dagger Factory for AccountManager: each get() reads the current Context from contextProvider and
 * hands it to AndroidModule.provideAccountManager, keeping no cached result. The static create
 * method wires a new instance. get() and any direct caller both go through the static proxy, which
 * throws NullPointerException if the module returns null.
 */
package com.evnovik.myparish;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import android.accounts.AccountManager;
import android.content.Context;

import javax.inject.Provider;

public final class AndroidModule_ProvideAccountManagerFactory implements Factory<AccountManager> {
  private final AndroidModule module;

  private final Provider<Context> contextProvider;

  public AndroidModule_ProvideAccountManagerFactory(
      AndroidModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public AccountManager get() {
    return proxyProvideAccountManager(module, contextProvider.get());
  }

  public static AndroidModule_ProvideAccountManagerFactory create(
      AndroidModule module, Provider<Context> contextProvider) {
    return new AndroidModule_ProvideAccountManagerFactory(module, contextProvider);
  }

  public static AccountManager proxyProvideAccountManager(AndroidModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideAccountManager(context));
  }
}
