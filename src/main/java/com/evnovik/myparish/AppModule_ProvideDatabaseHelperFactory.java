/*
 * Dagger Factory for DatabaseHelper: get() hands a Context from contextProvider to
 * AppModule.provideDatabaseHelper, which acquires the helper from OpenHelperManager. Each direct
 * get() or proxy call is another acquisition, so using it outside the singleton binding raises
 * OpenHelperManager's usage count every time.
 */
package com.evnovik.myparish;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import android.content.Context;

import com.evnovik.myparish.database.DatabaseHelper;

import javax.inject.Provider;

public final class AppModule_ProvideDatabaseHelperFactory implements Factory<DatabaseHelper> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public AppModule_ProvideDatabaseHelperFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public DatabaseHelper get() {
    return proxyProvideDatabaseHelper(module, contextProvider.get());
  }

  public static AppModule_ProvideDatabaseHelperFactory create(AppModule module, Provider<Context> contextProvider) {
    return new AppModule_ProvideDatabaseHelperFactory(module, contextProvider);
  }

  public static DatabaseHelper proxyProvideDatabaseHelper(AppModule instance, Context context) {
    // A null helper fails with NullPointerException rather than reaching an injection site.
    return Preconditions.checkNotNullFromProvides(instance.provideDatabaseHelper(context));
  }
}
