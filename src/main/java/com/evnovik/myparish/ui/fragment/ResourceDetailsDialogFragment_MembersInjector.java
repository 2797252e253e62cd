/*
 * Fills the injected fields of a ResourceDetailsDialogFragment: first the event bus through the
 * base class's injector, then the URL shortener store. Each injectMembers call asks both providers
 * again, so the providers' scope decides whether instances are shared.
 */
package com.evnovik.myparish.ui.fragment;

import com.evnovik.myparish.store.UrlShortenerStore;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

public final class ResourceDetailsDialogFragment_MembersInjector
    implements MembersInjector<ResourceDetailsDialogFragment> {
  private final Provider<EventBus> eventBusProvider;

  private final Provider<UrlShortenerStore> urlShortenerStoreProvider;

  public ResourceDetailsDialogFragment_MembersInjector(
      Provider<EventBus> eventBusProvider,
      Provider<UrlShortenerStore> urlShortenerStoreProvider) {
    this.eventBusProvider = eventBusProvider;
    this.urlShortenerStoreProvider = urlShortenerStoreProvider;
  }

  @Override
  public void injectMembers(ResourceDetailsDialogFragment instance) {
    // Base class fields are set first, then this class's own store field.
    BaseDialogFragment_MembersInjector.injectEventBus(instance, eventBusProvider.get());
    injectUrlShortenerStore(instance, urlShortenerStoreProvider.get());
  }

  /**
   * Static, so the store can be set on an instance without a provider.
   */
  public static void injectUrlShortenerStore(
      ResourceDetailsDialogFragment instance, UrlShortenerStore urlShortenerStore) {
    instance.urlShortenerStore = urlShortenerStore;
  }
}
