/*
 * Holds one route point as a latitude and longitude pair, set through the constructor or through
 * the setters.
 */
package com.allefen.core_proxy.model.race;

import java.io.Serializable;

/**
 * A point of a route, in degrees.
 */
public class CVLatLng implements Serializable {

    /**
     * Boxed, so both fields stay null after the no-argument constructor and the getters can return
     * null.
     */
    private Float lat;
    private Float lng;

    public CVLatLng() {}

    public CVLatLng(Float lat, Float lng) {
        this.lat = lat;
        this.lng = lng;
    }

    public Float getLat() {
        return lat;
    }

    /**
     * Takes a primitive float, so unlike the constructor it cannot set the field back to null.
     */
    public void setLat(float lat) {
        this.lat = lat;
    }

    public Float getLng() {
        return lng;
    }

    public void setLng(float lng) {
        this.lng = lng;
    }
}
