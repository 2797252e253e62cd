/*
 * Fills a NewDiscussionFragment's injectable fields from four providers: an event bus, a user
 * store, a discussion store and an account manager. The providers are kept from construction.
 * injectMembers asks each provider for a value only at the moment of injection. The event bus goes
 * through the base overlay fragment's own injector, before the three fields declared on this
 * fragment.
 */
package com.evnovik.myparish.ui.fragment;

import android.accounts.AccountManager;

import com.evnovik.myparish.store.DiscussionStore;
import com.evnovik.myparish.store.UserStore;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

public final class NewDiscussionFragment_MembersInjector implements MembersInjector<NewDiscussionFragment> {
  private final Provider<EventBus> eventBusProvider;

  private final Provider<UserStore> userStoreProvider;

  private final Provider<DiscussionStore> discussionStoreProvider;

  private final Provider<AccountManager> accountManagerProvider;

  public NewDiscussionFragment_MembersInjector(Provider<EventBus> eventBusProvider, Provider<UserStore> userStoreProvider, Provider<DiscussionStore> discussionStoreProvider, Provider<AccountManager> accountManagerProvider) {
    this.eventBusProvider = eventBusProvider;
    this.userStoreProvider = userStoreProvider;
    this.discussionStoreProvider = discussionStoreProvider;
    this.accountManagerProvider = accountManagerProvider;
  }

  /**
   * Static, so one field can be set without building the whole injector; it writes the
   * package-visible field directly.
   */
  public static void injectSetAccountManager(NewDiscussionFragment instance,
      AccountManager accountManager) {
    instance.accountManager = accountManager;
  }

  public static void injectSetDiscussionStore(NewDiscussionFragment instance,
      DiscussionStore discussionStore) {
    instance.discussionStore = discussionStore;
  }

  public static void injectSetUserStore(NewDiscussionFragment instance, UserStore userStore) {
    instance.userStore = userStore;
  }

  @Override
  public void injectMembers(NewDiscussionFragment instance) {
    // The base-class field is set first. Each get() may return a shared or a fresh instance,
    // depending on how the provider is scoped.
    BaseOverlayFragment_MembersInjector.injectEventBus(instance, eventBusProvider.get());
    injectSetUserStore(instance, userStoreProvider.get());
    injectSetDiscussionStore(instance, discussionStoreProvider.get());
    injectSetAccountManager(instance, accountManagerProvider.get());
  }
}
