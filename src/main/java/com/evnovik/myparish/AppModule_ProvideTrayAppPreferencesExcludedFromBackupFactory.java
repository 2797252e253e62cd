package com.evnovik.myparish;

import N1.d_2;

import android.content.Context;

import j2.c_2;

import javax.inject.Provider;

/**
 * Dagger factory for the storage from AppModule.provideBackupExcludedStorage, which needs only a
 * Context. The factory name says TrayAppPreferences while the module method says
 * BackupExcludedStorage, so search for either name when tracing this binding.
 */
public final class AppModule_ProvideTrayAppPreferencesExcludedFromBackupFactory implements N1.b_2<c_2>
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
    
    public static c_2 provideTrayAppPreferencesExcludedFromBackup(final AppModule appModule, final Context context) {
        return d_2.d(appModule.provideBackupExcludedStorage(context));
    }
    
    @Override
    public c_2 get() {
        return provideTrayAppPreferencesExcludedFromBackup(this.module, this.contextProvider.get());
    }
}
