/*
 * Assigns the gson and trustManagerBuilder fields of an existing AuthenticationStore from two
 * providers. AuthenticationStore_Factory also calls the static setters.
 */
package com.evnovik.myparish.store;

import com.commonsware.cwac.netsecurity.TrustManagerBuilder;
import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AuthenticationStore_MembersInjector
    implements MembersInjector<AuthenticationStore> {
  private final Provider<Gson> gsonProvider;
  private final Provider<TrustManagerBuilder> trustManagerBuilderProvider;

  public AuthenticationStore_MembersInjector(
      Provider<Gson> gsonProvider,
      Provider<TrustManagerBuilder> trustManagerBuilderProvider) {
    this.gsonProvider = gsonProvider;
    this.trustManagerBuilderProvider = trustManagerBuilderProvider;
  }

  @Override
  public void injectMembers(AuthenticationStore instance) {
    // Each call asks the providers for fresh values. The direct field writes require the target
    // fields to be at least package-visible, which AuthenticationStore's are.
    injectGson(instance, gsonProvider.get());
    injectTrustManagerBuilder(instance, trustManagerBuilderProvider.get());
  }

  public static void injectGson(AuthenticationStore instance, Gson gson) {
    instance.gson = gson;
  }

  public static void injectTrustManagerBuilder(AuthenticationStore instance,
      TrustManagerBuilder trustManagerBuilder) {
    instance.trustManagerBuilder = trustManagerBuilder;
  }
}
