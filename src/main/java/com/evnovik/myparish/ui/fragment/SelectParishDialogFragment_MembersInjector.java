/*
 * Dagger member injector that fills four fields of SelectParishDialogFragment from providers given
 * at construction. injectMembers sets the event bus through BaseDialogFragment's own injector,
 * because that field belongs to the superclass, and sets the user store, account manager and
 * preference store through the static methods below. Each injectMembers call asks every provider
 * for a value again, so whether instances are shared depends on how the providers are scoped. The
 * static methods let other generated code inject a single field without a provider.
 */
package com.evnovik.myparish.ui.fragment;

import android.accounts.AccountManager;

import com.evnovik.myparish.store.PreferenceStore;
import com.evnovik.myparish.store.UserStore;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

public final class SelectParishDialogFragment_MembersInjector implements MembersInjector<SelectParishDialogFragment> {
  private final Provider<EventBus> eventBusProvider;

  private final Provider<UserStore> userStoreProvider;

  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<PreferenceStore> preferenceStoreProvider;

  public SelectParishDialogFragment_MembersInjector(Provider<EventBus> eventBusProvider, Provider<UserStore> userStoreProvider, Provider<AccountManager> accountManagerProvider, Provider<PreferenceStore> preferenceStoreProvider) {
    this.eventBusProvider = eventBusProvider;
    this.userStoreProvider = userStoreProvider;
    this.accountManagerProvider = accountManagerProvider;
    this.preferenceStoreProvider = preferenceStoreProvider;
  }

  @Override
  public void injectMembers(SelectParishDialogFragment instance) {
    // The superclass field is injected first, then this class's fields in declaration order.
    BaseDialogFragment_MembersInjector.injectEventBus(instance, eventBusProvider.get());
    injectUserStore(instance, userStoreProvider.get());
    injectAccountManager(instance, accountManagerProvider.get());
    injectPreferenceStore(instance, preferenceStoreProvider.get());
  }

  public static void injectUserStore(SelectParishDialogFragment instance,
      UserStore userStore) {
    instance.userStore = userStore;
  }

  public static void injectAccountManager(SelectParishDialogFragment instance,
      AccountManager accountManager) {
    instance.accountManager = accountManager;
  }

  public static void injectPreferenceStore(SelectParishDialogFragment instance,
      PreferenceStore preferenceStore) {
    instance.preferenceStore = preferenceStore;
  }
}
