/*
 * Follows GPS fixes along a fixed route of points and turns them into distance travelled and a
 * progress fraction. The constructor copies the route, appends one extra point beyond its end and
 * resets progress. Each addLocation call walks forward from minPointIndex, matching the fix
 * against each segment, and advances the index while the fix lies on a segment near that segment's
 * end point. A rejected fix gets a second chance in checkByPassLocation, which may jump ahead to a
 * later point that lies in the fix's direction. calculateCurrentDistance rebuilds the distance
 * from a lazily filled cache of segment lengths plus the offset to lastGoodLocationAnchor;
 * subclasses supply getPercentDone and may override the index hook and the finishing code.
 */
package com.allefen.core_virtual.service.tracking.gps;

import android.location.Location;

import com.allefen.core_proxy.model.race.CVLatLng;
import com.allefen.core_proxy.model.race.CVMap;
import com.allefen.core_virtual.util.DistanceUtils;
import com.allefen.core_virtual.util.LocationUtils;

import java.util.ArrayList;

public abstract class CVMapHelper
{
    /**
     * Largest distance allowed between a fix and its closest point on a segment for the fix to
     * count as on the route, in the units of DistanceUtils.distance.
     */
    protected final float maxDistanceToMap;
    /**
     * Radius around a route point within which that point counts as reached; it also sets how far
     * past the end the appended point is placed.
     */
    protected final float maxDistanceToPoint;
    /**
     * Largest bearing difference, in degrees, allowed when testing whether a fix points toward a
     * later route point during a bypass.
     */
    private static final float MIN_DEGREES = 15f;
    protected final CVMap map;
    /**
     * Index of the last route point reached; addLocation and checkByPassLocation only move it
     * forward, and begin resets it to 0.
     */
    protected int minPointIndex;
    /**
     * Entry i holds the length of the segment from point i-1 to point i, and entry 0 is 0, so
     * summing entries 0..i gives the route distance up to point i.
     */
    protected final ArrayList<Double> mapDistancesCache;
    protected double currentDistance;
    /**
     * Fraction of route points passed; it is only updated when the route has more than two points
     * and otherwise keeps its last value.
     */
    protected double currentDistanceProgress;
    /**
     * Closest route position of the latest accepted fix; it stays null until a fix is accepted.
     */
    protected CVLatLng lastGoodLocationAnchor = null;

    /**
     * currentDistance must reach this before a rejected fix near the final point is reported as -2
     * rather than -1.
     */
    protected static final double MIN_DISTANCE_UNTIL_CHECK_LAST_POINT = 250;

    public CVMapHelper(CVMap map, float maxDistanceToMap, float maxDistanceToPoint)
    {
        // Both limits must be set before copyAndFixMap runs, because interpolateFrom reads
        // maxDistanceToPoint.
        this.maxDistanceToMap = maxDistanceToMap;
        this.maxDistanceToPoint = maxDistanceToPoint;
        this.map = copyAndFixMap(map);
        mapDistancesCache = new ArrayList<>();
        begin();
    }

    private CVMap copyAndFixMap(CVMap originalMap)
    {
        ArrayList<CVLatLng> routePoints = new ArrayList<CVLatLng>(originalMap.getRoute());
        // With at least two points, a point that extends the last segment is appended to a new
        // list, so the final route point, which isLocationNearToLastPoint and the finishing check
        // use, becomes this extra point.
        if(routePoints.size() > 1)
            routePoints.add(interpolateFrom(routePoints.get(routePoints.size()-2),routePoints.get(routePoints.size()-1)));

        CVMap newMap = new CVMap();
        newMap.setRoute(routePoints);

        return newMap;
    }

    /**
     * Extends the line coord1→coord2 past coord2 by 1.5 × maxDistanceToPoint, scaling the lat/lng
     * deltas linearly; e.g. a 100-long segment with maxDistanceToPoint 20 gives pct 0.3, a point
     * 30 beyond coord2.
     */
    private CVLatLng interpolateFrom(CVLatLng coord1, CVLatLng coord2)
    {
        double distance = DistanceUtils.distance(coord1.getLat(), coord1.getLng(), coord2.getLat(),coord2.getLng());
        double pct = maxDistanceToPoint*1.5f / distance;
        double lat = (coord2.getLat() - coord1.getLat())*pct;
        double lng = (coord2.getLng() - coord1.getLng())*pct;
        return new CVLatLng((float)(coord2.getLat() + lat), (float)(coord2.getLng() + lng));
    }

