/*
 * Fills the four @Inject fields of EditAccountFragment from Dagger providers. injectMembers calls
 * get() on each provider every time it runs, so each fragment gets whatever its provider supplies
 * at that moment. The static methods set one field each, for callers that already hold the value.
 */
package com.evnovik.myparish.ui.fragment;

import android.accounts.AccountManager;

import com.evnovik.myparish.store.AuthenticationStore;
import com.evnovik.myparish.store.UserStore;

import dagger.MembersInjector;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class EditAccountFragment_MembersInjector
    implements MembersInjector<EditAccountFragment> {
  /**
   * Providers are kept instead of values, so nothing is obtained until injectMembers runs.
   */
  private final Provider<UserStore> userStoreProvider;

  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<AuthenticationStore> authenticationStoreProvider;

  private final Provider<Retrofit> retrofitProvider;

  public EditAccountFragment_MembersInjector(
      Provider<UserStore> userStoreProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<AuthenticationStore> authenticationStoreProvider,
      Provider<Retrofit> retrofitProvider) {
    this.userStoreProvider = userStoreProvider;
    this.accountManagerProvider = accountManagerProvider;
    this.authenticationStoreProvider = authenticationStoreProvider;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public void injectMembers(EditAccountFragment instance) {
    // The fields are written directly, so in the fragment they must not be private.
    instance.userStore = userStoreProvider.get();
    instance.accountManager = accountManagerProvider.get();
    instance.authenticationStore = authenticationStoreProvider.get();
    instance.retrofit = retrofitProvider.get();
  }

  public static void injectUserStore(
      EditAccountFragment instance, UserStore userStore) {
    instance.userStore = userStore;
  }

  public static void injectAccountManager(
      EditAccountFragment instance, AccountManager accountManager) {
    instance.accountManager = accountManager;
  }

  public static void injectAuthenticationStore(
      EditAccountFragment instance, AuthenticationStore authenticationStore) {
    instance.authenticationStore = authenticationStore;
  }

  public static void injectRetrofit(
      EditAccountFragment instance, Retrofit retrofit) {
    instance.retrofit = retrofit;
  }
}
