/*
 * Fills CalendarFragment's injected fields, first the EventBus declared by BaseOverlayFragment
 * through that class's injector, then the ExternalCalendarStore.
 */
package com.evnovik.myparish.ui.fragment;

import com.evnovik.myparish.store.ExternalCalendarStore;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

public final class CalendarFragment_MembersInjector implements MembersInjector<CalendarFragment> {
  private final Provider<EventBus> eventBusProvider;

  private final Provider<ExternalCalendarStore> externalCalendarStoreProvider;

  public CalendarFragment_MembersInjector(Provider<EventBus> eventBusProvider,
      Provider<ExternalCalendarStore> externalCalendarStoreProvider) {
    this.eventBusProvider = eventBusProvider;
    this.externalCalendarStoreProvider = externalCalendarStoreProvider;
  }

  @Override
  public void injectMembers(CalendarFragment instance) {
    // Each injection takes a value from both providers, so whether instances are shared depends on
    // how the providers are scoped.
    BaseOverlayFragment_MembersInjector.injectEventBus(instance, eventBusProvider.get());
    injectExternalCalendarStore(instance, externalCalendarStoreProvider.get());
  }

  public static void injectExternalCalendarStore(CalendarFragment instance,
      ExternalCalendarStore externalCalendarStore) {
    // Public and static like injectEventBus above, so it can be called without an injector
    // instance; it writes the package-private field directly.
    instance.externalCalendarStore = externalCalendarStore;
  }
}
