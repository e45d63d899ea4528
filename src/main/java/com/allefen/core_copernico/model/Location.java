package com.allefen.core_copernico.model;

import java.io.Serializable;

/**
 * A GPS fix as sent to the API: degrees, metres, metres per second, degrees and milliseconds
 * since the epoch.
 */
public class Location implements Serializable {

    private double lat;
    private double lng;
    private Double altitude;
    private Float accuracy;
    private Float speed;
    private Float bearing;
    private long time;

    /**
     * Copies a fix of the phone; the optional values stay null when the fix lacks them.
     */
    public Location(android.location.Location location) {
        // location must not be null.
        this.lat = location.getLatitude();
        this.lng = location.getLongitude();
        // Null rather than zero, so a missing reading is not mistaken for a real zero altitude,
        // accuracy, speed or bearing.
        this.altitude = location.hasAltitude() ? location.getAltitude() : null;
        this.accuracy = location.hasAccuracy() ? location.getAccuracy() : null;
        this.speed = location.hasSpeed() ? location.getSpeed() : null;
        this.bearing = location.hasBearing() ? location.getBearing() : null;
        // The time the fix was taken, not when it is sent.
        this.time = location.getTime();
    }
}
