package com.allefen.core_copernico.model;

import java.io.Serializable;
import java.util.LinkedHashMap;

/**
 * The part of an athlete that belongs to one event when the athlete takes part in several: the
 * same status, category, wave, leader, interval rankings and split times as DataAthlete has.
 */
public class AthleteEvent implements Serializable {

    private String event;
    /**
     * Package-private so DataAthlete.flattenEvent can read them. A null here keeps the athlete's
     * own value.
     */
    String status;
    String category;
    String wave;
    Leader leader;
    LinkedHashMap<String, Leader> rankings;
    LinkedHashMap<String, Long> times;

    public String getEvent() {
        return event;
    }
}
