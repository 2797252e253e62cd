// Stand-in for Firebase's com.google.firebase.analytics.FirebaseAnalytics (host service, not served here).
// Checks events and user properties as Analytics does and writes them to the log (tag "FA") instead of uploading them.
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.regex.Pattern;

public final class FirebaseAnalytics {
    private static final String TAG = "FA";
    private static final Pattern NAME = Pattern.compile("[A-Za-z][A-Za-z0-9_]*");
    private static FirebaseAnalytics instance;

    private boolean collectionEnabled = true;

    public static final class Param {
        public static final String ITEM_ID = "item_id";
        public static final String ITEM_NAME = "item_name";
        public static final String ITEM_CATEGORY = "item_category";
        public static final String CONTENT_TYPE = "content_type";
        public static final String SCREEN_NAME = "screen_name";
        public static final String SCREEN_CLASS = "screen_class";
        public static final String VALUE = "value";

        private Param() {
        }
    }

    public static final class Event {
        public static final String SCREEN_VIEW = "screen_view";
        public static final String SELECT_CONTENT = "select_content";
        public static final String SHARE = "share";

        private Event() {
        }
    }

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        // Kept only in memory, so collection is enabled again after a process restart; the real
        // setting persists across app sessions.
        collectionEnabled = enabled;
    }

    public void logEvent(String name, Bundle params) {
        if (!collectionEnabled) return;
        // Only form, length and reserved prefixes are checked; event names Analytics reserves for
        // itself are not rejected here.
        if (!valid(name, 40)) {
            Log.w(TAG, "Invalid event name, event not logged: " + name);
            return;
        }
        StringBuilder text = new StringBuilder("Logging event: ").append(name);
        if (params != null) {
            for (String key : params.keySet()) {
                if (!valid(key, 40)) {
                    Log.w(TAG, "Invalid event parameter name, parameter dropped: " + key);
                    continue;
                }
                // Values are logged as given; Analytics' limits on value length and parameter
                // count are not checked.
                text.append(' ').append(key).append('=').append(params.get(key));
            }
        }
        Log.i(TAG, text.toString());
    }

    public void setUserProperty(String name, String value) {
        if (!collectionEnabled) return;
        if (!valid(name, 24) || (value != null && value.length() > 36)) {
            Log.w(TAG, "Invalid user property, not set: " + name + "=" + value);
            return;
        }
        Log.i(TAG, "Setting user property: " + name + "=" + value);
    }

    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
        Bundle params = new Bundle();
        params.putString(Param.SCREEN_NAME, screenName);
        params.putString(Param.SCREEN_CLASS, screenClassOverride != null ? screenClassOverride : activity.getClass().getSimpleName());
        logEvent(Event.SCREEN_VIEW, params);
    }

    private static boolean valid(String name, int maxLength) {
        return name != null && name.length() <= maxLength && NAME.matcher(name).matches()
                && !name.startsWith("firebase_") && !name.startsWith("google_") && !name.startsWith("ga_");
    }
}
