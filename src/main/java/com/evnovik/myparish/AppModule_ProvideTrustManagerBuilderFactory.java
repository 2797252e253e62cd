/*
 * Supplies the TrustManagerBuilder that AppModule.provideTrustManagerBuilder creates from an
 * Android Context; the OkHttpClient factory in this package takes this type as one of its inputs.
 */
package com.evnovik.myparish;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import android.content.Context;

import com.commonsware.cwac.netsecurity.TrustManagerBuilder;

import javax.inject.Provider;

public final class AppModule_ProvideTrustManagerBuilderFactory implements Factory<TrustManagerBuilder>
{
    private final Provider<Context> contextProvider;
    private final AppModule module;
    
    public AppModule_ProvideTrustManagerBuilderFactory(final AppModule module, final Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }
    
    public static AppModule_ProvideTrustManagerBuilderFactory create(final AppModule appModule, final Provider<Context> provider) {
        return new AppModule_ProvideTrustManagerBuilderFactory(appModule, provider);
    }
    
    public static TrustManagerBuilder provideTrustManagerBuilder(final AppModule appModule, final Context context) {
        // A null from the module throws rather than being passed into later client setup.
        return Preconditions.checkNotNullFromProvides(appModule.provideTrustManagerBuilder(context));
    }
    
    @Override
    public TrustManagerBuilder get() {
        // The context is resolved per call, so each get() runs the module method once.
        return provideTrustManagerBuilder(this.module, this.contextProvider.get());
    }
}
