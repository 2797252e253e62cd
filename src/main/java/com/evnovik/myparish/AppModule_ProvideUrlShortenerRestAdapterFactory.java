/*
 * Supplies a Retrofit 2 instance from AppModule.provideUrlShortenerRetrofit, a different module
 * method from provideRetrofit even though both take an OkHttpClient and a Gson and return
 * Retrofit. get() resolves both providers on every call and forwards them through the static
 * provideUrlShortenerRestAdapter.
 */
package com.evnovik.myparish;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.google.gson.Gson;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class AppModule_ProvideUrlShortenerRestAdapterFactory implements Factory<Retrofit>
{
    private final Provider<Gson> gsonProvider;
    private final Provider<OkHttpClient> okHttpClientProvider;
    private final AppModule module;
    
    public AppModule_ProvideUrlShortenerRestAdapterFactory(final AppModule module, final Provider<OkHttpClient> okHttpClientProvider, final Provider<Gson> gsonProvider) {
        this.module = module;
        this.okHttpClientProvider = okHttpClientProvider;
        this.gsonProvider = gsonProvider;
    }
    
    /**
     * provider supplies the OkHttpClient and provider2 the Gson, matching the constructor.
     */
    public static AppModule_ProvideUrlShortenerRestAdapterFactory create(final AppModule appModule, final Provider<OkHttpClient> provider, final Provider<Gson> provider2) {
        return new AppModule_ProvideUrlShortenerRestAdapterFactory(appModule, provider, provider2);
    }
    
    public static Retrofit provideUrlShortenerRestAdapter(final AppModule appModule, final OkHttpClient okHttpClient, final Gson gson) {
        // A null return from the module throws here.
        return Preconditions.checkNotNullFromProvides(appModule.provideUrlShortenerRetrofit(okHttpClient, gson));
    }
    
    @Override
    public Retrofit get() {
        return provideUrlShortenerRestAdapter(this.module, this.okHttpClientProvider.get(), this.gsonProvider.get());
    }
}
