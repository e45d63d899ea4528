package com.allefen.core_virtual.model.tracking;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A tracked session: its fixes, start and end times (UTC milliseconds), distance in metres, the
 * affinity to the route (-1 when not computed), the progress and the athlete id. Serializable, as
 * it travels in broadcasts.
 */
public class CVTrackList implements Serializable {

    /**
     * Null until setItems; nothing here creates the list.
     */
    private ArrayList<CVTrackItem> items;
    private long utc_start;
    private long utc_end;
    /**
     * Metres.
     */
    private double distance;
    /**
     * -1 marks "not computed", so 0 is a real value.
     */
    private double affinity = -1;
    /**
     * Has a setter but no getter; -1 until set.
     */
    private double distanceProgress = -1;
    private String athleteId;

    public ArrayList<CVTrackItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<CVTrackItem> items) {
        this.items = items;
    }

    public long getUtc_start() {
        return utc_start;
    }

    public void setUtc_start(long utc_start) {
        this.utc_start = utc_start;
    }

    public long getUtc_end() {
        return utc_end;
    }

    public void setUtc_end(long utc_end) {
        this.utc_end = utc_end;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public double getAffinity() {
        return affinity;
    }

    public void setAffinity(double affinity) {
        this.affinity = affinity;
    }

    public void setDistanceProgress(double distanceProgress) {
        this.distanceProgress = distanceProgress;
    }

    public String getAthleteId() {
        return athleteId;
    }

    public void setAthleteId(String athleteId) {
        this.athleteId = athleteId;
    }
}
