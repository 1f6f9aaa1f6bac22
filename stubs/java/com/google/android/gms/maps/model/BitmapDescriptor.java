// Stand-in for a Play services marker icon (Google Play services is not available here): a default marker's hue.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    public final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }
}
