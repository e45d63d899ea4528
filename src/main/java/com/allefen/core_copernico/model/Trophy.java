/*
 * Holds one trophy of an event as it was parsed: its name, its type and the list of TrophyRanking
 * entries that make up its standings.
 */
package com.allefen.core_copernico.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The ranking of one trophy of an event.
 */
public class Trophy implements Serializable {

    private String name;
    private String type;
    private ArrayList<TrophyRanking> ranking;

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public ArrayList<TrophyRanking> getRanking() {
        return ranking;
    }
}
