package com.evnovik.myparish;

import N1.d_2;

import com.google.gson.Gson;

/**
 * Dagger factory for Gson. Nothing is cached here: each get() asks AppModule.provideGson for the
 * value anew.
 */
public final class AppModule_ProvideGsonFactory implements N1.b_2<Gson>
{
    private final AppModule module;
    
    public AppModule_ProvideGsonFactory(final AppModule module) {
        this.module = module;
    }
    
    public static AppModule_ProvideGsonFactory create(final AppModule appModule) {
        return new AppModule_ProvideGsonFactory(appModule);
    }
    
    public static Gson provideGson(final AppModule appModule) {
        return d_2.d(appModule.provideGson());
    }
    
    @Override
    public Gson get() {
        return provideGson(this.module);
    }
}
