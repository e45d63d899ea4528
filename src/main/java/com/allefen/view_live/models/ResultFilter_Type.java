package com.allefen.view_live.models;

/**
 * What the results rank: the race leaders, the first at an interval, or teams.
 */
public enum ResultFilter_Type {
    /**
     * ResultsFilter starts at leaders.
     */
    leaders, interval_firsts, team
}
