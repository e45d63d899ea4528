package com.allefen.core_copernico.model.virtual;

import java.io.Serializable;

/**
 * A virtual-race register (a training or a route run): totals in metres and milliseconds, times in milliseconds since the epoch, track as GPX.
 */
public class Register implements Serializable {

    private String id;
    private String eventId;
    /**
     * Totals are primitives, so an absent total reads as 0 and looks like an empty run.
     */
    private double totalDistance;
    private long totalTime;
    private double totalPace;
    /**
     * Epoch milliseconds. An absent value reads 0, which is the epoch itself, not "unknown".
     */
    private long initTime;
    private long created;
    /**
     * GPX as text. May be null when no track was recorded.
     */
    private String track;
    /**
     * Primitive, so an absent gain reads 0.
     */
    private double gainElevation;

    public String getId() {
        return id;
    }

    public String getEventId() {
        return eventId;
    }

    public double getTotalDistance() {
        return totalDistance;
    }

    public long getTotalTime() {
        return totalTime;
    }

    public double getTotalPace() {
        return totalPace;
    }

    public long getInitTime() {
        return initTime;
    }

    public long getCreated() {
        return created;
    }

    public String getTrack() {
        return track;
    }

    public double getGainElevation() {
        return gainElevation;
    }
}
