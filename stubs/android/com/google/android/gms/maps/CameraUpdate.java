// Stand-in for Google Play services' com.google.android.gms.maps.CameraUpdate (host service, not on this build's class path).
// A change of camera position, made by CameraUpdateFactory and applied by GoogleMap.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public abstract class CameraUpdate {
    CameraUpdate() {
    }

    abstract CameraPosition apply(CameraPosition current);
}
