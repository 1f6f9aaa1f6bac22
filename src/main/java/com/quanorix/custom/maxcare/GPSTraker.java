package com.quanorix.custom.maxcare;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The device's last known fix (GPS, else network), read once; 0.0 when there is none.
 */
public class GPSTraker {
    private Location location;

    public GPSTraker(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (RuntimeException e) {
            // No location permission or no such provider: no fix.
        }
    }

    public double getLatitude() {
        return location != null ? location.getLatitude() : 0.0;
    }

    public double getLongitude() {
        return location != null ? location.getLongitude() : 0.0;
    }
}
