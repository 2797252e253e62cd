/*
 * Supplies Tray AppPreferences by passing an Android Context to AppModule.provideTrayPreferences;
 * get() resolves the context from its provider on every call and goes through the static
 * provideTrayAppPreferences.
 */
package com.evnovik.myparish;

import net.grandcentrix.tray.AppPreferences;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import android.content.Context;

import javax.inject.Provider;

public final class AppModule_ProvideTrayAppPreferencesFactory implements Factory<AppPreferences>
{
    private final Provider<Context> contextProvider;
    private final AppModule module;
    
    public AppModule_ProvideTrayAppPreferencesFactory(final AppModule module, final Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }
    
    public static AppModule_ProvideTrayAppPreferencesFactory create(final AppModule appModule, final Provider<Context> provider) {
        return new AppModule_ProvideTrayAppPreferencesFactory(appModule, provider);
    }
    
    public static AppPreferences provideTrayAppPreferences(final AppModule appModule, final Context context) {
        // The module's result is returned as is after a null check, which throws on null.
        return Preconditions.checkNotNullFromProvides(appModule.provideTrayPreferences(context));
    }
    
    @Override
    public AppPreferences get() {
        // Each call reaches the module again.
        return provideTrayAppPreferences(this.module, this.contextProvider.get());
    }
}
