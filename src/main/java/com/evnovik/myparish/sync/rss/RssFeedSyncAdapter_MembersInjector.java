/*
 * Sets a RssFeedSyncAdapter's rssClient field. injectMembers asks the single OkHttpClient provider
 * for a client each time it runs and hands it to setRssClient, which assigns the field directly.
 */
package com.evnovik.myparish.sync.rss;

import dagger.MembersInjector;

import javax.inject.Named;
import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class RssFeedSyncAdapter_MembersInjector implements MembersInjector<RssFeedSyncAdapter> {
  private final Provider<OkHttpClient> clientProvider;

  public RssFeedSyncAdapter_MembersInjector(Provider<OkHttpClient> clientProvider) {
    this.clientProvider = clientProvider;
  }

  @Override
  public void injectMembers(RssFeedSyncAdapter instance) {
    setRssClient(instance, clientProvider.get());
  }

  @Named("RSS_CLIENT")
  public static void setRssClient(RssFeedSyncAdapter instance, OkHttpClient rssClient) {
    instance.rssClient = rssClient;
  }
}
