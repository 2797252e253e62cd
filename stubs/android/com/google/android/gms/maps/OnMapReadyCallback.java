// Stand-in for Google Play services' com.google.android.gms.maps.OnMapReadyCallback (host service, not on this build's class path).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
