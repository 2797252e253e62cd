// Stand-in for Tray's net.grandcentrix.tray.TrayPreferences (net.grandcentrix.tray:tray, not served here).
// A named, versioned module of preferences over a TrayStorage. Values are kept as strings and parsed when read;
// the one-argument getters throw ItemNotFoundException for a missing key.
package net.grandcentrix.tray;

import android.content.Context;

import net.grandcentrix.tray.core.ItemNotFoundException;
import net.grandcentrix.tray.core.TrayItem;
import net.grandcentrix.tray.core.TrayStorage;

import java.util.Collection;

/**
 * Reads and writes one module's values through a TrayStorage, and the typed getters parse the
 * stored strings. The version argument is ignored here, whereas Tray records each module's version
 * and calls onCreate or onUpgrade when it changes.
 */
public class TrayPreferences {
    private final TrayStorage storage;

    public TrayPreferences(Context context, String module, int version) {
        this(context, module, version, TrayStorage.Type.USER);
    }

    public TrayPreferences(Context context, String module, int version, TrayStorage.Type type) {
        this.storage = new TrayStorage(context, module, type);
    }

    public Collection<TrayItem> getAll() {
        return storage.getAll();
    }

    public boolean put(String key, String value) {
        return storage.put(key, value);
    }

    public boolean put(String key, int value) {
        return storage.put(key, value);
    }

    public boolean put(String key, long value) {
        return storage.put(key, value);
    }

    public boolean put(String key, boolean value) {
        return storage.put(key, value);
    }

    public boolean remove(String key) {
        return storage.remove(key);
    }

    private String require(String key) throws ItemNotFoundException {
        TrayItem item = storage.get(key);
        if (item == null) throw new ItemNotFoundException("Value for Key <" + key + "> not found");
        return item.value();
    }

    public String getString(String key) throws ItemNotFoundException {
        return require(key);
    }

    public String getString(String key, String defaultValue) {
        try {
            return require(key);
        } catch (ItemNotFoundException e) {
            return defaultValue;
        }
    }

    public boolean getBoolean(String key) throws ItemNotFoundException {
        return Boolean.parseBoolean(require(key));
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        try {
            return getBoolean(key);
        } catch (ItemNotFoundException e) {
            return defaultValue;
        }
    }

    public int getInt(String key) throws ItemNotFoundException {
        return Integer.parseInt(require(key));
    }

    public int getInt(String key, int defaultValue) {
        try {
            return getInt(key);
        } catch (ItemNotFoundException e) {
            return defaultValue;
        }
    }

    public long getLong(String key) throws ItemNotFoundException {
        return Long.parseLong(require(key));
    }

}
