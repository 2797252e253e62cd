// Stand-in for com.nshmura.snappysmoothscroller.SnapType (snappysmoothscroller, not served here): where a smooth
// scroll leaves its target item.
package com.nshmura.snappysmoothscroller;

public enum SnapType {
    /** Just make the item visible. */
    VISIBLE,
    /** Align the item's start with the list's start. */
    START,
    /** Align the item's end with the list's end. */
    END,
    /** Center the item in the list. */
    CENTER
}
