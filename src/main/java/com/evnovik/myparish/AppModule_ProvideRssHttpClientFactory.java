/*
 * Supplies an OkHttpClient built by AppModule.provideRssClient from an Android Context and a
 * UserAgentProvider, separate from the client built by provideOkHttpClient. get() resolves the
 * context and user-agent provider on each call and forwards them, and a null result from the
 * module throws.
 */
package com.evnovik.myparish;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import android.content.Context;

import com.evnovik.myparish.core.UserAgentProvider;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class AppModule_ProvideRssHttpClientFactory implements Factory<OkHttpClient>
{
    private final Provider<Context> contextProvider;
    private final AppModule module;
    private final Provider<UserAgentProvider> userAgentProviderProvider;
    
    public AppModule_ProvideRssHttpClientFactory(final AppModule module, final Provider<Context> contextProvider, final Provider<UserAgentProvider> userAgentProviderProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.userAgentProviderProvider = userAgentProviderProvider;
    }
    
    public static OkHttpClient provideRssHttpClient(final AppModule appModule, final Context context, final UserAgentProvider userAgentProvider) {
        return Preconditions.checkNotNullFromProvides(appModule.provideRssClient(context, userAgentProvider));
    }
    
    @Override
    public OkHttpClient get() {
        // Context is resolved before the UserAgentProvider, following the module method's
        // parameter order.
        return provideRssHttpClient(this.module, this.contextProvider.get(), this.userAgentProviderProvider.get());
    }
}
