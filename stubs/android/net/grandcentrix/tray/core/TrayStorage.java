// Stand-in for Tray's net.grandcentrix.tray.core.TrayStorage (net.grandcentrix.tray:tray, not served here).
// Stores one module's pairs as strings in its own SharedPreferences file; USER and DEVICE data go to separate files
// ("tray.user.<module>", "tray.device.<module>"), so device data can be kept out of backups.
package net.grandcentrix.tray.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

public class TrayStorage {
    public enum Type {
        UNDEFINED, USER, DEVICE
    }

    private final SharedPreferences prefs;

    public TrayStorage(Context context, String module, Type type) {
        String file = "tray." + (type == Type.DEVICE ? Type.DEVICE : Type.USER).name().toLowerCase() + "." + module;
        prefs = context.getApplicationContext().getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public TrayItem get(String key) {
        String value = prefs.getString(key, null);
        return value == null && !prefs.contains(key) ? null : new TrayItem(key, value);
    }

    public boolean put(String key, Object value) {
        return prefs.edit().putString(key, value == null ? null : String.valueOf(value)).commit();
    }

    public boolean remove(String key) {
        return prefs.edit().remove(key).commit();
    }

    public Collection<TrayItem> getAll() {
        Collection<TrayItem> items = new ArrayList<>();
        for (Map.Entry<String, ?> e : prefs.getAll().entrySet()) {
            items.add(new TrayItem(e.getKey(), e.getValue() == null ? null : String.valueOf(e.getValue())));
        }
        return items;
    }
}
