/*
 * Plain holder of five text fields with one getter and setter each. Nothing is parsed or checked,
 * so readers convert coordinates and distance themselves, and an unset field returns null.
 */
package com.quanorix.custom.maxcare.util;

/** One map marker: title, snippet, coordinates and distance, all as text. */
public class LatLngBean {
    /**
     * Values are kept exactly as set, null included.
     */
    private String title, snippet, latitude, longitude, distance;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }
}
