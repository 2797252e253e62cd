/*
 * Dagger Factory for InputMethodManager: get() pulls a Context from contextProvider and calls
 * AndroidModule.provideInputMethodManager, which looks up the input-method system service afresh
 * each time.
 */
package com.evnovik.myparish;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import javax.inject.Provider;

public final class AndroidModule_ProvideInputMethodManagerFactory
    implements Factory<InputMethodManager> {
  private final AndroidModule module;

  private final Provider<Context> contextProvider;

  public AndroidModule_ProvideInputMethodManagerFactory(
      AndroidModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public InputMethodManager get() {
    return proxyProvideInputMethodManager(module, contextProvider.get());
  }

  public static InputMethodManager proxyProvideInputMethodManager(
      AndroidModule instance, Context context) {
    // If the system-service lookup yields null, checkNotNullFromProvides throws
    // NullPointerException here instead of injecting null.
    return Preconditions.checkNotNullFromProvides(instance.provideInputMethodManager(context));
  }
}
