package com.jaldatix;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

/**
 * Gets the device's position from the enabled providers (GPS, network) of the LocationManager and
 * hands each fix to a LocationResult until the updates are stopped.
 */
public class LocationHelper {

    public static abstract class LocationResult {
        public abstract void gotLocation(Location location);
    }

    private LocationManager locationManager;
    private LocationResult locationResult;

    private final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            locationResult.gotLocation(location);
        }
    };

    public void getLocation(Context context, LocationResult result) {
        locationResult = result;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location ultima = null;
        try {
            for (String proveedor : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (locationManager.isProviderEnabled(proveedor)) {
                    locationManager.requestLocationUpdates(proveedor, 0, 0, listener);
                    if (ultima == null) {
                        ultima = locationManager.getLastKnownLocation(proveedor);
                    }
                }
            }
        } catch (SecurityException e) {
            System.out.println("Sin permiso de ubicación " + e);
        }
        if (ultima != null) {
            result.gotLocation(ultima);
        }
    }

    public void stopGettingLocationUpdates() {
        if (locationManager != null) {
            locationManager.removeUpdates(listener);
        }
    }
}
