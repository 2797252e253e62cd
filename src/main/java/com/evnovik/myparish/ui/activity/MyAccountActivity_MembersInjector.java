/*
 * Injects a MyAccountActivity: it sets the two BaseActivity fields through
 * BaseActivity_MembersInjector, then sets the activity's userStore. The providers are kept from
 * construction, and each is read once per injection.
 */
package com.evnovik.myparish.ui.activity;

import com.evnovik.myparish.store.PreferenceStore;
import com.evnovik.myparish.store.UserStore;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

public final class MyAccountActivity_MembersInjector implements MembersInjector<MyAccountActivity> {
    private final Provider<EventBus> eventBusProvider;
    private final Provider<PreferenceStore> preferenceStoreProvider;
    private final Provider<UserStore> userStoreProvider;

    public MyAccountActivity_MembersInjector(Provider<EventBus> eventBusProvider,
            Provider<PreferenceStore> preferenceStoreProvider, Provider<UserStore> userStoreProvider) {
        this.eventBusProvider = eventBusProvider;
        this.preferenceStoreProvider = preferenceStoreProvider;
        this.userStoreProvider = userStoreProvider;
    }

    @Override
    public void injectMembers(MyAccountActivity instance) {
        BaseActivity_MembersInjector.injectEventBus(instance, eventBusProvider.get());
        BaseActivity_MembersInjector.injectPreferenceStore(instance, preferenceStoreProvider.get());
        injectUserStore(instance, userStoreProvider.get());
    }

    /**
     * Writes the field directly, so userStore must stay visible to this package.
     */
    public static void injectUserStore(MyAccountActivity instance, UserStore userStore) {
        instance.userStore = userStore;
    }
}
