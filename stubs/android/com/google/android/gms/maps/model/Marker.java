// Stand-in for Google Play services' com.google.android.gms.maps.model.Marker (host service, not on this build's class path).
package com.google.android.gms.maps.model;

public final class Marker {
    /** Told when a marker changes or is removed, so its map redraws. */
    public interface Owner {
        void onMarkerChanged(Marker marker, boolean removed);
    }

    private final String id;
    private final Owner owner;
    private LatLng position;
    private String title;
    private String snippet;

    public Marker(String id, MarkerOptions options, Owner owner) {
        if (options.getPosition() == null) throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        this.id = id;
        this.owner = owner;
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    /**
     * A null position is stored as given, where the real marker throws IllegalArgumentException;
     * here the map fails on its next draw.
     */
    public void setPosition(LatLng position) {
        this.position = position;
        owner.onMarkerChanged(this, false);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        owner.onMarkerChanged(this, false);
    }

    public String getSnippet() {
        return snippet;
    }

    public void remove() {
        owner.onMarkerChanged(this, true);
    }
}
