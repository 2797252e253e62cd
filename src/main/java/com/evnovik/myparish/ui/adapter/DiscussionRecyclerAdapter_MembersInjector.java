/*
 * Supplies the DiscussionStore to a DiscussionRecyclerAdapter under Dagger's MembersInjector
 * contract. injectMembers takes one store from the provider and hands it to the static setter.
 */
package com.evnovik.myparish.ui.adapter;

import com.evnovik.myparish.store.DiscussionStore;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DiscussionRecyclerAdapter_MembersInjector implements MembersInjector<DiscussionRecyclerAdapter> {
  private final Provider<DiscussionStore> discussionStoreProvider;

  public DiscussionRecyclerAdapter_MembersInjector(Provider<DiscussionStore> discussionStoreProvider) {
    this.discussionStoreProvider = discussionStoreProvider;
  }

  @Override
  public void injectMembers(DiscussionRecyclerAdapter instance) {
    injectDiscussionStore(instance, discussionStoreProvider.get());
  }

  public static void injectDiscussionStore(DiscussionRecyclerAdapter instance,
      DiscussionStore discussionStore) {
    // Writes the package-private field directly, which requires this class to share the adapter's
    // package.
    instance.discussionStore = discussionStore;
  }
}
