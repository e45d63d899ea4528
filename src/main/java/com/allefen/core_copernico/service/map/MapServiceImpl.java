/*
 * Keeps the route points and split markers of one event of a race, built by setRace, and measures
 * how far a followed athlete has got in a named event. setRace must be called first, or the
 * distance query fails. Every field is read and written under the object's monitor, but the
 * athlete lookup runs outside it, using the event captured beforehand.
 */
package com.allefen.core_copernico.service.map;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_copernico.model.Athlete;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.model.Event;
import com.allefen.core_copernico.model.Interval;
import com.allefen.core_copernico.model.Point;
import com.allefen.core_copernico.model.Race;
import com.allefen.core_copernico.model.Split;
import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.race.RaceServiceImpl;
import com.allefen.core_copernico.util.DistanceUtils;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * IMapService over the race set and the athletes of the Copernico API (athletes/{id}).
 */
public class MapServiceImpl implements IMapService {

    private final AthleteService athleteService;
    private Race race;
    private int posEvent;
    /**
     * Both values are replaced whole by setRace rather than filled in place, so this class never
     * changes a value a caller has already received.
     */
    private MapRouteInfo routeInfo = new MapRouteInfo();
    private List<MarkerSplitInfo> markers = new ArrayList<>();

    public MapServiceImpl(AthleteService athleteService) {
        this.athleteService = athleteService;
    }

    @Override
    public synchronized void setRace(Race race, int posEvent) {
        this.race = race;
        this.posEvent = posEvent;
        Event event = eventAt(posEvent);

        MapRouteInfo route = new MapRouteInfo();
        ArrayList<Point> points = RaceServiceImpl.routeOf(event);
        if (points != null) {
            for (Point point : points) {
                // Route points missing either coordinate are dropped, so route.points can be
                // shorter than the event's route.
                if (point != null && point.getLat() != null && point.getLng() != null) {
                    route.points.add(new LatLng(point.getLat(), point.getLng()));
                }
            }
        }
        routeInfo = route;

        List<MarkerSplitInfo> splitMarkers = new ArrayList<>();
        for (Split split : splitsOf(event)) {
            // A split without a position gets no marker, but distanceOf still counts it.
            if (split.getLat() == null || split.getLng() == null) {
                continue;
            }
            MarkerSplitInfo marker = new MarkerSplitInfo();
            marker.position = new LatLng(split.getLat(), split.getLng());
            marker.type = split.getType() == null ? "split" : split.getType();
            marker.splitName = split.getName();
            // Only the start gets a direction, taken from the first route point to the second;
            // with fewer than two points, degrees stays 0.
            if ("start".equals(marker.type) && route.points.size() > 1) {
                LatLng first = route.points.get(0);
                LatLng second = route.points.get(1);
                marker.degrees = DistanceUtils.bearing(first.latitude, first.longitude, second.latitude, second.longitude);
            }
            splitMarkers.add(marker);
        }
        markers = splitMarkers;
    }

    @Override
    public synchronized MapRouteInfo getMapRouteInfo() {
        return routeInfo;
    }

    @Override
    public synchronized List<MarkerSplitInfo> getMarkersSplitInfo() {
        return markers;
    }

    @Override
    public void getCurrentDistanceOfAthleteFollowed(String athleteId, final String eventName, final DefaultCallback<Double> callback) {
        final Event event;
        // Only the event lookup holds the lock; the network call below does not, so setRace is not
        // blocked while it runs.
        synchronized (this) {
            event = eventNamed(eventName);
        }
        if (event == null) {
            // Code 0 means no event was found, which happens before setRace or when the position
            // that was set is out of range.
            callback.onFailure("No race set", 0);
            return;
        }
        athleteService.get(athleteId, new DefaultCallback<Athlete>() {
            @Override
            public void onSuccess(Athlete entity) {
                if (entity == null || entity.getData() == null) {
                    callback.onFailure("No athlete", 404);
                    return;
                }
                DataAthlete athlete = entity.getData();
                // This runs before distanceOf, which reads the athlete's status, leader and times
                // for this event.
                athlete.flattenEvent(event.getName());
                callback.onSuccess(distanceOf(athlete, event));
            }

            @Override
            public void onFailure(String errorMessage, int errorCode) {
                callback.onFailure(errorMessage, errorCode);
            }
        });
    }

    private static double distanceOf(DataAthlete athlete, Event event) {
        // A finished athlete counts the event's full distance, whatever splits were recorded.
        if ("finished".equalsIgnoreCase(athlete.getStatus())) {
            return event.getDistance();
        }
        String lastSplit = athlete.getLeader() == null ? null : athlete.getLeader().getSplit();
        double distance = 0;
        for (Split split : splitsOf(event)) {
            // A split counts as passed when the athlete has a time under its name or when it is
            // the leader entry's last split.
            boolean passed = (athlete.getTimes() != null && athlete.getTimes().containsKey(split.getName()))
                    || (split.getName() != null && split.getName().equals(lastSplit));
            if (passed) {
                // The maximum is kept, not the last match, so split order does not matter: with
                // splits at 0, 5 and 10, times under the first two and the third as the last
                // split, the result is 10, and no match gives 0.
                distance = Math.max(distance, split.getSomeDistance());
            }
        }
        return distance;
    }

    /**
     * The event's splits, else those of its intervals.
     */
    private static List<Split> splitsOf(Event event) {
        List<Split> splits = new ArrayList<>();
        if (event == null) {
            return splits;
        }
        // Event-level splits win when the list is present and not empty; otherwise the splits of
        // each interval are joined in interval order, with null entries dropped.
        if (event.getSplits() != null && !event.getSplits().isEmpty()) {
            for (Split split : event.getSplits()) {
                if (split != null) splits.add(split);
            }
        } else if (event.getIntervals() != null) {
            for (Interval interval : event.getIntervals()) {
                if (interval != null && interval.getSplits() != null) {
                    for (Split split : interval.getSplits()) {
                        if (split != null) splits.add(split);
                    }
                }
            }
        }
        return splits;
    }

    private Event eventAt(int pos) {
        // hasValidData is checked before getDataRace().getEvents() is read, and an out-of-range
        // position gives null rather than an exception.
        if (race == null || !race.hasValidData() || pos < 0 || pos >= race.getDataRace().getEvents().size()) {
            return null;
        }
        return race.getDataRace().getEvents().get(pos);
    }

    /**
     * The event of the race set with that name, else the one set with setRace.
     */
    private Event eventNamed(String name) {
        if (race != null && race.hasValidData() && name != null) {
            for (Event event : race.getDataRace().getEvents()) {
                // The first event with an equal name wins, and a null name skips the search.
                if (event != null && name.equals(event.getName())) {
                    return event;
                }
            }
        }
        return eventAt(posEvent);
    }
}
