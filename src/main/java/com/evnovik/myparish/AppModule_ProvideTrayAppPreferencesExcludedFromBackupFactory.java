/*
 * Supplies TrayPreferences from AppModule.provideBackupExcludedStorage, which receives an Android
 * Context resolved from its provider each time get() runs. create and the constructor take the
 * same two arguments in the same order.
 */
package com.evnovik.myparish;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import android.content.Context;

import net.grandcentrix.tray.TrayPreferences;

import javax.inject.Provider;

public final class AppModule_ProvideTrayAppPreferencesExcludedFromBackupFactory implements Factory<TrayPreferences>
{
    private final Provider<Context> contextProvider;
    private final AppModule module;
    
    public AppModule_ProvideTrayAppPreferencesExcludedFromBackupFactory(final AppModule module, final Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }
    
    public static AppModule_ProvideTrayAppPreferencesExcludedFromBackupFactory create(final AppModule appModule, final Provider<Context> provider) {
        return new AppModule_ProvideTrayAppPreferencesExcludedFromBackupFactory(appModule, provider);
    }
    
    public static TrayPreferences provideTrayAppPreferencesExcludedFromBackup(final AppModule appModule, final Context context) {
        // The static method name and the module method differ; this one always calls
        // provideBackupExcludedStorage, and a null return throws.
        return Preconditions.checkNotNullFromProvides(appModule.provideBackupExcludedStorage(context));
    }
    
    @Override
    public TrayPreferences get() {
        // No preferences object is cached by this factory.
        return provideTrayAppPreferencesExcludedFromBackup(this.module, this.contextProvider.get());
    }
}
