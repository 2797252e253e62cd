/*
 * Supplies the HttpLoggingInterceptor that AppModule.provideHttpLoggingInterceptor builds; get()
 * and the static provideHttpLoggingInterceptor reach the same module method, the first using the
 * module captured at construction.
 */
package com.evnovik.myparish;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.logging.HttpLoggingInterceptor;

public final class AppModule_ProvideHttpLoggingInterceptorFactory implements Factory<HttpLoggingInterceptor>
{
    private final AppModule module;
    
    public AppModule_ProvideHttpLoggingInterceptorFactory(final AppModule module) {
        this.module = module;
    }
    
    public static AppModule_ProvideHttpLoggingInterceptorFactory create(final AppModule appModule) {
        return new AppModule_ProvideHttpLoggingInterceptorFactory(appModule);
    }
    
    public static HttpLoggingInterceptor provideHttpLoggingInterceptor(final AppModule appModule) {
        // No instance is cached here: each call runs the module method again, and a null return
        // throws.
        return Preconditions.checkNotNullFromProvides(appModule.provideHttpLoggingInterceptor());
    }
    
    @Override
    public HttpLoggingInterceptor get() {
        return provideHttpLoggingInterceptor(this.module);
    }
}
