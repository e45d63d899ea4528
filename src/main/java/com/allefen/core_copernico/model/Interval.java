package com.allefen.core_copernico.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A ranking interval of an event: a named stretch (distance as text, in the event unit) that ends at its last split.
 */
public class Interval implements Serializable {

    private String name;
    /**
     * Text, unlike Event's double distance; parse it before doing any arithmetic with it.
     */
    private String distance;
    private ArrayList<Split> splits;

    public String getName() {
        return name;
    }

    public String getDistance() {
        return distance;
    }

    public ArrayList<Split> getSplits() {
        return splits;
    }
}
