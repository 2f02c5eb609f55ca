// Stand-in for Google Maps' GoogleMap (not served): no tiles are drawn; the map view shows its markers, centre and zoom as text.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleMap {
    public interface CancelableCallback {
    }

    public static final class UiSettings {
        public void setZoomControlsEnabled(boolean enabled) {
        }
    }

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private final StringBuilder markers = new StringBuilder();
    private LatLng centro;
    private float zoom;

    GoogleMap(MapView view) {
        this.view = view;
    }

    public void addMarker(MarkerOptions options) {
        markers.append(options).append('\n');
        mostrar();
    }

    public void moveCamera(CameraUpdateFactory.CameraUpdate update) {
        if (update.centro != null) centro = update.centro;
        else zoom = update.zoom;
        mostrar();
    }

    /**
     * The duration and callback are ignored, so the move happens at once and no one is told, while
     * Maps animates and calls onFinish or onCancel.
     */
    public void animateCamera(CameraUpdateFactory.CameraUpdate update, int durationMs, CancelableCallback callback) {
        moveCamera(update);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    private void mostrar() {
        view.setText(markers + (centro == null ? "" : "Centro: " + centro) + (zoom == 0 ? "" : "  Zoom: " + zoom));
    }
}
