// Stand-in for Google Play services' com.google.android.gms.location.Geofence (host service, not on this build's class path).
// A circular region with the transitions it reports.
package com.google.android.gms.location;

import android.location.Location;
import android.os.Bundle;
import android.os.SystemClock;

/**
 * Unlike Play services, where Geofence is an interface, this is a final class that holds the
 * region itself. contains() and isExpired() let GeofencingClient judge it in the process, and
 * toBundle()/fromBundle() carry it through intent extras.
 */
public final class Geofence {
    public static final int GEOFENCE_TRANSITION_ENTER = 1;
    public static final int GEOFENCE_TRANSITION_EXIT = 2;
    public static final int GEOFENCE_TRANSITION_DWELL = 4;
    public static final long NEVER_EXPIRE = -1L;

    private final String requestId;
    private final double latitude;
    private final double longitude;
    private final float radius;
    private final int transitionTypes;
    private final long expirationTime;
    private final int loiteringDelay;

    private Geofence(String requestId, double latitude, double longitude, float radius, int transitionTypes,
                     long expirationTime, int loiteringDelay) {
        this.requestId = requestId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.transitionTypes = transitionTypes;
        this.expirationTime = expirationTime;
        this.loiteringDelay = loiteringDelay;
    }

    public String getRequestId() {
        return requestId;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public int getTransitionTypes() {
        return transitionTypes;
    }

    /** Elapsed-realtime millis when the geofence expires, or NEVER_EXPIRE. */
    public long getExpirationTime() {
        return expirationTime;
    }

    public int getLoiteringDelay() {
        return loiteringDelay;
    }

    boolean isExpired() {
        return expirationTime != NEVER_EXPIRE && SystemClock.elapsedRealtime() > expirationTime;
    }

    boolean contains(Location location) {
        float[] distance = new float[1];
        Location.distanceBetween(latitude, longitude, location.getLatitude(), location.getLongitude(), distance);
        return distance[0] <= radius;
    }

    Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("requestId", requestId);
        bundle.putDouble("latitude", latitude);
        bundle.putDouble("longitude", longitude);
        bundle.putFloat("radius", radius);
        bundle.putInt("transitionTypes", transitionTypes);
        bundle.putLong("expirationTime", expirationTime);
        bundle.putInt("loiteringDelay", loiteringDelay);
        return bundle;
    }

    static Geofence fromBundle(Bundle bundle) {
        return new Geofence(bundle.getString("requestId"), bundle.getDouble("latitude"), bundle.getDouble("longitude"),
                bundle.getFloat("radius"), bundle.getInt("transitionTypes"), bundle.getLong("expirationTime", NEVER_EXPIRE),
                bundle.getInt("loiteringDelay"));
    }

    @Override
    public String toString() {
        return "Geofence[" + requestId + " " + latitude + "," + longitude + " r=" + radius + " types=" + transitionTypes + "]";
    }

    public static final class Builder {
        private String requestId;
        private double latitude;
        private double longitude;
        private float radius = -1f;
        private int transitionTypes;
        /**
         * Defaults to NEVER_EXPIRE, so build() accepts a builder whose expiration was never set,
         * while Play services throws "Expiration not set." in that case.
         */
        private long expirationDuration = NEVER_EXPIRE;
        private int loiteringDelay = -1;

        public Builder setRequestId(String requestId) {
            this.requestId = requestId;
            return this;
        }

        public Builder setCircularRegion(double latitude, double longitude, float radius) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.radius = radius;
            return this;
        }

        public Builder setTransitionTypes(int transitionTypes) {
            this.transitionTypes = transitionTypes;
            return this;
        }

        public Builder setExpirationDuration(long durationMillis) {
            this.expirationDuration = durationMillis;
            return this;
        }

        public Builder setLoiteringDelay(int loiteringDelayMs) {
            this.loiteringDelay = loiteringDelayMs;
            return this;
        }

        public Geofence build() {
            if (requestId == null) throw new IllegalArgumentException("Request ID not set.");
            if (transitionTypes == 0) throw new IllegalArgumentException("Transitions types not set.");
            if ((transitionTypes & GEOFENCE_TRANSITION_DWELL) != 0 && loiteringDelay < 0) {
                throw new IllegalArgumentException("Non-negative loitering delay needs to be set when transition types include GEOFENCE_TRANSITION_DWELL.");
            }
            if (radius <= 0f) throw new IllegalArgumentException("Geofence region not set.");
            if (latitude < -90 || latitude > 90 || longitude < -180 || longitude > 180) {
                throw new IllegalArgumentException("invalid latitude or longitude: " + latitude + ", " + longitude);
            }
            long expiration = expirationDuration < 0 ? NEVER_EXPIRE : SystemClock.elapsedRealtime() + expirationDuration;
            return new Geofence(requestId, latitude, longitude, radius, transitionTypes, expiration, Math.max(loiteringDelay, 0));
        }
    }
}
