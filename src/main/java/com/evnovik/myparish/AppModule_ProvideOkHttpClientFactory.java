/*
 * Assembles the OkHttpClient for injection from four dependencies: a Cache, an
 * HttpLoggingInterceptor, a RequestInterceptor and a TrustManagerBuilder. Each is held as a
 * Provider and resolved only when get() runs, then all four go to AppModule.provideOkHttpClient
 * through the static provideOkHttpClient, which rejects a null result. The static
 * provideOkHttpClient can also be called directly with values already at hand.
 */
package com.evnovik.myparish;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.commonsware.cwac.netsecurity.TrustManagerBuilder;
import com.evnovik.myparish.http.RequestInterceptor;

import javax.inject.Provider;

import okhttp3.OkHttpClient;
import okhttp3.Cache;
import okhttp3.logging.HttpLoggingInterceptor;

public final class AppModule_ProvideOkHttpClientFactory implements Factory<OkHttpClient>
{
    /**
     * Providers are stored unresolved; none is called during construction, so building this
     * factory does not create any dependency.
     */
    private final Provider<Cache> cacheProvider;
    private final Provider<HttpLoggingInterceptor> loggingInterceptorProvider;
    private final AppModule module;
    private final Provider<RequestInterceptor> requestInterceptorProvider;
    private final Provider<TrustManagerBuilder> trustManagerBuilderProvider;
    
    public AppModule_ProvideOkHttpClientFactory(final AppModule module, final Provider<Cache> cacheProvider, final Provider<HttpLoggingInterceptor> loggingInterceptorProvider, final Provider<RequestInterceptor> requestInterceptorProvider, final Provider<TrustManagerBuilder> trustManagerBuilderProvider) {
        this.module = module;
        this.cacheProvider = cacheProvider;
        this.loggingInterceptorProvider = loggingInterceptorProvider;
        this.requestInterceptorProvider = requestInterceptorProvider;
        this.trustManagerBuilderProvider = trustManagerBuilderProvider;
    }
    
    /**
     * provider through provider4 are, in order, the cache, logging interceptor, request
     * interceptor and trust manager builder, the same order the constructor expects.
     */
    public static AppModule_ProvideOkHttpClientFactory create(final AppModule appModule, final Provider<Cache> provider, final Provider<HttpLoggingInterceptor> provider2, final Provider<RequestInterceptor> provider3, final Provider<TrustManagerBuilder> provider4) {
        return new AppModule_ProvideOkHttpClientFactory(appModule, provider, provider2, provider3, provider4);
    }
    
    public static OkHttpClient provideOkHttpClient(final AppModule appModule, final Cache cache, final HttpLoggingInterceptor loggingInterceptor, final RequestInterceptor requestInterceptor, final TrustManagerBuilder trustManagerBuilder) {
        return Preconditions.checkNotNullFromProvides(appModule.provideOkHttpClient(cache, loggingInterceptor, requestInterceptor, trustManagerBuilder));
    }
    
    @Override
    public OkHttpClient get() {
        // Providers are queried in the module method's parameter order, and each call to get()
        // queries them again.
        return provideOkHttpClient(this.module, this.cacheProvider.get(), this.loggingInterceptorProvider.get(), this.requestInterceptorProvider.get(), this.trustManagerBuilderProvider.get());
    }
}
