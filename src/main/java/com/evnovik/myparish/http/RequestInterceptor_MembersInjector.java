/*
 * Sets the four injected fields of a RequestInterceptor, either all at once from stored providers
 * through injectMembers or one at a time through the static injectors that the factory also calls.
 * The static methods write the fields directly, so RequestInterceptor has to keep those fields
 * visible within this package rather than private.
 */
package com.evnovik.myparish.http;

import android.accounts.AccountManager;

import com.evnovik.myparish.core.UserAgentProvider;
import com.evnovik.myparish.store.PreferenceStore;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

public final class RequestInterceptor_MembersInjector implements MembersInjector<RequestInterceptor> {
  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<UserAgentProvider> userAgentProviderProvider;

  private final Provider<EventBus> eventBusProvider;

  private final Provider<PreferenceStore> preferenceStoreProvider;

  public RequestInterceptor_MembersInjector(Provider<AccountManager> accountManagerProvider, Provider<UserAgentProvider> userAgentProviderProvider, Provider<EventBus> eventBusProvider, Provider<PreferenceStore> preferenceStoreProvider) {
    this.accountManagerProvider = accountManagerProvider;
    this.userAgentProviderProvider = userAgentProviderProvider;
    this.eventBusProvider = eventBusProvider;
    this.preferenceStoreProvider = preferenceStoreProvider;
  }

  @Override
  public void injectMembers(RequestInterceptor instance) {
    // Each provider is asked for its value at this moment, not when the injector is constructed;
    // the order of the four plain assignments has no effect.
    injectAccountManager(instance, accountManagerProvider.get());
    injectUserAgentProvider(instance, userAgentProviderProvider.get());
    injectEventBus(instance, eventBusProvider.get());
    injectPreferenceStore(instance, preferenceStoreProvider.get());
  }

  /**
   * There is no null check, so whatever value is passed, including null, replaces the field.
   */
  public static void injectAccountManager(RequestInterceptor instance, AccountManager accountManager) {
    instance.accountManager = accountManager;
  }

  public static void injectUserAgentProvider(RequestInterceptor instance, UserAgentProvider userAgentProvider) {
    instance.userAgentProvider = userAgentProvider;
  }

  public static void injectEventBus(RequestInterceptor instance, EventBus eventBus) {
    instance.eventBus = eventBus;
  }

  public static void injectPreferenceStore(RequestInterceptor instance, PreferenceStore preferenceStore) {
    instance.preferenceStore = preferenceStore;
  }
}
