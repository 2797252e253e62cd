/*
 * Sets the eventBus field of a BaseDialogFragment from a Provider; the static method also allows
 * direct assignment.
 */
package com.evnovik.myparish.ui.fragment;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

public final class BaseDialogFragment_MembersInjector
    implements MembersInjector<BaseDialogFragment> {
  private final Provider<EventBus> eventBusProvider;

  public BaseDialogFragment_MembersInjector(Provider<EventBus> eventBusProvider) {
    this.eventBusProvider = eventBusProvider;
  }

  public static void injectEventBus(BaseDialogFragment instance, EventBus eventBus) {
    instance.eventBus = eventBus;
  }

  @Override
  public void injectMembers(BaseDialogFragment instance) {
    // The provider is asked for an instance on every injection, and the field is set to whatever
    // it returns.
    injectEventBus(instance, eventBusProvider.get());
  }
}
