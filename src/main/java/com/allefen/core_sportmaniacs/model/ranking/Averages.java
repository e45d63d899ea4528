package com.allefen.core_sportmaniacs.model.ranking;

import com.allefen.core_sportmaniacs.model.athlete.Club;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Averages of an event's summary: the clubs that took part with their counts.
 */
public class Averages implements Serializable {

    /**
     * This Club is model.athlete.Club, with counts, not model.club.Club.
     */
    private ArrayList<Club> clubs;

    public ArrayList<Club> getClubs() {
        return clubs;
    }
}
