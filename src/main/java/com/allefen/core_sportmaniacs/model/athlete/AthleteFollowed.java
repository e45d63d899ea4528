package com.allefen.core_sportmaniacs.model.athlete;

import java.io.Serializable;

/**
 * An athlete the user follows in a race, known by dorsal.
 */
public class AthleteFollowed implements Serializable {

    private String dorsal;

    public AthleteFollowed(String dorsal) {
        this.dorsal = dorsal;
    }

    public String getDorsal() {
        return dorsal;
    }

    /**
     * True when both name the same dorsal.
     */
    public boolean same(AthleteFollowed other) {
        // False when either dorsal is null, so two entries without a dorsal never match.
        return other != null && dorsal != null && dorsal.equals(other.getDorsal());
    }
}
