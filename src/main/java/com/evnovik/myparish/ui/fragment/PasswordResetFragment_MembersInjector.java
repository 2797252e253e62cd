/*
 * Fills PasswordResetFragment's AuthenticationStore field, either through injectMembers, which
 * asks the provider for an instance on each call, or through the static setter when a store is
 * already at hand.
 */
package com.evnovik.myparish.ui.fragment;

import com.evnovik.myparish.store.AuthenticationStore;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PasswordResetFragment_MembersInjector implements MembersInjector<PasswordResetFragment> {
  private final Provider<AuthenticationStore> authenticationStoreProvider;

  public PasswordResetFragment_MembersInjector(
      Provider<AuthenticationStore> authenticationStoreProvider) {
    this.authenticationStoreProvider = authenticationStoreProvider;
  }

  /**
   * Writes the field directly, so the field must not be private.
   */
  public static void injectAuthenticationStore(PasswordResetFragment instance, AuthenticationStore authenticationStore) {
    instance.authenticationStore = authenticationStore;
  }

  @Override
  public void injectMembers(PasswordResetFragment instance) {
    injectAuthenticationStore(instance, authenticationStoreProvider.get());
  }
}
