package com.evnovik.myparish;

import N1.b_2;
import N1.d_2;

import android.app.NotificationManager;
import android.content.Context;

import javax.inject.Provider;

/**
 * Supplies the notification service from the Context. The Context is resolved on every get(), and
 * no result is cached here.
 */
public final class AndroidModule_ProvideNotificationManagerFactory
    implements b_2<NotificationManager> {
  private final AndroidModule module;

  private final Provider<Context> contextProvider;

  public AndroidModule_ProvideNotificationManagerFactory(
      AndroidModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public NotificationManager get() {
    return proxyProvideNotificationManager(module, contextProvider.get());
  }

  /**
   * Static path taking an explicit module and Context.
   */
  public static NotificationManager proxyProvideNotificationManager(
      AndroidModule instance, Context context) {
    return d_2.d(instance.provideNotificationManager(context));
  }
}
