/*
 * Fills a DiscussionsFragment's injected fields from three providers: the event bus goes through
 * BaseOverlayFragment's injector, then the group and discussion stores are set. injectMembers asks
 * every provider for a value on each call, and the static helpers set a single field on its own.
 */
package com.evnovik.myparish.ui.fragment;

import com.evnovik.myparish.store.DiscussionStore;
import com.evnovik.myparish.store.GroupStore;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

public final class DiscussionsFragment_MembersInjector
    implements MembersInjector<DiscussionsFragment> {
  private final Provider<EventBus> eventBusProvider;

  private final Provider<GroupStore> groupStoreProvider;

  private final Provider<DiscussionStore> discussionStoreProvider;

  public DiscussionsFragment_MembersInjector(
      Provider<EventBus> eventBusProvider,
      Provider<GroupStore> groupStoreProvider,
      Provider<DiscussionStore> discussionStoreProvider) {
    this.eventBusProvider = eventBusProvider;
    this.groupStoreProvider = groupStoreProvider;
    this.discussionStoreProvider = discussionStoreProvider;
  }

  @Override
  public void injectMembers(DiscussionsFragment instance) {
    // The inherited event-bus field is set first, followed by this class's two @Inject fields.
    BaseOverlayFragment_MembersInjector.injectEventBus(instance, eventBusProvider.get());
    injectGroupStore(instance, groupStoreProvider.get());
    injectDiscussionStore(instance, discussionStoreProvider.get());
  }

  public static void injectGroupStore(DiscussionsFragment instance, GroupStore groupStore) {
    instance.groupStore = groupStore;
  }

  public static void injectDiscussionStore(
      DiscussionsFragment instance, DiscussionStore discussionStore) {
    instance.discussionStore = discussionStore;
  }
}
