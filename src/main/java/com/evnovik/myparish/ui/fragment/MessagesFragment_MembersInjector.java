/*
 * Fills MessagesFragment's injected fields from three providers: the EventBus through the base
 * fragment's injector, then the user store and account manager through the static setters here.
 * Each injectMembers call asks every provider for an instance, so whether instances are shared
 * depends on the providers' scopes.
 */
package com.evnovik.myparish.ui.fragment;

import android.accounts.AccountManager;

import com.evnovik.myparish.store.UserStore;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

public final class MessagesFragment_MembersInjector implements MembersInjector<MessagesFragment> {
  private final Provider<EventBus> eventBusProvider;

  private final Provider<UserStore> userStoreProvider;

  private final Provider<AccountManager> accountManagerProvider;

  public MessagesFragment_MembersInjector(
      Provider<EventBus> eventBusProvider,
      Provider<UserStore> userStoreProvider,
      Provider<AccountManager> accountManagerProvider) {
    this.eventBusProvider = eventBusProvider;
    this.userStoreProvider = userStoreProvider;
    this.accountManagerProvider = accountManagerProvider;
  }

  @Override
  public void injectMembers(MessagesFragment instance) {
    // The EventBus field belongs to BaseOverlayFragment, so that class's injector sets it.
    BaseOverlayFragment_MembersInjector.injectEventBus(instance, eventBusProvider.get());
    injectUserStore(instance, userStoreProvider.get());
    injectAccountManager(instance, accountManagerProvider.get());
  }

  public static void injectUserStore(MessagesFragment instance, UserStore userStore) {
    instance.userStore = userStore;
  }

  public static void injectAccountManager(MessagesFragment instance, AccountManager accountManager) {
    instance.accountManager = accountManager;
  }
}
