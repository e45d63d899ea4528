package com.allefen.core_sportmaniacs.model.athlete;

import java.io.Serializable;

/**
 * An athlete of a race in the search list: just enough to find and name them, and
 * the event they run.
 */
public class AthleteShort implements Serializable {

    /**
     * Dorsal is kept as text, as in Athlete and AthleteFollowed, so lookups compare strings.
     */
    private String dorsal;
    private String name;
    private String club;
    private String event_id;

    public String getDorsal() {
        return dorsal;
    }

    public String getName() {
        return name;
    }

    public String getClub() {
        return club;
    }

    public String getEvent_id() {
        return event_id;
    }
}
