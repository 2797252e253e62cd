// Stand-in for Google Play services' com.google.android.gms.location.GeofenceStatusCodes (host service, not on this build's class path).
// The constants carry the names the app's callers use.
package com.google.android.gms.location;

import com.google.android.gms.common.api.CommonStatusCodes;

public final class GeofenceStatusCodes extends CommonStatusCodes {
    public static final int NOT_AVAILABLE = 1000;
    public static final int TOO_MANY_GEOFENCES = 1001;
    public static final int TOO_MANY_PENDING_INTENTS = 1002;

    private GeofenceStatusCodes() {
    }

    public static String getStatusCodeString(int statusCode) {
        switch (statusCode) {
            case NOT_AVAILABLE: return "GEOFENCE_NOT_AVAILABLE";
            case TOO_MANY_GEOFENCES: return "GEOFENCE_TOO_MANY_GEOFENCES";
            case TOO_MANY_PENDING_INTENTS: return "GEOFENCE_TOO_MANY_PENDING_INTENTS";
            default: return CommonStatusCodes.getStatusCodeString(statusCode);
        }
    }
}
