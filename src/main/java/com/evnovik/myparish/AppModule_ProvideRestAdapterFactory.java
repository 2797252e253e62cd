/*
 * Supplies a Retrofit 1 RestAdapter made by AppModule.provideRestAdapter from a retrofit Client
 * and a Gson; get() fetches both from their providers on each call and passes them on, and the
 * result must be non-null.
 */
package com.evnovik.myparish;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.google.gson.Gson;

import javax.inject.Provider;

import retrofit.RestAdapter;
import retrofit.client.Client;

public final class AppModule_ProvideRestAdapterFactory implements Factory<RestAdapter>
{
    private final Provider<Client> clientProvider;
    private final Provider<Gson> gsonProvider;
    private final AppModule module;
    
    public AppModule_ProvideRestAdapterFactory(final AppModule module, final Provider<Client> clientProvider, final Provider<Gson> gsonProvider) {
        this.module = module;
        this.clientProvider = clientProvider;
        this.gsonProvider = gsonProvider;
    }
    
    public static RestAdapter provideRestAdapter(final AppModule appModule, final Client client, final Gson gson) {
        return Preconditions.checkNotNullFromProvides(appModule.provideRestAdapter(client, gson));
    }
    
    @Override
    public RestAdapter get() {
        // The client is resolved before Gson, matching the module method's parameters.
        return provideRestAdapter(this.module, this.clientProvider.get(), this.gsonProvider.get());
    }
}
