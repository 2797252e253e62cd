/*
 * Supplies FindMyParishActivity's injected fields from three providers. injectMembers gives the
 * event bus and preference store to the base class through BaseActivity_MembersInjector, then sets
 * the account manager through setAccountManager. Each provider is read once per injectMembers
 * call.
 */
package com.evnovik.myparish.ui.activity;

import android.accounts.AccountManager;

import com.evnovik.myparish.store.PreferenceStore;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

public final class FindMyParishActivity_MembersInjector implements MembersInjector<FindMyParishActivity> {
	private final Provider<EventBus> eventBusProvider;

	private final Provider<PreferenceStore> preferenceStoreProvider;

	private final Provider<AccountManager> accountManagerProvider;

	public FindMyParishActivity_MembersInjector(
			Provider<EventBus> eventBusProvider,
			Provider<PreferenceStore> preferenceStoreProvider,
			Provider<AccountManager> accountManagerProvider) {
		this.eventBusProvider = eventBusProvider;

		this.preferenceStoreProvider = preferenceStoreProvider;

		this.accountManagerProvider = accountManagerProvider;
	}

	@Override
	public void injectMembers(FindMyParishActivity instance) {
		BaseActivity_MembersInjector.injectEventBus(instance, eventBusProvider.get());
		BaseActivity_MembersInjector.injectPreferenceStore(instance, preferenceStoreProvider.get());
		setAccountManager(instance, accountManagerProvider.get());
	}

	/**
	 * Writes the field directly, so it works outside injectMembers with whatever value is given,
	 * null included.
	 */
	public static void setAccountManager(
			FindMyParishActivity instance, AccountManager accountManager) {
		instance.accountManager = accountManager;
	}
}
