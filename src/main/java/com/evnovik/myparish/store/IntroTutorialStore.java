/*
 * Reads and writes two boolean flags in the default SharedPreferences that record whether the
 * dashboard and the today-overlay intro tutorials have been shown. Each getter reports false until
 * the matching setter has stored a value.
 */
package com.evnovik.myparish.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class IntroTutorialStore {

    public static boolean isDashboardTutorialShown(Context context) {

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

        return preferences.getBoolean("KEY_INTRO_TUTORIAL_FOR_DASHBOARD", false);
    }

    public static boolean isTodayOverlayTutorialShown(Context context) {

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

        return preferences.getBoolean("KEY_INTRO_TUTORIAL_FOR_TODAY_OVERLAY", false);
    }

    public static void setDashboardTutorialShown(Context context, boolean newValue) {

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

        // commit() writes synchronously on the calling thread; its boolean result is not checked.
        preferences.edit().putBoolean("KEY_INTRO_TUTORIAL_FOR_DASHBOARD", newValue).commit();
    }

    public static void setTodayOverlayTutorialShown(Context context, boolean newValue) {

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

        preferences.edit().putBoolean("KEY_INTRO_TUTORIAL_FOR_TODAY_OVERLAY", newValue).commit();
    }

}
