/*
 * Builds an AuthenticationStore, then sets its gson and trustManagerBuilder fields from the stored
 * providers. create wraps the providers in a new factory, and newInstance only calls the
 * no-argument constructor.
 */
package com.evnovik.myparish.store;

import dagger.internal.Factory;

import com.commonsware.cwac.netsecurity.TrustManagerBuilder;
import com.google.gson.Gson;

import javax.inject.Provider;

public final class AuthenticationStore_Factory implements Factory<AuthenticationStore> {
  private final Provider<Gson> gsonProvider;
  private final Provider<TrustManagerBuilder> trustManagerBuilderProvider;

  public AuthenticationStore_Factory(
      Provider<Gson> gsonProvider,
      Provider<TrustManagerBuilder> trustManagerBuilderProvider) {
    this.gsonProvider = gsonProvider;
    this.trustManagerBuilderProvider = trustManagerBuilderProvider;
  }

  @Override
  public AuthenticationStore get() {
    // The constructor finishes before these assignments, so the values set here replace whatever
    // the constructor's own injection stored. A new instance is made on each get.
    AuthenticationStore instance = newInstance();
    AuthenticationStore_MembersInjector.injectGson(instance, gsonProvider.get());
    AuthenticationStore_MembersInjector.injectTrustManagerBuilder(instance, trustManagerBuilderProvider.get());
    return instance;
  }

  public static AuthenticationStore_Factory create(
      Provider<Gson> gsonProvider,
      Provider<TrustManagerBuilder> trustManagerBuilderProvider) {
    return new AuthenticationStore_Factory(gsonProvider, trustManagerBuilderProvider);
  }

  public static AuthenticationStore newInstance() {
    return new AuthenticationStore();
  }
}
