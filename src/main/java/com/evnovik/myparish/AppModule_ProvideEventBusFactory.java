/*
 * Supplies the app's EventBus for injection: get() passes the stored AppModule to the static
 * provideEventBus, which calls the module's provideEventBus and returns its result.
 */
package com.evnovik.myparish;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import org.greenrobot.eventbus.EventBus;

public final class AppModule_ProvideEventBusFactory implements Factory<EventBus>
{
    private final AppModule module;
    
    public AppModule_ProvideEventBusFactory(final AppModule module) {
        this.module = module;
    }
    
    public static AppModule_ProvideEventBusFactory create(final AppModule appModule) {
        return new AppModule_ProvideEventBusFactory(appModule);
    }
    
    public static EventBus provideEventBus(final AppModule appModule) {
        // A null from the module throws here instead of reaching any consumer.
        return Preconditions.checkNotNullFromProvides(appModule.provideEventBus());
    }
    
    @Override
    public EventBus get() {
        return provideEventBus(this.module);
    }
}
