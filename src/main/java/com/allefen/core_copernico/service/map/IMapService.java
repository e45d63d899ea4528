package com.allefen.core_copernico.service.map;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_copernico.model.Race;

import java.util.List;

/**
 * The map of the race being followed: its route and split markers for the event set with
 * setRace, and how far along the course a followed athlete is.
 */
public interface IMapService {

    /**
     * Makes the event at posEvent of the race the one drawn.
     */
    void setRace(Race race, int posEvent);

    /**
     * The route of the event set; empty before setRace.
     */
    MapRouteInfo getMapRouteInfo();

    /**
     * The splits of the event set that have a position; empty before setRace.
     */
    List<MarkerSplitInfo> getMarkersSplitInfo();

    /**
     * Distance from the start (in the event's unit) of the farthest split the athlete has passed
     * in the named event of the race set; the full distance once finished, 0 before any split.
     */
    void getCurrentDistanceOfAthleteFollowed(String athleteId, String event, DefaultCallback<Double> callback);
}
