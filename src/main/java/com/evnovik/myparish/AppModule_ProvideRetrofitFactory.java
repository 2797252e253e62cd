/*
 * Supplies a Retrofit 2 instance that AppModule.provideRetrofit builds from an OkHttpClient and a
 * Gson. get() resolves both providers on every call and forwards them through the static
 * provideRetrofit, which throws if the module returns null.
 */
package com.evnovik.myparish;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.google.gson.Gson;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class AppModule_ProvideRetrofitFactory implements Factory<Retrofit>
{
    private final Provider<Gson> gsonProvider;
    private final Provider<OkHttpClient> okHttpClientProvider;
    private final AppModule module;
    
    public AppModule_ProvideRetrofitFactory(final AppModule module, final Provider<OkHttpClient> okHttpClientProvider, final Provider<Gson> gsonProvider) {
        this.module = module;
        this.okHttpClientProvider = okHttpClientProvider;
        this.gsonProvider = gsonProvider;
    }
    
    /**
     * provider is the OkHttpClient source and provider2 the Gson source, mirroring the constructor
     * order.
     */
    public static AppModule_ProvideRetrofitFactory create(final AppModule appModule, final Provider<OkHttpClient> provider, final Provider<Gson> provider2) {
        return new AppModule_ProvideRetrofitFactory(appModule, provider, provider2);
    }
    
    public static Retrofit provideRetrofit(final AppModule appModule, final OkHttpClient okHttpClient, final Gson gson) {
        return Preconditions.checkNotNullFromProvides(appModule.provideRetrofit(okHttpClient, gson));
    }
    
    @Override
    public Retrofit get() {
        // The HTTP client is resolved first, then Gson, and the module runs again on each call.
        return provideRetrofit(this.module, this.okHttpClientProvider.get(), this.gsonProvider.get());
    }
}
