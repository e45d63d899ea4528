/*
 * Exposes its fields only through getters, with no setters, so an event stays as it was filled.
 * Boxed fields such as hasTeams, athleteSharingLocation and legs stay null when unset, while
 * distance and showMarkers default to 0.0 and false.
 */
package com.allefen.core_copernico.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One event (distance) of a live race, with its route, splits, intervals, ranking filters,
 * waves and trophies. Times are UTC strings such as "2024-05-01T09:00:00.000".
 */
public class Event implements Serializable {

    private String name;
    private double distance;
    /**
     * DataRace turns this into a Calendar through TimesUtil.parseDate, and a missing or unreadable
     * value leaves the event with no start.
     */
    private String startTime;
    /**
     * DataRace.hasEnded treats a null or unreadable end as not ended, unless the race itself is
     * flagged finished.
     */
    private String endTime;
    private ArrayList<Interval> intervals;
    private ArrayList<Split> splits;
    private ArrayList<Category> categories;
    private ArrayList<Attribute> attributes;
    private ArrayList<TeamType> teamtypes;
    private Boolean hasTeams;
    private Boolean athleteSharingLocation;
    private boolean showMarkers;
    private Boolean legs;
    private MapDetail map;
    private ArrayList<MapDetail> maps;
    /**
     * DataRace.getFirstWave takes the wave with the earliest readable start, and falls back to the
     * first wave when no start can be read.
     */
    private ArrayList<Wave> waves;
    private ArrayList<RaceTrophy> trophies;

    public String getName() {
        return name;
    }

    public double getDistance() {
        return distance;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public ArrayList<Interval> getIntervals() {
        return intervals;
    }

    public ArrayList<Split> getSplits() {
        return splits;
    }

    public ArrayList<Category> getCategories() {
        return categories;
    }

    public ArrayList<Attribute> getAttributes() {
        return attributes;
    }

    public ArrayList<TeamType> getTeamtypes() {
        return teamtypes;
    }

    public Boolean getHasTeams() {
        return hasTeams;
    }

    public Boolean getAthleteSharingLocation() {
        return athleteSharingLocation;
    }

    public boolean getShowMarkers() {
        return showMarkers;
    }

    /**
     * TRUE for relays, whose athletes run legs.
     */
    public Boolean getLegs() {
        // Null when unset, so callers compare with Boolean.TRUE, as DataRace.haveLegs does.
        return legs;
    }

    public MapDetail getMap() {
        return map;
    }

    public ArrayList<MapDetail> getMaps() {
        return maps;
    }

    public ArrayList<Wave> getWaves() {
        return waves;
    }

    public ArrayList<RaceTrophy> getTrophies() {
        return trophies;
    }
}
