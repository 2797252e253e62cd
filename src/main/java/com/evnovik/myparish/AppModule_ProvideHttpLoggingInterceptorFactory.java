package com.evnovik.myparish;

import N1.d_2;

import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Dagger factory for the HttpLoggingInterceptor that AppModule_ProvideOkHttpClientFactory takes
 * in. Each get() calls AppModule.provideHttpLoggingInterceptor again, and no instance is kept
 * here.
 */
public final class AppModule_ProvideHttpLoggingInterceptorFactory implements N1.b_2<HttpLoggingInterceptor>
{
    private final AppModule module;
    
    public AppModule_ProvideHttpLoggingInterceptorFactory(final AppModule module) {
        this.module = module;
    }
    
    public static AppModule_ProvideHttpLoggingInterceptorFactory create(final AppModule appModule) {
        return new AppModule_ProvideHttpLoggingInterceptorFactory(appModule);
    }
    
    public static HttpLoggingInterceptor provideHttpLoggingInterceptor(final AppModule appModule) {
        return d_2.d(appModule.provideHttpLoggingInterceptor());
    }
    
    @Override
    public HttpLoggingInterceptor get() {
        return provideHttpLoggingInterceptor(this.module);
    }
}
