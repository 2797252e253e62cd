/*
 * Offers one shared instance, plus nested Success and Failure marker types that carry no data.
 */
package com.evnovik.myparish.event;

public final class FavoriteChurchesSyncEvent {
    public static final FavoriteChurchesSyncEvent instance = new FavoriteChurchesSyncEvent();
    private FavoriteChurchesSyncEvent() { }

    public static final class Success { }
    public static final class Failure { }
}
