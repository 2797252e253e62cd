/*
 * Fills the four injected fields of an AccountAuthenticator from providers given at construction.
 * injectMembers takes one value from each provider per call and passes it to the matching static
 * setter. The setters write AccountAuthenticator's package-private fields directly, which is why
 * those fields are not private and why this class sits in the same package.
 */
package com.evnovik.myparish.authentication;

import android.accounts.AccountManager;

import com.evnovik.myparish.store.AuthenticationStore;
import com.evnovik.myparish.store.UserStore;

import dagger.MembersInjector;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class AccountAuthenticator_MembersInjector implements MembersInjector<AccountAuthenticator> {
  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<AuthenticationStore> authenticationStoreProvider;

  private final Provider<UserStore> userStoreProvider;

  private final Provider<Retrofit> retrofitProvider;

  public AccountAuthenticator_MembersInjector(Provider<AccountManager> accountManagerProvider, Provider<AuthenticationStore> authenticationStoreProvider, Provider<UserStore> userStoreProvider, Provider<Retrofit> retrofitProvider) {
    this.accountManagerProvider = accountManagerProvider;
    this.authenticationStoreProvider = authenticationStoreProvider;
    this.userStoreProvider = userStoreProvider;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public void injectMembers(AccountAuthenticator instance) {
    injectAccountManager(instance, accountManagerProvider.get());
    injectAuthenticationStore(instance, authenticationStoreProvider.get());
    injectUserStore(instance, userStoreProvider.get());
    injectRetrofit(instance, retrofitProvider.get());
  }

  /**
   * Can be called on its own to set a single field; it does no null check.
   */
  public static void injectAccountManager(AccountAuthenticator instance, AccountManager accountManager) {
    instance.accountManager = accountManager;
  }

  public static void injectAuthenticationStore(AccountAuthenticator instance, AuthenticationStore authenticationStore) {
    instance.authenticationStore = authenticationStore;
  }

  public static void injectUserStore(AccountAuthenticator instance, UserStore userStore) {
    instance.userStore = userStore;
  }

  public static void injectRetrofit(AccountAuthenticator instance, Retrofit retrofit) {
    instance.retrofit = retrofit;
  }
}
