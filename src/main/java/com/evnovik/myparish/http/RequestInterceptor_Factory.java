/*
 * Dagger factory for RequestInterceptor. Each get() builds a new instance and then sets its four
 * injected fields from the providers through the members injector. The providers are read on every
 * call, so each instance receives whatever they return at that moment. create and
 * newRequestInterceptor are static entry points for wiring code.
 */
package com.evnovik.myparish.http;

import dagger.internal.Factory;

import android.accounts.AccountManager;

import com.evnovik.myparish.core.UserAgentProvider;
import com.evnovik.myparish.store.PreferenceStore;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

public final class RequestInterceptor_Factory implements Factory<RequestInterceptor> {
  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<UserAgentProvider> userAgentProviderProvider;

  private final Provider<EventBus> eventBusProvider;

  private final Provider<PreferenceStore> preferenceStoreProvider;

  public RequestInterceptor_Factory(Provider<AccountManager> accountManagerProvider, Provider<UserAgentProvider> userAgentProviderProvider, Provider<EventBus> eventBusProvider, Provider<PreferenceStore> preferenceStoreProvider) {
    this.accountManagerProvider = accountManagerProvider;
    this.userAgentProviderProvider = userAgentProviderProvider;
    this.eventBusProvider = eventBusProvider;
    this.preferenceStoreProvider = preferenceStoreProvider;
  }

  @Override
  public RequestInterceptor get() {
    // The constructor has already injected through the application component, so the four calls
    // below overwrite those fields with the providers' values.
    RequestInterceptor instance = newRequestInterceptor();
    RequestInterceptor_MembersInjector.injectAccountManager(instance, accountManagerProvider.get());
    RequestInterceptor_MembersInjector.injectUserAgentProvider(instance, userAgentProviderProvider.get());
    RequestInterceptor_MembersInjector.injectEventBus(instance, eventBusProvider.get());
    RequestInterceptor_MembersInjector.injectPreferenceStore(instance, preferenceStoreProvider.get());
    return instance;
  }

  public static RequestInterceptor_Factory create(Provider<AccountManager> accountManagerProvider, Provider<UserAgentProvider> userAgentProviderProvider, Provider<EventBus> eventBusProvider, Provider<PreferenceStore> preferenceStoreProvider) {
    return new RequestInterceptor_Factory(accountManagerProvider, userAgentProviderProvider, eventBusProvider, preferenceStoreProvider);
  }

  public static RequestInterceptor newRequestInterceptor() {
    return new RequestInterceptor();
  }
}
