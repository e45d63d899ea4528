/*
 * Captures one tracking sample: position, elevation, timestamp, accuracy and battery level. A
 * sample can be built from an Android Location, from explicit values or by parsing a line.
 * toString writes the same semicolon-separated layout the String constructor reads, so samples
 * round-trip through text.
 */
package com.allefen.core_virtual.model.tracking;

import android.location.Location;

import java.io.Serializable;

public class CVTrackItem implements Serializable {

    //region Params
    private double lat;
    private double lon;
    private double elevation;
    private long utc_time;
    private double accuracy;
    private int battery;
    //endregion

    public CVTrackItem(){

    }

    /**
     * Leaves battery at its default of 0, since this constructor takes no battery value.
     */
    public CVTrackItem(double lat, double lon, double elevation, long utc_time, double accuracy) {
        this.lat = lat;
        this.lon = lon;
        this.elevation = elevation;
        this.utc_time = utc_time;
        this.accuracy = accuracy;
    }

    /**
     * Accuracy comes from Location.getAccuracy as a float and is widened to double; utc_time takes
     * Location.getTime.
     */
    public CVTrackItem(Location location, int battery){
        this.lat = location.getLatitude();
        this.lon = location.getLongitude();
        this.elevation = location.getAltitude();
        this.utc_time = location.getTime();
        this.accuracy = location.getAccuracy();
        this.battery = battery;
    }

    /**
     * Expects lat;lon;elevation;utc_time;accuracy;battery in that order, for example
     * 1.5;2.5;10.0;1000;3.0;80. Fewer than six fields throw ArrayIndexOutOfBoundsException, and
     * non-numeric fields throw NumberFormatException.
     */
    public CVTrackItem(String line){
        String[] items = line.split(";");
        this.lat = Double.parseDouble(items[0]);
        this.lon = Double.parseDouble(items[1]);
        this.elevation = Double.parseDouble(items[2]);
        this.utc_time = Long.parseLong(items[3]);
        this.accuracy = Double.parseDouble(items[4]);
        this.battery = Integer.parseInt(items[5]);
    }

    //region Getters & Setters
    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public double getElevation() {
        return elevation;
    }

    public void setElevation(double elevation) {
        this.elevation = elevation;
    }

    public long getUtc_time() {
        return utc_time;
    }

    public void setUtc_time(long utc_time) {
        this.utc_time = utc_time;
    }

    public double getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(double accuracy) {
        this.accuracy = accuracy;
    }

    public int getBattery() {
        return battery;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }
    //endregion

    @Override
    public String toString() {
        // The field order must stay in step with the String constructor, which parses by position.
        return String.valueOf(lat) + ";" +
                lon + ";" +
                elevation + ";" +
                utc_time + ";" +
                accuracy + ";" +
                battery;
    }
}
