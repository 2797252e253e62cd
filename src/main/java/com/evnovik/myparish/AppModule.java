/*
 * Builds the app's networking stack from shared parts: one HTTP Cache, the logging and request
 * interceptors and a manifest-driven trust manager all feed provideOkHttpClient. That client backs
 * both Retrofit 2 instances and, through Ok3Client, the Retrofit 1 RestAdapter, while a separate
 * RSS client keeps its own cache and rewrites caching headers. One Gson setup with snake_case
 * field names serves every converter.
 */
package com.evnovik.myparish;

import android.content.Context;

import com.commonsware.cwac.netsecurity.OkHttp3Integrator;
import com.commonsware.cwac.netsecurity.TrustManagerBuilder;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.evnovik.myparish.core.UserAgentProvider;
import com.evnovik.myparish.database.DatabaseHelper;
import com.evnovik.myparish.http.RequestInterceptor;
import com.evnovik.myparish.util.DateDeserializer;

import dagger.Provides;

import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Named;
import javax.inject.Singleton;

import net.grandcentrix.tray.AppPreferences;
import net.grandcentrix.tray.TrayPreferences;
import net.grandcentrix.tray.core.TrayStorage;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Protocol;
import okhttp3.logging.HttpLoggingInterceptor;

import org.greenrobot.eventbus.EventBus;

import retrofit.RestAdapter;
import retrofit.client.Client;
import retrofit.converter.GsonConverter;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import timber.log.Timber;

/**
 * Networking, JSON, database and event-bus bindings. Only DatabaseHelper, EventBus, the main
 * HTTP Cache and the RSS client are singletons. The main OkHttpClient and the Retrofit instances
 * are rebuilt on each injection.
 */
@dagger.Module
public class AppModule {
    @Provides
    @Singleton
    Cache provideCache(Context context) {
        // The cap is 100 * 1024 * 1024 = 104,857,600 bytes, and OkHttp evicts old entries to stay
        // under it. OkHttp expects one Cache per directory, which is why this binding is
        // @Singleton and why the RSS client uses its own rss.cache directory.
        return new Cache(new File(context.getCacheDir(), "http.cache"),
                100 * 1024 * 1024);
    }

    @Provides
    @Singleton
    DatabaseHelper provideDatabaseHelper(Context context) {
        // OpenHelperManager counts each getHelper call; the @Singleton scope means the component
        // acquires the helper once and shares it with every consumer.
        return OpenHelperManager.getHelper(context, DatabaseHelper.class);
    }

    @Provides
    @Singleton
    EventBus provideEventBus() {
        // installDefaultEventBus also makes this instance the one EventBus.getDefault() returns.
        // EventBus throws if a default already exists, so this must run once and before any
        // getDefault call.
        return EventBus.builder()
                .logNoSubscriberMessages(false)
                .installDefaultEventBus();
    }

    @Provides
    Gson provideGson() {
        // The adapter registered for Date.class takes priority over setDateFormat when reading
        // Date fields. LOWER_CASE_WITH_UNDERSCORES maps a field such as createdAt to the JSON key
        // created_at.
        return new GsonBuilder()
                .registerTypeAdapter(Date.class, new DateDeserializer())
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
                .create();
    }

