// Stand-in for Tray's net.grandcentrix.tray.AppPreferences (net.grandcentrix.tray:tray, not served here):
// the app's default Tray module, named after the package.
package net.grandcentrix.tray;

import android.content.Context;

public class AppPreferences extends TrayPreferences {
    public AppPreferences(Context context) {
        super(context, context.getPackageName(), 1);
    }
}
