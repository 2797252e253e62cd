// Stand-in for Tray's net.grandcentrix.tray.core.ItemNotFoundException (net.grandcentrix.tray:tray, not served here).
package net.grandcentrix.tray.core;

public class ItemNotFoundException extends Exception {
    public ItemNotFoundException(String detailMessage) {
        super(detailMessage);
    }
}
