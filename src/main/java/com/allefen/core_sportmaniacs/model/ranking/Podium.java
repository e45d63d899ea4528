package com.allefen.core_sportmaniacs.model.ranking;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The first athletes of a category; the general podium has no id.
 */
public class Podium implements Serializable {

    /**
     * Null for the general podium, so match categories with a null-safe comparison.
     */
    private String id;
    private ArrayList<PodiumAthlete> athletes;

    public String getId() {
        return id;
    }

    public ArrayList<PodiumAthlete> getAthletes() {
        return athletes;
    }
}
