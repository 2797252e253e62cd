/*
 * Keeps the last and next confession dates in one private SharedPreferences file as millisecond
 * longs. Dates are written with commit and read back as Date objects.
 */
package com.evnovik.myparish.store;

import android.content.Context;

import java.util.Date;

@SuppressWarnings("WeakerAccess")
public class ConfessionDateStore {

    public static final String CONFESSION_DATE_PREF_KEY = "CONFESSION_DATE_PREFS";

    public static final String LAST_CONFESSION_DATE_KEY = "KEY_LAST_CONFESSION_DATE";

    public static final String NEXT_CONFESSION_DATE_KEY = "KEY_NEXT_CONFESSION_DATE";

    public static void setLastConfessionDate(Context c, Date lastConfessionDate) {
        // The date must be non-null, since getTime is called on it. commit writes synchronously,
        // and its success flag is ignored.
        c.getSharedPreferences(CONFESSION_DATE_PREF_KEY, Context.MODE_PRIVATE)
         .edit()
         .putLong(LAST_CONFESSION_DATE_KEY, lastConfessionDate.getTime())
         .commit();
    }

    public static void setNextConfessionDate(Context c, Date nextConfessionDate) {
        c.getSharedPreferences(CONFESSION_DATE_PREF_KEY, Context.MODE_PRIVATE)
         .edit()
         .putLong(NEXT_CONFESSION_DATE_KEY, nextConfessionDate.getTime())
         .commit();
    }

    public static Date getNextConfessionDate(Context c) {
        long datetimeLong = c.getSharedPreferences(CONFESSION_DATE_PREF_KEY, Context.MODE_PRIVATE)
                             .getLong(NEXT_CONFESSION_DATE_KEY, 0);
        // Zero is the default for a missing key, so it reads as null. A stored epoch instant would
        // also come back as null.
        return 0 == datetimeLong ? null : new Date(datetimeLong);
    }

    public static Date getLastConfessionDate(Context c) {
        long datetimeLong = c.getSharedPreferences(CONFESSION_DATE_PREF_KEY, Context.MODE_PRIVATE)
                             .getLong(LAST_CONFESSION_DATE_KEY, 0);
        return 0 == datetimeLong ? null : new Date(datetimeLong);
    }

}
