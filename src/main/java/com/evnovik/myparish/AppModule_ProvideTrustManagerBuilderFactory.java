package com.evnovik.myparish;

import N1.d_2;

import android.content.Context;

import com.commonsware.cwac.netsecurity.TrustManagerBuilder;

import javax.inject.Provider;

/**
 * Dagger factory for the TrustManagerBuilder that AppModule_ProvideOkHttpClientFactory consumes.
 * It is built from a Context alone, and each get() calls AppModule.provideTrustManagerBuilder anew
 * rather than reusing one.
 */
public final class AppModule_ProvideTrustManagerBuilderFactory implements N1.b_2<TrustManagerBuilder>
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
        return d_2.d(appModule.provideTrustManagerBuilder(context));
    }
    
    @Override
    public TrustManagerBuilder get() {
        return provideTrustManagerBuilder(this.module, this.contextProvider.get());
    }
}
