/*
 * Sets GeocoderIntentService's eventBus field from its provider; injectMembers fetches one
 * EventBus and writes it through the static injectEventBus, which assigns the package-visible
 * field directly.
 */
package com.evnovik.myparish;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

public final class GeocoderIntentService_MembersInjector implements MembersInjector<GeocoderIntentService>
{
    private final Provider<EventBus> eventBusProvider;
    
    public GeocoderIntentService_MembersInjector(final Provider<EventBus> eventBusProvider) {
        this.eventBusProvider = eventBusProvider;
    }
    
    public static void injectEventBus(final GeocoderIntentService geocoderIntentService, final EventBus eventBus) {
        geocoderIntentService.eventBus = eventBus;
    }
    
    @Override
    public void injectMembers(final GeocoderIntentService geocoderIntentService) {
        // The provider is consulted on each injection, not at construction.
        injectEventBus(geocoderIntentService, this.eventBusProvider.get());
    }
}
