/*
 * Map geometry helpers. Distance and initial bearing between two points come from android Location
 * on the ellipsoid. The closest point on segment AB to a point C is found by projecting in raw
 * latitude and longitude degrees.
 */
package com.allefen.view_live.util;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

public class LocationUtil {

    public static float getDistanceBetweenPoints(LatLng pointA, LatLng pointB) {
        Location loca = new Location("point A");
        loca.setLatitude(pointA.latitude);
        loca.setLongitude(pointA.longitude);
        Location locb = new Location("point B");
        locb.setLatitude(pointB.latitude);
        locb.setLongitude(pointB.longitude);
        // distanceTo returns metres.
        return loca.distanceTo(locb);
    }

    public static float getDegreesBetweenPoints(LatLng pointA, LatLng pointB) {
        Location loca = new Location("point A");
        loca.setLatitude(pointA.latitude);
        loca.setLongitude(pointA.longitude);
        Location locb = new Location("point B");
        locb.setLatitude(pointB.latitude);
        locb.setLongitude(pointB.longitude);
        // bearingTo returns the initial bearing in degrees east of true north, in the range -180
        // to 180.
        return loca.bearingTo(locb);
    }

    /**
     * Treats degrees as planar coordinates and computes t = dot(AC, AB)/|AB|², clamped to the
     * segment. For example, with A(0,0), B(0,2) and C(1,1), t = 2/4 = 0.5, which gives (0,1); t
     * below 0 returns A and t above 1 returns B.
     */
    public static LatLng getClosestPointBetweenPoints(LatLng pointA, LatLng pointB, LatLng pointC) {
        LatLng vec1 = new LatLng(pointC.latitude - pointA.latitude, pointC.longitude - pointA.longitude);
        LatLng vec2 = new LatLng(pointB.latitude - pointA.latitude, pointB.longitude - pointA.longitude);
        double distSq = (Math.pow(vec2.latitude, 2) + Math.pow(vec2.longitude, 2));
        // When A equals B, the divisor is replaced by 1 to avoid dividing by zero. The dot product
        // is then 0, so t = 0 and the result equals A.
        double distSqAux = (distSq == 0) ? 1 : distSq;
        double timeaux = (vec1.latitude * vec2.latitude + vec1.longitude * vec2.longitude) / distSqAux;
        if (timeaux < 0) {
            return pointA;
        } else {
            if (timeaux > 1) {
                return pointB;
            } else {
                return new LatLng(pointA.latitude + vec2.latitude * timeaux,
                        pointA.longitude + vec2.longitude * timeaux);
            }
        }
    }
}
