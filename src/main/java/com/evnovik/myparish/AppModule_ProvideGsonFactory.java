/*
 * Supplies the shared Gson instance by delegating to AppModule.provideGson, either through get()
 * on a factory built by create or through the static call with a module in hand.
 */
package com.evnovik.myparish;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.google.gson.Gson;

public final class AppModule_ProvideGsonFactory implements Factory<Gson>
{
    private final AppModule module;
    
    public AppModule_ProvideGsonFactory(final AppModule module) {
        this.module = module;
    }
    
    public static AppModule_ProvideGsonFactory create(final AppModule appModule) {
        return new AppModule_ProvideGsonFactory(appModule);
    }
    
    public static Gson provideGson(final AppModule appModule) {
        // Null results are rejected with an exception.
        return Preconditions.checkNotNullFromProvides(appModule.provideGson());
    }
    
    @Override
    public Gson get() {
        return provideGson(this.module);
    }
}
