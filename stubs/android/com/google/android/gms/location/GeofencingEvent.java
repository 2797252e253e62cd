// Stand-in for Google Play services' com.google.android.gms.location.GeofencingEvent (host service, not on this build's class path).
// Reads a geofence transition, its triggering geofences and location (or an error code) from the intent that
// delivered it. newIntent() builds such an intent, as GeofencingClient does when a transition happens.
package com.google.android.gms.location;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class GeofencingEvent {
    public static final String EXTRA_ERROR_CODE = "gms_error_code";
    public static final String EXTRA_TRANSITION = "com.google.android.location.intent.extra.transition";
    public static final String EXTRA_GEOFENCE_LIST = "com.google.android.location.intent.extra.geofence_list";
    public static final String EXTRA_TRIGGERING_LOCATION = "com.google.android.location.intent.extra.triggering_location";

    private final int errorCode;
    private final int geofenceTransition;
    private final List<Geofence> triggeringGeofences;
    private final Location triggeringLocation;

    private GeofencingEvent(int errorCode, int geofenceTransition, List<Geofence> triggeringGeofences, Location triggeringLocation) {
        this.errorCode = errorCode;
        this.geofenceTransition = geofenceTransition;
        this.triggeringGeofences = triggeringGeofences;
        this.triggeringLocation = triggeringLocation;
    }

    public static GeofencingEvent fromIntent(Intent intent) {
        if (intent == null) return null;
        int errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, -1);
        int transition = intent.getIntExtra(EXTRA_TRANSITION, -1);
        if (transition != Geofence.GEOFENCE_TRANSITION_ENTER && transition != Geofence.GEOFENCE_TRANSITION_EXIT
                && transition != Geofence.GEOFENCE_TRANSITION_DWELL) {
            transition = -1;
        }
        List<Geofence> geofences = null;
        ArrayList<Parcelable> list = intent.getParcelableArrayListExtra(EXTRA_GEOFENCE_LIST);
        if (list != null) {
            geofences = new ArrayList<>();
            for (Parcelable item : list) geofences.add(Geofence.fromBundle((Bundle) item));
        }
        Location location = intent.getParcelableExtra(EXTRA_TRIGGERING_LOCATION);
        return new GeofencingEvent(errorCode, transition, geofences, location);
    }

    /** Fills an intent with a transition event, as the geofencing service delivers it. */
    public static Intent newIntent(Intent intent, int geofenceTransition, List<Geofence> triggeringGeofences, Location triggeringLocation) {
        ArrayList<Parcelable> list = new ArrayList<>();
        for (Geofence geofence : triggeringGeofences) list.add(geofence.toBundle());
        intent.putExtra(EXTRA_TRANSITION, geofenceTransition);
        intent.putParcelableArrayListExtra(EXTRA_GEOFENCE_LIST, list);
        if (triggeringLocation != null) intent.putExtra(EXTRA_TRIGGERING_LOCATION, triggeringLocation);
        return intent;
    }

    /** Fills an intent with an error event (a GeofenceStatusCodes code). */
    public static Intent newErrorIntent(Intent intent, int errorCode) {
        return intent.putExtra(EXTRA_ERROR_CODE, errorCode);
    }

    public boolean hasError() {
        return errorCode != -1;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getGeofenceTransition() {
        return geofenceTransition;
    }

    public List<Geofence> getTriggeringGeofences() {
        return triggeringGeofences;
    }

    public Location getTriggeringLocation() {
        return triggeringLocation;
    }
}
