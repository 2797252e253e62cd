/*
 * Assigns a SyncChurchJob's eventBus and userStore fields through Dagger's MembersInjector
 * contract. injectMembers takes a value from each stored provider and passes it to the static
 * setter that writes the job's field directly.
 */
package com.evnovik.myparish.sync.church;

import com.evnovik.myparish.store.UserStore;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

public final class SyncChurchJob_MembersInjector implements MembersInjector<SyncChurchJob> {
  private final Provider<EventBus> eventBusProvider;

  private final Provider<UserStore> userStoreProvider;

  public SyncChurchJob_MembersInjector(
      Provider<EventBus> eventBusProvider, Provider<UserStore> userStoreProvider) {
    this.eventBusProvider = eventBusProvider;
    this.userStoreProvider = userStoreProvider;
  }

  @Override
  public void injectMembers(SyncChurchJob instance) {
    setEventBus(instance, eventBusProvider.get());
    setUserStore(instance, userStoreProvider.get());
  }

  public static void setEventBus(SyncChurchJob instance, EventBus eventBus) {
    instance.eventBus = eventBus;
  }

  public static void setUserStore(SyncChurchJob instance, UserStore userStore) {
    instance.userStore = userStore;
  }
}
