// Stand-in for Google Play services' com.google.android.gms.maps.GoogleMap (host service, not on this build's class path).
// Keeps the camera and markers of a plain map view (MapSurface) and projects between LatLng and view pixels with the
// Web Mercator projection the real map uses.
package com.google.android.gms.maps;

import android.graphics.PointF;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps the camera and markers for one MapSurface and redraws it after each change; tilt and
 * bearing are stored but ignored when projecting.
 */
public final class GoogleMap {
    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    private final MapSurface surface;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition camera = CameraPosition.fromLatLngZoom(new LatLng(0, 0), 2f);
    private OnMapClickListener onMapClickListener;
    private int nextMarkerId;

    GoogleMap(MapSurface surface) {
        this.surface = surface;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker("m" + nextMarkerId++, options, new Marker.Owner() {
            @Override
            public void onMarkerChanged(Marker marker, boolean removed) {
                if (removed) markers.remove(marker);
                surface.invalidate();
            }
        });
        markers.add(marker);
        surface.invalidate();
        return marker;
    }

    public void clear() {
        markers.clear();
        surface.invalidate();
    }

    public void moveCamera(CameraUpdate update) {
        // The position is stored as given, without clamping zoom to the map's minimum and maximum
        // as the real map does.
        camera = update.apply(camera);
        surface.invalidate();
    }

    public void animateCamera(CameraUpdate update) {
        // Jumps at once; the real map animates the camera over time.
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    List<Marker> getMarkers() {
        return Collections.unmodifiableList(markers);
    }

    void click(float x, float y) {
        if (onMapClickListener != null) onMapClickListener.onMapClick(fromScreen(x, y));
    }

    void panBy(float dx, float dy) {
        if (!uiSettings.isScrollGesturesEnabled()) return;
        PointF center = new PointF(surface.getWidth() / 2f + dx, surface.getHeight() / 2f + dy);
        camera = new CameraPosition.Builder(camera).target(fromScreen(center.x, center.y)).build();
        surface.invalidate();
    }

    private double worldSize() {
        return 256.0 * surface.getResources().getDisplayMetrics().density * Math.pow(2.0, camera.zoom);
    }

    private static double worldX(LatLng p) {
        return (p.longitude + 180.0) / 360.0;
    }

    private static double worldY(LatLng p) {
        double sin = Math.sin(Math.toRadians(p.latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    PointF toScreen(LatLng point) {
        double size = worldSize();
        float x = (float) ((worldX(point) - worldX(camera.target)) * size + surface.getWidth() / 2.0);
        float y = (float) ((worldY(point) - worldY(camera.target)) * size + surface.getHeight() / 2.0);
        return new PointF(x, y);
    }

    LatLng fromScreen(float x, float y) {
        double size = worldSize();
        double wx = worldX(camera.target) + (x - surface.getWidth() / 2.0) / size;
        double wy = worldY(camera.target) + (y - surface.getHeight() / 2.0) / size;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy))));
        return new LatLng(lat, wx * 360.0 - 180.0);
    }
}
