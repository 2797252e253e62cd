/*
 * Dagger Factory for NotificationManager: get() pulls a Context from contextProvider and calls
 * AndroidModule.provideNotificationManager, which repeats the notification system-service lookup
 * on each call.
 */
package com.evnovik.myparish;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import android.app.NotificationManager;
import android.content.Context;

import javax.inject.Provider;

public final class AndroidModule_ProvideNotificationManagerFactory
    implements Factory<NotificationManager> {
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

  public static NotificationManager proxyProvideNotificationManager(
      AndroidModule instance, Context context) {
    // A null from the service lookup throws NullPointerException here rather than reaching the
    // class that asked for it.
    return Preconditions.checkNotNullFromProvides(instance.provideNotificationManager(context));
  }
}
