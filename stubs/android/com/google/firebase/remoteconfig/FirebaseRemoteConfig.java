// Stand-in for Firebase's com.google.firebase.remoteconfig.FirebaseRemoteConfig (host service, not served here).
// Answers from the activated values, which a run sets with setRemoteValues (none by default, so the app asks for no
// update), then from the in-app defaults, then with the static defaults ("", false, 0).
package com.google.firebase.remoteconfig;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class FirebaseRemoteConfig {
    private static final Pattern TRUE = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);
    private static FirebaseRemoteConfig instance;
    private static Map<String, String> remoteValues = Collections.emptyMap();

    private final Map<String, String> defaults = new HashMap<>();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) instance = new FirebaseRemoteConfig();
        return instance;
    }

    /** Sets the values the console would serve for this run (replacing any set before). */
    public static synchronized void setRemoteValues(Map<String, String> values) {
        remoteValues = values == null ? Collections.<String, String>emptyMap() : new HashMap<>(values);
    }

    public synchronized void setDefaults(Map<String, Object> values) {
        defaults.clear();
        for (Map.Entry<String, Object> e : values.entrySet()) {
            defaults.put(e.getKey(), e.getValue() == null ? null : String.valueOf(e.getValue()));
        }
    }

    private String value(String key) {
        synchronized (FirebaseRemoteConfig.class) {
            if (remoteValues.containsKey(key)) return remoteValues.get(key);
        }
        synchronized (this) {
            return defaults.get(key);
        }
    }

    public String getString(String key) {
        String value = value(key);
        return value != null ? value : "";
    }

    public boolean getBoolean(String key) {
        String value = value(key);
        return value != null && TRUE.matcher(value).matches();
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(value(key));
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public double getDouble(String key) {
        try {
            return Double.parseDouble(value(key));
        } catch (NullPointerException | NumberFormatException e) {
            return 0.0;
        }
    }
}
