// Stand-in for Google Maps' CameraUpdateFactory (not served): camera moves to a point or a zoom level.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {
    /** A camera move: a new centre, or a new zoom when the centre is null. */
    public static final class CameraUpdate {
        final LatLng centro;
        final float zoom;

        CameraUpdate(LatLng centro, float zoom) {
            this.centro = centro;
            this.zoom = zoom;
        }
    }

    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate(latLng, 0);
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(null, zoom);
    }
}
