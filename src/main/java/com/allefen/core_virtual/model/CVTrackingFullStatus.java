package com.allefen.core_virtual.model;

import android.location.Location;

import com.allefen.core_proxy.model.race.CVLatLng;

/**
 * One status report of the tracking service: the status with the last fix, the times, distances
 * and pace, and in map mode the last position on the route and the number of route points passed.
 */
public class CVTrackingFullStatus {

    /**
     * Serializable is not declared, so a report cannot travel as a Serializable extra the way
     * CVTrackList and the status can.
     */
    private CVTrackingStatus status;
    /**
     * The last fix, an Android Location.
     */
    private Location location;
    private long utc_time_start;
    private double distanceTraveled;
    private double distanceProgress;
    private double pace100m;
    private CVLatLng lastPos;
    private long pointsCleared;

    public CVTrackingStatus getStatus() {
        return status;
    }

    public void setStatus(CVTrackingStatus status) {
        this.status = status;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public long getUtc_time_start() {
        return utc_time_start;
    }

    public void setUtc_time_start(long utc_time_start) {
        this.utc_time_start = utc_time_start;
    }

    public double getDistanceTraveled() {
        return distanceTraveled;
    }

    public void setDistanceTraveled(double distanceTraveled) {
        this.distanceTraveled = distanceTraveled;
    }

    public double getDistanceProgress() {
        return distanceProgress;
    }

    public void setDistanceProgress(double distanceProgress) {
        this.distanceProgress = distanceProgress;
    }

    public double getPace100m() {
        return pace100m;
    }

    public void setPace100m(double pace100m) {
        this.pace100m = pace100m;
    }

    /**
     * The last position on the route; set through setLastGoodLocation.
     */
    public CVLatLng getLastPos() {
        return lastPos;
    }

    /**
     * Named apart from getLastPos, but both work on lastPos.
     */
    public void setLastGoodLocation(CVLatLng lastGoodLocation) {
        this.lastPos = lastGoodLocation;
    }

    /**
     * Route points passed; set through setMapPointsCleared.
     */
    public long getPointsCleared() {
        return pointsCleared;
    }

    /**
     * Named apart from getPointsCleared, but both work on pointsCleared.
     */
    public void setMapPointsCleared(long mapPointsCleared) {
        this.pointsCleared = mapPointsCleared;
    }
}
