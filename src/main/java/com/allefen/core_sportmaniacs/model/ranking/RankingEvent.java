package com.allefen.core_sportmaniacs.model.ranking;

import java.io.Serializable;

/**
 * The event a ranking belongs to.
 */
public class RankingEvent implements Serializable {

    private String id;
    private String name;
    /**
     * Primitive, so an event that does not set it reads as non-competitive.
     */
    private boolean competitive;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * True when the event ranks athletes by time (podium, positions); false for a non-competitive
     * event such as a popular walk.
     */
    public boolean isCompetitive() {
        return competitive;
    }
}
