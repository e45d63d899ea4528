/*
 * Collects a session's locations, records the step distance of each from its predecessor, and
 * totals them against an optional target maxDistance. addLocation copies the fix, marks it as an
 * anchor when it is the first one or accurate enough, then recomputes the total over the whole
 * list. end() marks the last location as an anchor and recomputes. The boolean these calls return
 * turns true once the total reaches a positive maxDistance.
 */
package com.allefen.core_virtual.service.tracking.gps;

import android.location.Location;

import com.allefen.core_virtual.util.DistanceUtils;

import java.util.ArrayList;
import java.util.List;

public class CVLocationHelper {

    /**
     * distance holds the step from the previous location and stays NaN until compute fills it;
     * anchor is set by accuracy, by being first or by end().
     */
    public static class InternalLocation {
        public Location location;
        public double distance;
        boolean anchor;

        public InternalLocation(Location location, double distance, boolean anchor) {
            this.location = location;
            this.distance = distance;
            this.anchor = anchor;
        }
    }

    private ArrayList<InternalLocation> locations = new ArrayList<>();

    private double distance;
    /**
     * Stays -1 as long as maxDistance is not positive, because compute only writes it when a
     * target exists.
     */
    private double distanceProgress = -1;

    private final double minAccuracy;
    private final double maxDistance;

    public CVLocationHelper(double minAccuracy, double maxDistance) {
        this.minAccuracy = minAccuracy;
        this.maxDistance = maxDistance;

        begin();
    }

    public void begin() {
        distance = 0;
        locations.clear();
    }

    public boolean end() {
        if (locations.size() > 0) {
            locations.get(locations.size() - 1).anchor = true;
        }
        return compute();
    }

    public boolean addLocation(Location location) {
        // The location is copied, so later changes to the caller's Location object do not alter
        // the stored point.
        InternalLocation internalLocation = new InternalLocation(new Location(location), Double.NaN, false);

        if (locations.size() == 0) {
            internalLocation.anchor = true;
        }

        // Add location anchor if it has not an accuracy problem
        if (location.getAccuracy() <= minAccuracy) {
            // A fix counts as accurate when its reported accuracy radius is at or below
            // minAccuracy; a smaller radius means a better fix.
            internalLocation.anchor = true;
        }

        locations.add(internalLocation);
        return compute();
    }

    /**
     * Only NaN steps are measured, so each distance is computed once, but the sum runs over the
     * whole list on every call. Example: steps 0, 40 and 60 with maxDistance 100 give d = 100,
     * progress 1.0 and true.
     */
    private boolean compute() {

        // Compute distance per location and get total distance
        double d = 0;
        for (int i = 0; i < locations.size(); i++) {
            if (Double.isNaN(locations.get(i).distance)) {
                if (i == 0) {
                    locations.get(i).distance = 0;
                } else {
                    InternalLocation current = locations.get(i);
                    InternalLocation previous = locations.get(i - 1);
                    double distance = DistanceUtils.distance(current.location, previous.location);
                    if (maxDistance > 0 && distance > 0) {
                    }
                    current.distance = distance;
                }
            }
            d += locations.get(i).distance;

            // Compute progress
            if (maxDistance > 0) {
                distanceProgress = d / maxDistance;
            }
        }
        distance = d;
        // Always false when maxDistance is 0 or negative, so such a helper never reports that the
        // target has been reached.
        return maxDistance > 0 && d >= maxDistance;
    }

    public List<Location> getLocations() {
        List<Location> result = new ArrayList<>(locations.size());
        for (InternalLocation internalLocation : locations) {
            result.add(internalLocation.location);
        }
        return result;
    }

    public List<InternalLocation> getInternalLocations() {
        // Returns the live list rather than a copy, so changes made by callers affect later
        // totals.
        return locations;
    }

    public Location getLastLocation() {
        // Returns null when no location has been added since the last begin().
        return locations.size() > 0 ? locations.get(locations.size() - 1).location : null;
    }

    public double getDistance() {
        return distance;
    }

    public double getDistanceProgress() {
        return distanceProgress;
    }

    public double getMaxDistance() {
        return maxDistance;
    }
}
