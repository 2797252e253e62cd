/*
 * Supplies a GroupsFragment with its dependencies. injectMembers pulls one instance from each
 * Provider and stores it in the fragment: the EventBus goes through the base overlay fragment's
 * injector, and the group store and account manager go through the static setters below.
 */
package com.evnovik.myparish.ui.fragment;

import android.accounts.AccountManager;

import com.evnovik.myparish.store.GroupStore;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

public final class GroupsFragment_MembersInjector implements MembersInjector<GroupsFragment> {
  private final Provider<EventBus> eventBusProvider;

  private final Provider<GroupStore> groupStoreProvider;

  private final Provider<AccountManager> accountManagerProvider;

  public GroupsFragment_MembersInjector(
      Provider<EventBus> eventBusProvider,
      Provider<GroupStore> groupStoreProvider,
      Provider<AccountManager> accountManagerProvider) {
    this.eventBusProvider = eventBusProvider;
    this.groupStoreProvider = groupStoreProvider;
    this.accountManagerProvider = accountManagerProvider;
  }

  @Override
  public void injectMembers(GroupsFragment instance) {
    // Every Provider is queried on each injection, so the instances it returns decide whether
    // fragments share these objects.
    BaseOverlayFragment_MembersInjector.injectEventBus(instance, eventBusProvider.get());
    setGroupStore(instance, groupStoreProvider.get());
    setAccountManager(instance, accountManagerProvider.get());
  }

  /**
   * Assigns the field directly, with no provider involved, so a caller can set it on any instance.
   */
  public static void setAccountManager(GroupsFragment instance, AccountManager accountManager) {
    instance.accountManager = accountManager;
  }

  public static void setGroupStore(GroupsFragment instance, GroupStore groupStore) {
    instance.groupStore = groupStore;
  }
}