    /**
     * Leaves lastGoodLocationAnchor, currentDistanceProgress and the cache as they are; the cache
     * depends only on the route.
     */
    public void begin()
    {
        minPointIndex = 0;
        currentDistance = 0;
    }

    /**
     * Appends entries from the current cache size up to atPos inclusive and does nothing if atPos
     * is already cached; e.g. size 2 and atPos 4 adds entries 2, 3 and 4.
     */
    protected void fillMapDistancesCache(int atPos)
    {
        if(atPos>=mapDistancesCache.size())
        {
            for(int i=mapDistancesCache.size(); i<=atPos; i++)
            {
                if(i==0)
                    mapDistancesCache.add(0.0);
                else
                    mapDistancesCache.add(DistanceUtils.distance(map.getRoute().get(i-1).getLat(), map.getRoute().get(i-1).getLng(), map.getRoute().get(i).getLat(), map.getRoute().get(i).getLng()));
            }
        }
    }

    protected void calculateCurrentDistance()
    {
        fillMapDistancesCache(minPointIndex);

        double auxDist = 0;
        // Sum of the segments up to point minPointIndex; e.g. segments of 100 and 80 with
        // minPointIndex 1 give 0 + 100 = 100.
        for(int i=0; i<=minPointIndex; i++)
            auxDist += mapDistancesCache.get(i);

        // Adds the offset from the reached point to the anchor unless the final point is reached;
        // in the example, an anchor 30 past point 1 gives 130.
        if(minPointIndex<map.getRoute().size()-1 && lastGoodLocationAnchor!=null)
            auxDist += DistanceUtils.distance(map.getRoute().get(minPointIndex).getLat(), map.getRoute().get(minPointIndex).getLng(), lastGoodLocationAnchor.getLat(), lastGoodLocationAnchor.getLng());

        currentDistance = auxDist;

        // e.g. five points with minPointIndex 2 give 2 / 4 = 0.5.
        if(map.getRoute().size() > 2) // Calculamos también el valor de distancia recorrida utilizando el indice lo cual es una forma mas imprecisa, pero sirve para calcular % de completado que sera más representativo de los puntos recibidos, independientemente de la distancia real
            this.currentDistanceProgress = (((double)minPointIndex) / (map.getRoute().size() - 1.0));
    }

    /**
     * Hook run after every forward move of minPointIndex; by default it does nothing.
     */
    protected void updatedMinPointIndex()
    {
        // No hace nada
    }

    /**
     * Code that addLocation returns once the final point is reached; by default it is 1.
     */
    protected int valueFinishing()
    {
        return 1;
    }

    /*
    This will return:
    1 -> Successfully finished and hitted final point
    0 -> Adding location without any important action
    -1 -> bad location, out of map
    -2 -> bad location, out of map but we are calculating last point
     */
    public int addLocation(Location location)
    {
        boolean hit = false;
        // Scans segments from the reached point onward and can pass several points in one call; it
        // stops at the first segment the fix is off, or whose end point it has not come close to.
        for(int i=minPointIndex; i<map.getRoute().size()-1; i++) {
            CVLatLng lastPoint = map.getRoute().get(i);
            CVLatLng currentPoint = map.getRoute().get(i+1);

            CVLatLng closestPoint = LocationUtils.getClosestPointBetweenPoints(lastPoint, currentPoint, location);
            double distance = DistanceUtils.distance(closestPoint.getLat(), closestPoint.getLng(), location.getLatitude(), location.getLongitude());
            if (distance <= maxDistanceToMap) // We are in the desired path
            {
                hit = true;
                // Set for each on-route segment checked, so it ends as the closest point on the
                // last segment tested.
                lastGoodLocationAnchor = closestPoint;
                distance = DistanceUtils.distance(closestPoint.getLat(), closestPoint.getLng(), map.getRoute().get(i+1).getLat(), map.getRoute().get(i+1).getLng());
                if (distance <= maxDistanceToPoint) // We have hit the target
                {
                    minPointIndex = i+1;
                    updatedMinPointIndex();
                }
                else
                    break;
            }
            else
            {
                break;
            }
        }

        // Checked before hit, so once the final point is reached, every later call returns
        // valueFinishing again without running the loop.
        if(minPointIndex>=map.getRoute().size()-1)
        {
            calculateCurrentDistance();
            return valueFinishing();
        }

        if(hit)
        { // Success distance checked and returning 0
            calculateCurrentDistance();
            return 0;
        }
        else
        {   // Location rejected so they not have walked too far
            // Results 0 and 1 from the bypass are passed straight back; only -1 falls through to
            // the last-point test.
            int retVal = checkByPassLocation(location);
            if(retVal != -1)
                return retVal;

            if(currentDistance >= MIN_DISTANCE_UNTIL_CHECK_LAST_POINT && isLocationNearToLastPoint(location))
                return -2;
            else
                return -1;
        }
    }

