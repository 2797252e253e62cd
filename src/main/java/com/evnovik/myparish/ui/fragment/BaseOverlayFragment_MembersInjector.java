/*
 * Sets the eventBus field of a BaseOverlayFragment from a Provider; the static method also allows
 * direct assignment.
 */
package com.evnovik.myparish.ui.fragment;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

public final class BaseOverlayFragment_MembersInjector
    implements MembersInjector<BaseOverlayFragment> {
  private final Provider<EventBus> eventBusProvider;

  public BaseOverlayFragment_MembersInjector(Provider<EventBus> eventBusProvider) {
    this.eventBusProvider = eventBusProvider;
  }

  public static void injectEventBus(BaseOverlayFragment instance, EventBus eventBus) {
    instance.eventBus = eventBus;
  }

  @Override
  public void injectMembers(BaseOverlayFragment instance) {
    // The provider is asked for an instance on every injection, and the field is set to whatever
    // it returns.
    injectEventBus(instance, eventBusProvider.get());
  }
}
