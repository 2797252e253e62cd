// Stand-in for Google Play services' com.google.android.gms.location.FusedLocationProviderClient (host service, not on this build's class path).
// Fuses the platform's providers: the last known location is the newest one any provider knows, and updates come from
// every enabled provider of the platform LocationManager.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderClient {
    private static final Map<LocationCallback, LocationListener> LISTENERS = new HashMap<>();

    private final LocationManager locationManager;

    FusedLocationProviderClient(Context context) {
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public Task<Location> getLastLocation() {
        try {
            return Tasks.forResult(lastKnownLocation(locationManager));
        } catch (SecurityException e) {
            return Tasks.forException(e);
        }
    }

    static Location lastKnownLocation(LocationManager locationManager) {
        Location best = null;
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }

    public Task<Void> requestLocationUpdates(LocationRequest request, final LocationCallback callback, Looper looper) {
        if (looper == null) looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        removeLocationUpdates(callback);
        final LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                deliver(callback, this, location);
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
        try {
            synchronized (LISTENERS) {
                LISTENERS.put(callback, listener);
            }
            for (String provider : locationManager.getProviders(true)) {
                // Only the interval reaches the platform, with a minimum distance of 0. The
                // request's priority and fastest interval are ignored, which Play services
                // honours. Providers enabled after this call get no listener.
                locationManager.requestLocationUpdates(provider, request.getInterval(), 0f, listener, looper);
            }
            final Location last = lastKnownLocation(locationManager);
            if (last != null) {
                new Handler(looper).post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(callback, listener, last);
                    }
                });
            }
            return Tasks.forResult(null);
        } catch (SecurityException e) {
            removeLocationUpdates(callback);
            return Tasks.forException(e);
        }
    }

    private static void deliver(LocationCallback callback, LocationListener listener, Location location) {
        synchronized (LISTENERS) {
            if (LISTENERS.get(callback) != listener) return;
        }
        callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        LocationListener listener;
        synchronized (LISTENERS) {
            listener = LISTENERS.remove(callback);
        }
        if (listener != null) locationManager.removeUpdates(listener);
        return Tasks.forResult(null);
    }
}
