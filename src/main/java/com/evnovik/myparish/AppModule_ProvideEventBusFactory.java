package com.evnovik.myparish;

import N1.d_2;

import org.greenrobot.eventbus.EventBus;

/**
 * Dagger factory for the EventBus. It keeps no instance, so every get() calls
 * AppModule.provideEventBus again.
 */
public final class AppModule_ProvideEventBusFactory implements N1.b_2<EventBus>
{
    private final AppModule module;
    
    public AppModule_ProvideEventBusFactory(final AppModule module) {
        this.module = module;
    }
    
    public static AppModule_ProvideEventBusFactory create(final AppModule appModule) {
        return new AppModule_ProvideEventBusFactory(appModule);
    }
    
    public static EventBus provideEventBus(final AppModule appModule) {
        return d_2.d(appModule.provideEventBus());
    }
    
    @Override
    public EventBus get() {
        return provideEventBus(this.module);
    }
}
