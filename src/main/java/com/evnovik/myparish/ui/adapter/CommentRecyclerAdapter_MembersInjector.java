/*
 * Fills a comment adapter's `commentStore`, `userStore` and `accountManager` fields. Values come
 * from providers held since construction. `injectMembers` asks each provider for a value on every
 * call and assigns it. The static `inject*` methods set a single field directly from a value the
 * caller already has.
 */
package com.evnovik.myparish.ui.adapter;

import android.accounts.AccountManager;

import com.evnovik.myparish.store.CommentStore;
import com.evnovik.myparish.store.UserStore;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CommentRecyclerAdapter_MembersInjector implements MembersInjector<CommentRecyclerAdapter> {
  private final Provider<CommentStore> commentStoreProvider;

  private final Provider<UserStore> userStoreProvider;

  private final Provider<AccountManager> accountManagerProvider;

  public CommentRecyclerAdapter_MembersInjector(Provider<CommentStore> commentStoreProvider,
      Provider<UserStore> userStoreProvider, Provider<AccountManager> accountManagerProvider) {
    this.commentStoreProvider = commentStoreProvider;
    this.userStoreProvider = userStoreProvider;
    this.accountManagerProvider = accountManagerProvider;
  }

  public static void injectAccountManager(CommentRecyclerAdapter instance,
      AccountManager accountManager) {
    instance.accountManager = accountManager;
  }

  public static void injectCommentStore(CommentRecyclerAdapter instance, CommentStore commentStore) {
    instance.commentStore = commentStore;
  }

  public static void injectUserStore(CommentRecyclerAdapter instance, UserStore userStore) {
    instance.userStore = userStore;
  }

  /**
   * The fields are assigned in a fixed order: comment store, user store, account manager. Each
   * call to `injectMembers` fetches fresh values from the providers.
   */
  @Override
  public void injectMembers(CommentRecyclerAdapter instance) {
    injectCommentStore(instance, commentStoreProvider.get());
    injectUserStore(instance, userStoreProvider.get());
    injectAccountManager(instance, accountManagerProvider.get());
  }
}