    @Provides
    HttpLoggingInterceptor provideHttpLoggingInterceptor() {
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                Timber.tag("Retrofit").d(message);
            }
        });

        // BASIC logs only request and response lines with timing and size, not headers or bodies.
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        return httpLoggingInterceptor;
    }

    @Provides
    OkHttpClient provideOkHttpClient(
            Cache cache,
            HttpLoggingInterceptor httpLoggingInterceptor,
            RequestInterceptor requestInterceptor,
            TrustManagerBuilder trustManagerBuilder) {
        // Only HTTP/1.1 is offered, which turns off HTTP/2 negotiation; OkHttp rejects a protocol
        // list that lacks HTTP_1_1.
        final List<Protocol> protocols = new ArrayList<>();
        protocols.add(Protocol.HTTP_1_1);
        // Logging is an application interceptor, so it sees each call once, including calls
        // answered from the cache. RequestInterceptor is a network interceptor, so it runs only
        // for requests that actually go to the network and sees each redirect hop.
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
                .cache(cache)
                .addInterceptor(httpLoggingInterceptor)
                .addNetworkInterceptor(requestInterceptor)
                .protocols(protocols);

        try {
            // On a GeneralSecurityException the error is only logged, and the client is still
            // built and returned.
            OkHttp3Integrator.applyTo(trustManagerBuilder, clientBuilder);
        } catch (GeneralSecurityException e) {
            Timber.e(e);
        }

        return clientBuilder.build();
    }

    @Provides
    RestAdapter provideRestAdapter(Client client, Gson gson) {
        RestAdapter.Builder builder = new RestAdapter.Builder()
                .setClient(client)
                .setEndpoint(BuildConfig.url("https://backend.example/"))
                .setConverter(new GsonConverter(gson));

        return builder.build();
    }

    @Provides
    Retrofit provideRetrofit(OkHttpClient client, Gson gson) {
        // createWithScheduler(Schedulers.io()) makes each Rx call subscribe on the IO scheduler by
        // default, so callers need not add subscribeOn for network work.
        return new Retrofit.Builder()
                .client(client)
                .baseUrl(BuildConfig.url("https://backend.example/"))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
    }

    @Provides
    Client provideClient(OkHttpClient client) {
        return new com.jakewharton.retrofit.Ok3Client(client);
    }

    @Provides
    @Singleton
    @Named("RSS_CLIENT")
    OkHttpClient provideRssClient(Context context, UserAgentProvider userAgentProvider) {
        // This client gets none of the main client's logging, RequestInterceptor or trust-manager
        // setup; the only thing it adds is the User-Agent header.
        final OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();

        clientBuilder.cache(new Cache(new File(context.getCacheDir(), "rss.cache"), 100 * 1024 * 1024));

        clientBuilder.addNetworkInterceptor(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {

                final Request.Builder requestBuilder = chain.request()
                        .newBuilder();

                requestBuilder.header("User-Agent", userAgentProvider.get());

                final Response originalResponse = chain.proceed(requestBuilder.build());
                final Response.Builder responseBuilder = originalResponse.newBuilder();

                // Replace the server's caching headers with a fixed 60 second cache control
                responseBuilder.header("Cache-Control", new CacheControl.Builder()
                        .maxAge(60, TimeUnit.SECONDS)
                        .build()
                        .toString());
                responseBuilder.removeHeader("Pragma");
                responseBuilder.removeHeader("Expires");

                return responseBuilder.build();
            }
        });

        return clientBuilder.build();
    }

    @Provides
    AppPreferences provideTrayPreferences(Context context) {
        return new AppPreferences(context);
    }

    @Provides
    TrayPreferences provideBackupExcludedStorage(Context context) {
        return new TrayPreferences(context, "prefs-excluded-from-backup", 1, TrayStorage.Type.DEVICE);
    }

    @Provides
    TrustManagerBuilder provideTrustManagerBuilder(Context context) {
        // withManifestConfig reads the network security configuration that the manifest points to,
        // and OkHttp3Integrator later applies it to the main client.
        return new TrustManagerBuilder().withManifestConfig(context);
    }

    @Provides
    @Named("URL_SHORTENER")
    Retrofit provideUrlShortenerRetrofit(OkHttpClient client, Gson gson) {
        // This Retrofit shares the main OkHttpClient, so RequestInterceptor also runs on shortener
        // calls. The base URL ends in a slash, so a relative endpoint such as "shorten" resolves
        // under api/1/ instead of replacing the last path segment.
        return new Retrofit.Builder()
                .client(client)
                .baseUrl(BuildConfig.url("https://links.example/api/1/"))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
    }
}