    /*
    This will return:
    0 -> Location accepted, not near the last point
    1 -> Location accepted and near the last point
    -1 -> No by pass is done and off map distance exceeded
     */
    protected int checkByPassLocation(Location location)
    {
        boolean isByPass = false;
        CVLatLng tmpLastGoodPoint = lastGoodLocationAnchor;
        for(int i=minPointIndex+1; i<map.getRoute().size()-1; i++)
        {
            // Closest point to route point i on the line from the anchor to the fix, as computed
            // by LocationUtils.
            CVLatLng closestPoint = LocationUtils.getClosestPointBetweenPoints(lastGoodLocationAnchor, location, map.getRoute().get(i));

            // Plain absolute difference of two bearings from the anchor; e.g. 40° toward the fix
            // and 52° toward point i give 12, within MIN_DEGREES, while 40° and 60° give 20 and
            // fail.
            double degreeCutOff = Math.abs( LocationUtils.getDegreesBetweenPoints(lastGoodLocationAnchor.getLat(),lastGoodLocationAnchor.getLng(), location.getLatitude(), location.getLongitude()) -
                    LocationUtils.getDegreesBetweenPoints(lastGoodLocationAnchor.getLat(),lastGoodLocationAnchor.getLng(), map.getRoute().get(i).getLat(), map.getRoute().get(i).getLng()) );

            if(degreeCutOff <= MIN_DEGREES)
            {
                double distToMap = DistanceUtils.distance(closestPoint.getLat(), closestPoint.getLng(), map.getRoute().get(i).getLat(), map.getRoute().get(i).getLng());
                if(distToMap <= maxDistanceToMap)
                {
                    isByPass = true;
                    // Each later point that passes both tests moves the index to it, so a run of
                    // passes jumps to the farthest of them.
                    minPointIndex = i;
                    updatedMinPointIndex();
                    tmpLastGoodPoint = map.getRoute().get(i);
                }
                else
                {
                    // A failure before any jump returns -1 with the index and anchor unchanged;
                    // after a jump, the anchor becomes the fix's closest point on the segment
                    // following the new index.
                    if(!isByPass)
                        return -1;
                    else
                    {
                        tmpLastGoodPoint = LocationUtils.getClosestPointBetweenPoints(map.getRoute().get(minPointIndex), map.getRoute().get(minPointIndex + 1), location);
                        break;
                    }
                }
            }
            else
            {
                if(!isByPass)
                    return -1;
                else
                {
                    tmpLastGoodPoint = LocationUtils.getClosestPointBetweenPoints(map.getRoute().get(minPointIndex), map.getRoute().get(minPointIndex + 1), location);
                    break;
                }
            }
        }

        // Reached only after a jump, or when there is no later point to test: then the loop is
        // skipped and the fix is accepted with 0 or 1 without moving the index.
        lastGoodLocationAnchor = tmpLastGoodPoint;
        calculateCurrentDistance();
        if(isLocationNearToLastPoint(location))
            return 1;
        else
            return 0;
    }

    public double getCurrentDistance()
    {
        return currentDistance;
    }

    public double getCurrentDistanceProgress()
    {
        return currentDistanceProgress;
    }

    public abstract float getPercentDone();

    /**
     * Before any fix is accepted, returns the first route point.
     */
    public CVLatLng getLastPointChecked()
    {
        if(lastGoodLocationAnchor!=null)
            return lastGoodLocationAnchor;
        else
            return map.getRoute().get(0);
    }

    public boolean isLocationNearToFirstPoint(Location location)
    {
        return _isNearToPoint(location, 0);
    }

    public boolean isLocationNearToLastGoodPoint(Location location)
    {
        // Uses the route point at minPointIndex, not the anchor.
        return _isNearToPoint(location, minPointIndex);
    }

    public boolean isLocationNearToLastPoint(Location location)
    {
        return _isNearToPoint(location, map.getRoute().size() -1);
    }

    /**
     * Inclusive test against maxDistanceToPoint.
     */
    private boolean _isNearToPoint(Location location, int pointPos)
    {
        return (DistanceUtils.distance(location.getLatitude(),location.getLongitude(),map.getRoute().get(pointPos).getLat() ,map.getRoute().get(pointPos).getLng()) <= maxDistanceToPoint);
    }

    public int getMinPointIndex()
    {
        return minPointIndex;
    }
}
