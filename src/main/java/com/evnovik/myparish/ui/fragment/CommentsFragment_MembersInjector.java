/*
 * Dagger injector that fills CommentsFragment's @Inject fields: injectMembers takes one instance
 * from each provider, setting the EventBus through the base class's injector first and then the
 * three fields declared in CommentsFragment. The static setters each write a single field without
 * touching the providers.
 */
package com.evnovik.myparish.ui.fragment;

import android.accounts.AccountManager;

import com.evnovik.myparish.store.DiscussionStore;
import com.evnovik.myparish.store.UserStore;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

public final class CommentsFragment_MembersInjector implements MembersInjector<CommentsFragment> {
	private final Provider<DiscussionStore> discussionStoreProvider;

	private final Provider<UserStore> userStoreProvider;

	private final Provider<AccountManager> accountManagerProvider;

	private final Provider<EventBus> eventBusProvider;

	/**
	 * Providers are only stored here; nothing is fetched until injectMembers runs, and each
	 * injection asks the providers again.
	 */
	public CommentsFragment_MembersInjector(Provider<EventBus> eventBusProvider, Provider<DiscussionStore> discussionStoreProvider, Provider<UserStore> userStoreProvider, Provider<AccountManager> accountManagerProvider) {
		this.eventBusProvider = eventBusProvider;
		this.discussionStoreProvider = discussionStoreProvider;
		this.userStoreProvider = userStoreProvider;
		this.accountManagerProvider = accountManagerProvider;
	}

	@Override
	public void injectMembers(CommentsFragment instance) {
		// The event bus field belongs to BaseOverlayFragment, so it is written through that
		// class's injector instead of by a direct field write.
		BaseOverlayFragment_MembersInjector.injectEventBus(instance, eventBusProvider.get());
		instance.discussionStore = discussionStoreProvider.get();
		instance.userStore = userStoreProvider.get();
		instance.accountManager = accountManagerProvider.get();
	}

	/**
	 * Writes only this one field, leaving the others as they are.
	 */
	public static void setDiscussionStore(CommentsFragment instance, DiscussionStore discussionStore) {
		instance.discussionStore = discussionStore;
	}

	public static void setUserStore(CommentsFragment instance, UserStore userStore) {
		instance.userStore = userStore;
	}

	public static void setAccountManager(CommentsFragment instance, AccountManager accountManager) {
		instance.accountManager = accountManager;
	}
}
