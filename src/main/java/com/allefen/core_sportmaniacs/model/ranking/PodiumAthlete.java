/*
 * Every figure here is text with only a getter, so a podium entry is read-only once built.
 */
package com.allefen.core_sportmaniacs.model.ranking;

import java.io.Serializable;

/**
 * An athlete on a podium, with the same figures as a ranking row.
 */
public class PodiumAthlete implements Serializable {

    /**
     * pos is text, so sorting it as a string puts "10" before "2"; parse it first.
     */
    private String pos;
    private String dorsal;
    private String name;
    private String club;
    private String officialTime;
    private String average;

    public String getPos() {
        return pos;
    }

    public String getDorsal() {
        return dorsal;
    }

    public String getName() {
        return name;
    }

    public String getClub() {
        return club;
    }

    public String getOfficialTime() {
        return officialTime;
    }

    public String getAverage() {
        return average;
    }
}
