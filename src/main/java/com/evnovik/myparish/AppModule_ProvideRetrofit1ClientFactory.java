/*
 * Adapts the injected OkHttpClient into a retrofit.client.Client for Retrofit 1 by passing it to
 * AppModule.provideClient whenever get() is called.
 */
package com.evnovik.myparish;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit.client.Client;

public final class AppModule_ProvideRetrofit1ClientFactory implements Factory<Client>
{
    private final Provider<OkHttpClient> okHttpClientProvider;
    private final AppModule module;
    
    public AppModule_ProvideRetrofit1ClientFactory(final AppModule module, final Provider<OkHttpClient> okHttpClientProvider) {
        this.module = module;
        this.okHttpClientProvider = okHttpClientProvider;
    }
    
    public static Client provideRetrofit1Client(final AppModule appModule, final OkHttpClient okHttpClient) {
        // Calls the module's provideClient with the client given; a null return throws instead of
        // being handed out.
        return Preconditions.checkNotNullFromProvides(appModule.provideClient(okHttpClient));
    }
    
    @Override
    public Client get() {
        return provideRetrofit1Client(this.module, this.okHttpClientProvider.get());
    }
}
