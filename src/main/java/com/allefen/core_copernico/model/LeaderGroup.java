package com.allefen.core_copernico.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The leaders of one ranking group (for example "all", "male", "female" or a category).
 */
public class LeaderGroup implements Serializable {

    private String name;
    /**
     * Kept in the order sent; null when the answer has no list.
     */
    private ArrayList<Leader> ranking;

    public String getName() {
        return name;
    }

    public ArrayList<Leader> getRanking() {
        return ranking;
    }
}
