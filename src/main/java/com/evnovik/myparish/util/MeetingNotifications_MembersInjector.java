/*
 * Dagger members injector that fills the userStore field of MeetingNotifications. injectMembers
 * takes a value from the provider on every call and passes it to the static injectUserStore, which
 * assigns the package-visible field directly.
 */
package com.evnovik.myparish.util;

import com.evnovik.myparish.store.UserStore;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * A {@linkplain MembersInjector members injector} for {@link com.evnovik.myparish.util.MeetingNotifications}
 */
public final class MeetingNotifications_MembersInjector implements MembersInjector<MeetingNotifications> {
  private final Provider<UserStore> userStoreProvider;

  public MeetingNotifications_MembersInjector(Provider<UserStore> userStoreProvider) {
    this.userStoreProvider = userStoreProvider;
  }

  public static void injectUserStore(MeetingNotifications instance, UserStore userStore) {
    instance.userStore = userStore;
  }

  @Override
  public void injectMembers(MeetingNotifications instance) {
    injectUserStore(instance, userStoreProvider.get());
  }
}
