package com.evnovik.myparish;

import N1.b_2;
import N1.d_2;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import javax.inject.Provider;

/**
 * Supplies the input-method service from the Context. The Context is resolved on every get(), and
 * no result is cached here.
 */
public final class AndroidModule_ProvideInputMethodManagerFactory
    implements b_2<InputMethodManager> {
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

  /**
   * Static path taking an explicit module and Context.
   */
  public static InputMethodManager proxyProvideInputMethodManager(
      AndroidModule instance, Context context) {
    return d_2.d(instance.provideInputMethodManager(context));
  }
}
