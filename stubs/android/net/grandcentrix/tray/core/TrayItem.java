// Stand-in for Tray's net.grandcentrix.tray.core.TrayItem (net.grandcentrix.tray:tray, not served here): one stored pair.
package net.grandcentrix.tray.core;

public class TrayItem {
    private final String key;
    private final String value;

    public TrayItem(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String key() {
        return key;
    }

    public String value() {
        return value;
    }
}
