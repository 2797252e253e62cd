/*
 * Fills LoginFragment's authenticationStore field for Dagger. injectMembers takes a store from the
 * provider on each call and passes it to the static helper, which writes the package-visible field
 * directly.
 */
package com.evnovik.myparish.ui.fragment;

import com.evnovik.myparish.store.AuthenticationStore;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LoginFragment_MembersInjector implements MembersInjector<LoginFragment> {
  private final Provider<AuthenticationStore> authenticationStoreProvider;

  public LoginFragment_MembersInjector(Provider<AuthenticationStore> authenticationStoreProvider) {
    this.authenticationStoreProvider = authenticationStoreProvider;
  }

  @Override
  public void injectMembers(LoginFragment instance) {
    injectAuthenticationStore(instance, authenticationStoreProvider.get());
  }

  public static void injectAuthenticationStore(LoginFragment instance,
      AuthenticationStore authenticationStore) {
    instance.authenticationStore = authenticationStore;
  }
}
