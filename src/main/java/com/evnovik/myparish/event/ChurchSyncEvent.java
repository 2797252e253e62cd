/*
 * Offers one shared instance, plus nested Success and Failure marker types that carry no data.
 */
package com.evnovik.myparish.event;

public final class ChurchSyncEvent {
    public static final ChurchSyncEvent instance = new ChurchSyncEvent();
    private ChurchSyncEvent() { }

    public static final class Success { }
    public static final class Failure { }
}
