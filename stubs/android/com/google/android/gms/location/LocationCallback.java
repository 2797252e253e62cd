// Stand-in for Google Play services' com.google.android.gms.location.LocationCallback (host service, not on this build's class path).
package com.google.android.gms.location;

public class LocationCallback {
    public void onLocationResult(LocationResult result) {
    }
}
