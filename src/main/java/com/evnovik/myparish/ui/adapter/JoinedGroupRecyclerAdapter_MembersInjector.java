/*
 * Fills the adapter's two injected fields, taking one value from each provider on every
 * injectMembers call, groupStore first. The static setters write the adapter's package-private
 * fields directly, which works only because this class sits in the same package. Each setter can
 * also be called alone to set one field.
 */
package com.evnovik.myparish.ui.adapter;

import android.accounts.AccountManager;

import com.evnovik.myparish.store.GroupStore;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets groupStore and accountManager on a joined-group adapter.
 */
public final class JoinedGroupRecyclerAdapter_MembersInjector implements MembersInjector<JoinedGroupRecyclerAdapter> {
  private final Provider<GroupStore> groupStoreProvider;

  private final Provider<AccountManager> accountManagerProvider;

  public JoinedGroupRecyclerAdapter_MembersInjector(Provider<GroupStore> groupStoreProvider,
      Provider<AccountManager> accountManagerProvider) {
    this.groupStoreProvider = groupStoreProvider;
    this.accountManagerProvider = accountManagerProvider;
  }

  @Override
  public void injectMembers(JoinedGroupRecyclerAdapter instance) {
    injectGroupStore(instance, groupStoreProvider.get());
    injectAccountManager(instance, accountManagerProvider.get());
  }

  public static void injectGroupStore(JoinedGroupRecyclerAdapter instance, GroupStore groupStore) {
    instance.groupStore = groupStore;
  }

  public static void injectAccountManager(JoinedGroupRecyclerAdapter instance,
      AccountManager accountManager) {
    instance.accountManager = accountManager;
  }
}
