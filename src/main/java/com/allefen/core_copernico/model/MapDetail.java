package com.allefen.core_copernico.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A route of an event: its points, its elevation profile and whether it is the main route.
 */
public class MapDetail implements Serializable {

    /**
     * Either list is null when the JSON omits it; setPoints replaces the route.
     */
    private ArrayList<Point> points;
    private ArrayList<Double> elevations;
    /**
     * Null when absent. The setter lets code mark which route is the main one.
     */
    private Boolean main;

    public ArrayList<Point> getPoints() {
        return points;
    }

    public void setPoints(ArrayList<Point> points) {
        this.points = points;
    }

    public ArrayList<Double> getElevations() {
        return elevations;
    }

    public Boolean getMain() {
        return main;
    }

    public void setMain(Boolean main) {
        this.main = main;
    }
}
