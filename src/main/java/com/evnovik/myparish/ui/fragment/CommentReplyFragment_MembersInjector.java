/*
 * Fills the injected fields of a comment reply fragment from a set of providers. injectMembers
 * takes one value from each provider per call. It hands the event bus to the base overlay
 * fragment's injector first, then sets the four fields declared on the fragment itself. The static
 * inject methods let each of those fields be set on its own.
 */
package com.evnovik.myparish.ui.fragment;

import android.accounts.AccountManager;

import com.evnovik.myparish.store.CommentStore;
import com.evnovik.myparish.store.DiscussionStore;
import com.evnovik.myparish.store.UserStore;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

public final class CommentReplyFragment_MembersInjector implements MembersInjector<CommentReplyFragment> {
  /**
   * Its value goes to BaseOverlayFragment_MembersInjector rather than to a method of this class.
   */
  private final Provider<EventBus> eventBusProvider;

  private final Provider<UserStore> userStoreProvider;

  private final Provider<DiscussionStore> discussionStoreProvider;

  private final Provider<CommentStore> commentStoreProvider;

  private final Provider<AccountManager> accountManagerProvider;

  public CommentReplyFragment_MembersInjector(Provider<EventBus> eventBusProvider, Provider<UserStore> userStoreProvider, Provider<DiscussionStore> discussionStoreProvider, Provider<CommentStore> commentStoreProvider, Provider<AccountManager> accountManagerProvider) {  
    this.eventBusProvider = eventBusProvider;
    this.userStoreProvider = userStoreProvider;
    this.discussionStoreProvider = discussionStoreProvider;
    this.commentStoreProvider = commentStoreProvider;
    this.accountManagerProvider = accountManagerProvider;
  }

  @Override
  public void injectMembers(CommentReplyFragment instance) {  
    // Provider.get is called at injection time, so each injected fragment receives whatever the
    // provider returns at that moment.
    BaseOverlayFragment_MembersInjector.injectEventBus(instance, eventBusProvider.get());
    injectUserStore(instance, userStoreProvider.get());
    injectDiscussionStore(instance, discussionStoreProvider.get());
    injectCommentStore(instance, commentStoreProvider.get());
    injectAccountManager(instance, accountManagerProvider.get());
  }

  /**
   * A plain field assignment. It works because the fragment's fields are package-private and this
   * class is in the same package.
   */
  public static void injectUserStore(CommentReplyFragment instance, UserStore userStore) {  
    instance.userStore = userStore;
  }

  public static void injectDiscussionStore(CommentReplyFragment instance, DiscussionStore discussionStore) {  
    instance.discussionStore = discussionStore;
  }

  public static void injectCommentStore(CommentReplyFragment instance, CommentStore commentStore) {  
    instance.commentStore = commentStore;
  }

  public static void injectAccountManager(CommentReplyFragment instance, AccountManager accountManager) {  
    instance.accountManager = accountManager;
  }
}
