// Stand-in for Google Play services' com.google.android.gms.location.GeofencingClient (host service, not on this build's class path).
// Keeps the app's geofences (per process, as the service keeps them per app) and watches the platform LocationManager
// while any are registered: each location that enters or leaves a geofence sends that geofence's PendingIntent with a
// GeofencingEvent intent as fill-in. Hosts and tests may also call checkLocation() with a location of their own.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps geofences in static fields shared by every client in the process and judges them here on
 * each platform location fix. Only enter and exit transitions are ever sent: Play services also
 * sends dwell transitions after the loitering delay, which this stub never does. Expired geofences
 * are dropped, with no event, only when the next location is checked.
 */
public class GeofencingClient {
    static final int MAX_GEOFENCES = 100;
    static final int MAX_PENDING_INTENTS = 5;

    private static final class Registration {
        final Geofence geofence;
        final PendingIntent pendingIntent;
        Boolean inside;

        Registration(Geofence geofence, PendingIntent pendingIntent) {
            this.geofence = geofence;
            this.pendingIntent = pendingIntent;
        }
    }

    private static final Map<String, Registration> REGISTRATIONS = new LinkedHashMap<>();
    private static LocationListener watcher;
    private static Context appContext;

    private final Context context;

    GeofencingClient(Context context) {
        this.context = context.getApplicationContext();
        appContext = this.context;
    }

    public Task<Void> addGeofences(GeofencingRequest request, PendingIntent pendingIntent) {
        synchronized (REGISTRATIONS) {
            Set<String> ids = new HashSet<>(REGISTRATIONS.keySet());
            Set<PendingIntent> intents = new HashSet<>();
            for (Registration registration : REGISTRATIONS.values()) intents.add(registration.pendingIntent);
            for (Geofence geofence : request.getGeofences()) ids.add(geofence.getRequestId());
            intents.add(pendingIntent);
            if (ids.size() > MAX_GEOFENCES) return Tasks.forException(new ApiException(new Status(GeofenceStatusCodes.TOO_MANY_GEOFENCES)));
            if (intents.size() > MAX_PENDING_INTENTS) return Tasks.forException(new ApiException(new Status(GeofenceStatusCodes.TOO_MANY_PENDING_INTENTS)));
            List<Registration> added = new ArrayList<>();
            for (Geofence geofence : request.getGeofences()) {
                Registration registration = new Registration(geofence, pendingIntent);
                REGISTRATIONS.put(geofence.getRequestId(), registration);
                added.add(registration);
            }
            LocationManager locationManager = locationManager();
            try {
                startWatching(locationManager);
                Location last = FusedLocationProviderClient.lastKnownLocation(locationManager);
                if (last != null) {
                    for (Registration registration : added) {
                        registration.inside = registration.geofence.contains(last);
                        // Only INITIAL_TRIGGER_ENTER is honoured. A geofence added while the
                        // device is outside it sends no exit event even with INITIAL_TRIGGER_EXIT,
                        // and INITIAL_TRIGGER_DWELL sends nothing, unlike Play services.
                        if (registration.inside && (request.getInitialTrigger() & GeofencingRequest.INITIAL_TRIGGER_ENTER) != 0
                                && (registration.geofence.getTransitionTypes() & Geofence.GEOFENCE_TRANSITION_ENTER) != 0) {
                            send(registration.pendingIntent, Geofence.GEOFENCE_TRANSITION_ENTER,
                                    Collections.singletonList(registration.geofence), last);
                        }
                    }
                }
            } catch (SecurityException e) {
                for (Registration registration : added) REGISTRATIONS.remove(registration.geofence.getRequestId());
                return Tasks.forException(new ApiException(new Status(GeofenceStatusCodes.NOT_AVAILABLE, e.getMessage())));
            }
        }
        return Tasks.forResult(null);
    }

    public Task<Void> removeGeofences(List<String> requestIds) {
        synchronized (REGISTRATIONS) {
            for (String id : requestIds) REGISTRATIONS.remove(id);
            stopWatchingIfIdle();
        }
        return Tasks.forResult(null);
    }

    public Task<Void> removeGeofences(PendingIntent pendingIntent) {
        synchronized (REGISTRATIONS) {
            for (String id : new ArrayList<>(REGISTRATIONS.keySet())) {
                if (REGISTRATIONS.get(id).pendingIntent.equals(pendingIntent)) REGISTRATIONS.remove(id);
            }
            stopWatchingIfIdle();
        }
        return Tasks.forResult(null);
    }

    /** The geofences now registered, in the order they were added. */
    public static List<Geofence> getRegisteredGeofences() {
        synchronized (REGISTRATIONS) {
            List<Geofence> geofences = new ArrayList<>();
            for (Registration registration : REGISTRATIONS.values()) geofences.add(registration.geofence);
            return geofences;
        }
    }

    /** Checks a location against the registered geofences and sends the enter and exit events it causes. */
    public static void checkLocation(Location location) {
        Map<PendingIntent, List<Geofence>> entered = new LinkedHashMap<>();
        Map<PendingIntent, List<Geofence>> exited = new LinkedHashMap<>();
        synchronized (REGISTRATIONS) {
            for (Registration registration : new ArrayList<>(REGISTRATIONS.values())) {
                Geofence geofence = registration.geofence;
                if (geofence.isExpired()) {
                    REGISTRATIONS.remove(geofence.getRequestId());
                    continue;
                }
                boolean inside = geofence.contains(location);
                boolean was = registration.inside != null && registration.inside;
                if (inside && !was && (geofence.getTransitionTypes() & Geofence.GEOFENCE_TRANSITION_ENTER) != 0) {
                    add(entered, registration);
                } else if (!inside && was && (geofence.getTransitionTypes() & Geofence.GEOFENCE_TRANSITION_EXIT) != 0) {
                    add(exited, registration);
                }
                registration.inside = inside;
            }
        }
        for (Map.Entry<PendingIntent, List<Geofence>> e : entered.entrySet()) send(e.getKey(), Geofence.GEOFENCE_TRANSITION_ENTER, e.getValue(), location);
        for (Map.Entry<PendingIntent, List<Geofence>> e : exited.entrySet()) send(e.getKey(), Geofence.GEOFENCE_TRANSITION_EXIT, e.getValue(), location);
    }

    private static void add(Map<PendingIntent, List<Geofence>> map, Registration registration) {
        List<Geofence> list = map.get(registration.pendingIntent);
        if (list == null) map.put(registration.pendingIntent, list = new ArrayList<>());
        list.add(registration.geofence);
    }

    private static void send(PendingIntent pendingIntent, int transition, List<Geofence> geofences, Location location) {
        try {
            pendingIntent.send(appContext, 0, GeofencingEvent.newIntent(new Intent(), transition, geofences, location));
        } catch (PendingIntent.CanceledException e) {
            synchronized (REGISTRATIONS) {
                for (Geofence geofence : geofences) REGISTRATIONS.remove(geofence.getRequestId());
            }
        }
    }

    private LocationManager locationManager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private void startWatching(LocationManager locationManager) {
        if (watcher != null) return;
        LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                checkLocation(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        for (String provider : locationManager.getProviders(true)) {
            locationManager.requestLocationUpdates(provider, 0L, 0f, listener, Looper.getMainLooper());
        }
        watcher = listener;
    }

    private void stopWatchingIfIdle() {
        if (REGISTRATIONS.isEmpty() && watcher != null) {
            locationManager().removeUpdates(watcher);
            watcher = null;
        }
    }
}
