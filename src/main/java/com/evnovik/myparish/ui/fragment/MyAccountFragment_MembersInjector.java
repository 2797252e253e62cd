/*
 * Fills MyAccountFragment's four injected fields from Dagger providers. injectMembers takes one
 * value from each provider and assigns them in order: event bus, group store, account manager,
 * user store. The static setters let each field be set on its own. They write package-private
 * fields directly, so this class must live in the fragment's package.
 */
package com.evnovik.myparish.ui.fragment;

import android.accounts.AccountManager;

import com.evnovik.myparish.store.GroupStore;
import com.evnovik.myparish.store.UserStore;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

public final class MyAccountFragment_MembersInjector implements MembersInjector<MyAccountFragment>
{
    private final Provider<EventBus> eventBusProvider;
    private final Provider<GroupStore> groupStoreProvider;
    private final Provider<AccountManager> accountManagerProvider;
    private final Provider<UserStore> userStoreProvider;

    public MyAccountFragment_MembersInjector(Provider<EventBus> eventBusProvider,
            Provider<GroupStore> groupStoreProvider,
            Provider<AccountManager> accountManagerProvider,
            Provider<UserStore> userStoreProvider)
    {
        this.eventBusProvider = eventBusProvider;
        this.groupStoreProvider = groupStoreProvider;
        this.accountManagerProvider = accountManagerProvider;
        this.userStoreProvider = userStoreProvider;
    }

    public static void injectAccountManager(MyAccountFragment instance, AccountManager accountManager)
    {
        instance.accountManager = accountManager;
    }

    public static void injectEventBus(MyAccountFragment instance, EventBus eventBus)
    {
        instance.eventBus = eventBus;
    }

    public static void injectGroupStore(MyAccountFragment instance, GroupStore groupStore)
    {
        instance.groupStore = groupStore;
    }

    public static void injectUserStore(MyAccountFragment instance, UserStore userStore)
    {
        instance.userStore = userStore;
    }

    @Override
    public void injectMembers(MyAccountFragment instance)
    {
        // Each call asks the providers again. Whether that returns a new instance depends on how
        // each provider is scoped.
        injectEventBus(instance, eventBusProvider.get());
        injectGroupStore(instance, groupStoreProvider.get());
        injectAccountManager(instance, accountManagerProvider.get());
        injectUserStore(instance, userStoreProvider.get());
    }
}
