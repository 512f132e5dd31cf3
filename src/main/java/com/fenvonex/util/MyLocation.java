/*
 * Copies the latitude, the longitude and whether a speed was present from an android Location into
 * a plain Serializable object, so a route can be stored through ObjectSerializer. The distance to
 * the preceding point is set afterwards by whoever appends the point to a segment.
 */
package com.fenvonex.util;

import android.location.Location;

import java.io.Serializable;

/**
 * A serializable copy of a GPS fix, as a point of the recorded route, with the distance in
 * meters to the point before it in the same segment.
 */
public class MyLocation implements Serializable {

    double latitude;
    double longitude;
    boolean hasSpeed;
    /**
     * Stays 0 unless it is set, which is what the first point of a segment keeps.
     */
    float distanceToLastLocation;

    public MyLocation(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        hasSpeed = location.hasSpeed();
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public boolean hasSpeed() {
        return hasSpeed;
    }

    public float getDistanceToLastLocation() {
        return distanceToLastLocation;
    }

    public void setDistanceToLastLocation(float distanceToLastLocation) {
        this.distanceToLastLocation = distanceToLastLocation;
    }
}
