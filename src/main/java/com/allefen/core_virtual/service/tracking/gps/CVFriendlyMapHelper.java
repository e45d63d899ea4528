/*
 * Scores a run against a map route while allowing points to be skipped. checkByPassLocation looks
 * forward from the current minimum route point for a segment within maxDistanceToMap of the
 * location, moves the index there and calls updatedMinPointIndex. That method counts a point and
 * adds the segment's length only when the index advanced by exactly one. Progress and the
 * finishing decision both come from the covered metres divided by the total route length, and
 * begin() resets the counters.
 */
package com.allefen.core_virtual.service.tracking.gps;

import android.location.Location;
import android.util.Log;

import com.allefen.core_proxy.model.race.CVLatLng;
import com.allefen.core_proxy.model.race.CVMap;
import com.allefen.core_virtual.util.DistanceUtils;
import com.allefen.core_virtual.util.LocationUtils;

public class CVFriendlyMapHelper extends CVMapHelper {
    /**
     * At least this share of the route length (90%) must be covered in consecutive steps for
     * finishing to defer to the parent rule.
     */
    private static final float MIN_RATE = 0.9f;

    private int validatedPoints = 0;
    private float validatedMeters = 0;
    private int lastValidatedMinPoint = 0;

    public CVFriendlyMapHelper(CVMap mapPoints, float maxDistanceToMap, float distanceToPoint) {
        super(mapPoints, maxDistanceToMap, distanceToPoint);
    }

    /**
     * Example: 45 validated points on a 50-point route give 0.9; the route size is read only when
     * at least one point is validated.
     */
    public float getHitPointsRate() {
        if (validatedPoints == 0) {
            return 0;
        } else {
            return validatedPoints / (float) map.getRoute().size();
        }
    }

    /**
     * Sums the cached segment lengths after asking the parent to fill them up to the last route
     * index. Example: 900 validated over a 1000 total gives 0.9, and an empty total gives 0.
     */
    public float getHitMetersRate() {
        fillMapDistancesCache(map.getRoute().size() - 1);
        double totalDistance = 0;
        for (int i = 0; i < mapDistancesCache.size(); i++) {
            totalDistance += mapDistancesCache.get(i);
        }

        if (totalDistance == 0) {
            return 0;
        } else {
            return (float) (validatedMeters / totalDistance);
        }
    }

    @Override
    public float getPercentDone() {
        // Clamped to 0..1 so the reported progress never exceeds the whole route.
        float percent = getHitMetersRate();
        percent = Math.max(percent, 0);
        percent = Math.min(percent, 1);
        return percent;
    }

    @Override
    public void begin() {
        super.begin();

        validatedPoints = 0;
        validatedMeters = 0;

        lastValidatedMinPoint = 0;
    }

    @Override
    protected void updatedMinPointIndex() {
        // Example: moving from point 3 to 4 adds the 3→4 length and one point; jumping from 3 to 6
        // adds nothing, but 6 becomes the reference, so a later 6→7 counts again.
        super.updatedMinPointIndex();

        // If no MinPoints were skipped compute distance
        if (lastValidatedMinPoint == minPointIndex - 1) {
            try {
                int lastPointIndex = (lastValidatedMinPoint);
                validatedMeters += DistanceUtils.distance(
                        map.getRoute().get(lastPointIndex).getLat().floatValue(),
                        map.getRoute().get(lastPointIndex).getLng().floatValue(),
                        map.getRoute().get(minPointIndex).getLat().floatValue(),
                        map.getRoute().get(minPointIndex).getLng().floatValue()
                );
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // The point is counted even if the distance lookup threw, so the point and metre rates
            // can diverge.
            validatedPoints++;
        }
        lastValidatedMinPoint = minPointIndex;
    }

    @Override
    protected int checkByPassLocation(Location location) {
        // The search only moves forward from minPointIndex and stops at the first segment within
        // tolerance, which need not be the nearest one.
        for (int i = minPointIndex; i < map.getRoute().size() - 1; i++) {
            CVLatLng p = map.getRoute().get(i);
            CVLatLng sp = LocationUtils.getClosestPointBetweenPoints(p, map.getRoute().get(i + 1), location);
            double distance = DistanceUtils.distance(
                    sp.getLat().floatValue(),
                    sp.getLng().floatValue(),
                    location.getLatitude(),
                    location.getLongitude()
            );
            if (distance <= maxDistanceToMap) {
                minPointIndex = i;
                lastGoodLocationAnchor = sp;
                calculateCurrentDistance();
                updatedMinPointIndex();
                // Returns -2 when currentDistance is at least 250 and the location is near the
                // route's last point, 0 for an on-route fix and -1 below when no segment is close
                // enough.
                if (currentDistance >= 250 && isLocationNearToLastPoint(location)) {
                    // Close to the last point of the route
                    return -2;
                } else {
                    return 0;
                }
            }
        }
        return -1;
    }

    @Override
    protected int valueFinishing() {
        Log.d(CVFriendlyMapHelper.class.toString(), "Hits per meter rate: " + getHitMetersRate() + ", hits per points rate: " + getHitPointsRate());

        // Below MIN_RATE the run fails with -2 whatever the parent's own rule would return.
        if (getHitMetersRate() >= MIN_RATE) {
            return super.valueFinishing();
        } else {
            return -2;
        }
    }
}
