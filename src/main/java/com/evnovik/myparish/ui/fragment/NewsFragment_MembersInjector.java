/*
 * Fills a NewsFragment's event bus and RSS HTTP client from two providers, each asked for a value
 * at injection time. The event bus is set first, through the base overlay fragment's injector, and
 * then the client through the static helper, which writes the field directly.
 */
package com.evnovik.myparish.ui.fragment;

import dagger.MembersInjector;

import javax.inject.Named;
import javax.inject.Provider;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;

public final class NewsFragment_MembersInjector implements MembersInjector<NewsFragment> {
  private final Provider<EventBus> eventBusProvider;

  private final Provider<OkHttpClient> rssClientProvider;

  public NewsFragment_MembersInjector(Provider<EventBus> eventBusProvider, Provider<OkHttpClient> rssClientProvider) {
    this.eventBusProvider = eventBusProvider;
    this.rssClientProvider = rssClientProvider;
  }

  @Named("RSS_CLIENT")
  public static void injectSetRssClient(NewsFragment instance, OkHttpClient rssClient) {
    instance.rssClient = rssClient;
  }

  @Override
  public void injectMembers(NewsFragment instance) {
    BaseOverlayFragment_MembersInjector.injectEventBus(instance, eventBusProvider.get());
    injectSetRssClient(instance, rssClientProvider.get());
  }
}
