/*
 * Geometry helpers on map coordinates. Two methods wrap points in Android Location objects to get
 * the distance in meters and the bearing in degrees. The third projects a point onto the segment
 * between two others.
 */
package com.allefen.core_sportmaniacs.util;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

/**
 * Utilidades relacionadas con la localización
 */
public class LocationUtil {

    public static float getDistanceBetweenPoints(LatLng p1, LatLng p2) {
        Location loc1 = new Location("point A");
        loc1.setLatitude(p1.latitude);
        loc1.setLongitude(p1.longitude);
        Location loc2 = new Location("point B");
        loc2.setLatitude(p2.latitude);
        loc2.setLongitude(p2.longitude);
        return loc1.distanceTo(loc2);
    }

    public static float getDegreesBetweenPoints(LatLng p1, LatLng p2) {
        Location loc1 = new Location("point A");
        loc1.setLatitude(p1.latitude);
        loc1.setLongitude(p1.longitude);
        Location loc2 = new Location("point B");
        loc2.setLatitude(p2.latitude);
        loc2.setLongitude(p2.longitude);
        return loc1.bearingTo(loc2);
    }

    /**
     * Latitude and longitude are treated as flat x/y values, so the projection is only approximate
     * over long segments.
     */
    public static LatLng getClosestPointBetweenPoints(LatLng startP, LatLng finishP, LatLng point) {
        LatLng startingToPoint = new LatLng(point.latitude - startP.latitude, point.longitude - startP.longitude);
        LatLng startingToEnd = new LatLng(finishP.latitude - startP.latitude, finishP.longitude - startP.longitude);

        double startingToPointNorm = Math.pow(startingToEnd.latitude, 2) + Math.pow(startingToEnd.longitude, 2);
        double result = startingToPoint.latitude * startingToEnd.latitude + startingToPoint.longitude * startingToEnd.longitude;

        // When start equals finish, both vectors' dot product is 0, so result stays 0 and the
        // start point is returned.
        double den = startingToPointNorm == 0 ? 1d : startingToPointNorm;
        result = result / den;

        if (result < 0D) {
            return startP;
        }

        if (result > 1D) {
            return finishP;
        }

        // For example, start (0,0), finish (0,10) and point (5,4) give norm 100, dot 40 and result
        // 0.4, which yields (0,4).
        return new LatLng(startP.latitude + startingToEnd.latitude * result, startP.longitude + startingToEnd.longitude * result);
    }


}
