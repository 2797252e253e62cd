/*
 * Fills a LocaleChangeReceiver's userStore and preferenceStore fields from their providers.
 * injectMembers resolves and assigns the user store first, then the preference store; the static
 * inject methods write the package-visible fields directly and can be used with values already at
 * hand.
 */
package com.evnovik.myparish;

import com.evnovik.myparish.store.PreferenceStore;
import com.evnovik.myparish.store.UserStore;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LocaleChangeReceiver_MembersInjector implements MembersInjector<LocaleChangeReceiver>
{
    private final Provider<PreferenceStore> preferenceStoreProvider;
    private final Provider<UserStore> userStoreProvider;
    
    /**
     * Arguments come user store first, preference store second, the reverse of the field
     * declaration order.
     */
    public LocaleChangeReceiver_MembersInjector(final Provider<UserStore> userStoreProvider, final Provider<PreferenceStore> preferenceStoreProvider) {
        this.userStoreProvider = userStoreProvider;
        this.preferenceStoreProvider = preferenceStoreProvider;
    }
    
    public static void injectPreferenceStore(final LocaleChangeReceiver localeChangeReceiver, final PreferenceStore preferenceStore) {
        localeChangeReceiver.preferenceStore = preferenceStore;
    }
    
    public static void injectUserStore(final LocaleChangeReceiver localeChangeReceiver, final UserStore userStore) {
        localeChangeReceiver.userStore = userStore;
    }
    
    @Override
    public void injectMembers(final LocaleChangeReceiver localeChangeReceiver) {
        // Each call resolves fresh values from both providers.
        injectUserStore(localeChangeReceiver, this.userStoreProvider.get());
        injectPreferenceStore(localeChangeReceiver, this.preferenceStoreProvider.get());
    }
}
