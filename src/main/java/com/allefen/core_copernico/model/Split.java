package com.allefen.core_copernico.model;

import java.io.Serializable;

/**
 * A timing point of an event: its type ("start", "finish" or another), position, distance from
 * the start (in the event's unit), physical location name and video.
 */
public class Split implements Serializable {

    private String name;
    private String type;
    /**
     * lat and lng are boxed. A split lacking either gets no map marker in MapServiceImpl.
     */
    private Double lat;
    private Double lng;
    private String physicalLocation;
    /**
     * Null when the split has none. Read it through getSomeDistance.
     */
    private Double distance;
    private Video video;
    private Boolean videoRepeat;

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public Double getLat() {
        return lat;
    }

    public Double getLng() {
        return lng;
    }

    public String getPhysicalLocation() {
        return physicalLocation;
    }

    /**
     * Distance from the start, 0 when the split has none.
     */
    public double getSomeDistance() {
        // Unboxing a null Double would throw, so a missing distance reads as 0, like the start.
        return distance == null ? 0 : distance;
    }

    public Video getVideo() {
        return video;
    }

    /**
     * TRUE when the split films repetitions athletes can watch.
     */
    public Boolean getVideoRepeat() {
        // May be null as well as FALSE. Only TRUE means repetitions.
        return videoRepeat;
    }
}
