/*
 * Fills the injected fields of a LoginActivity from Dagger providers. injectMembers first sets the
 * event bus and preference store that BaseActivity declares, through BaseActivity_MembersInjector,
 * and then sets the activity's own fields. Each provider is stored at construction and read once
 * per injection. Each static method writes a single field and can also be called on its own.
 */
package com.evnovik.myparish.ui.activity;

import android.accounts.AccountManager;

import com.evnovik.myparish.store.AuthenticationStore;
import com.evnovik.myparish.store.PreferenceStore;
import com.evnovik.myparish.store.UserStore;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Retrofit;

public final class LoginActivity_MembersInjector implements MembersInjector<LoginActivity> {
    /**
     * Feeds LoginActivity's own eventBus2 field; eventBusProvider feeds the BaseActivity event bus
     * instead.
     */
    private final Provider<EventBus> busProvider;
    private final Provider<EventBus> eventBusProvider;
    private final Provider<PreferenceStore> preferenceStoreProvider;
    /**
     * Feeds LoginActivity's preferenceStore2 field; preferenceStoreProvider feeds the BaseActivity
     * preference store instead.
     */
    private final Provider<PreferenceStore> settingsStoreProvider;
    private final Provider<AccountManager> accountManagerProvider;
    private final Provider<AuthenticationStore> authenticationStoreProvider;
    private final Provider<Retrofit> retrofitProvider;
    private final Provider<UserStore> userStoreProvider;

    /**
     * The parameter order differs from the field order above. Callers must follow this list: the
     * two EventBus slots share a type, as do the two PreferenceStore slots, so a swap would still
     * compile.
     */
    public LoginActivity_MembersInjector(Provider<EventBus> eventBusProvider,
            Provider<PreferenceStore> preferenceStoreProvider, Provider<UserStore> userStoreProvider, Provider<EventBus> busProvider,
            Provider<PreferenceStore> settingsStoreProvider, Provider<AuthenticationStore> authenticationStoreProvider,
            Provider<AccountManager> accountManagerProvider, Provider<Retrofit> retrofitProvider) {
        this.eventBusProvider = eventBusProvider;
        this.preferenceStoreProvider = preferenceStoreProvider;
        this.userStoreProvider = userStoreProvider;
        this.busProvider = busProvider;
        this.settingsStoreProvider = settingsStoreProvider;
        this.authenticationStoreProvider = authenticationStoreProvider;
        this.accountManagerProvider = accountManagerProvider;
        this.retrofitProvider = retrofitProvider;
    }

    @Override
    public void injectMembers(LoginActivity instance) {
        // Base-class fields are set before the subclass fields. Each get() runs once here, so
        // whether paired fields receive the same instance depends on what the providers return.
        BaseActivity_MembersInjector.injectEventBus(instance, eventBusProvider.get());
        BaseActivity_MembersInjector.injectPreferenceStore(instance, preferenceStoreProvider.get());
        injectUserStore(instance, userStoreProvider.get());
        injectEventBus(instance, busProvider.get());
        injectPreferenceStore(instance, settingsStoreProvider.get());
        injectAuthenticationStore(instance, authenticationStoreProvider.get());
        injectAccountManager(instance, accountManagerProvider.get());
        injectRetrofit(instance, retrofitProvider.get());
    }

    /**
     * Assigns the field directly, so the field must stay visible to this package.
     */
    public static void injectUserStore(LoginActivity instance, UserStore userStore) {
        instance.userStore = userStore;
    }

    public static void injectEventBus(LoginActivity instance, EventBus eventBus) {
        instance.eventBus2 = eventBus;
    }

    public static void injectPreferenceStore(LoginActivity instance, PreferenceStore preferenceStore2) {
        instance.preferenceStore2 = preferenceStore2;
    }

    public static void injectAuthenticationStore(LoginActivity instance, AuthenticationStore authenticationStore) {
        instance.authenticationStore = authenticationStore;
    }

    public static void injectAccountManager(LoginActivity instance, AccountManager accountManager) {
        instance.accountManager = accountManager;
    }

    public static void injectRetrofit(LoginActivity instance, Retrofit retrofit) {
        instance.retrofit = retrofit;
    }
}
