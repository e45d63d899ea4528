package com.allefen.core_virtual.util;

import android.location.Location;

import com.allefen.core_proxy.model.race.CVLatLng;

import static java.lang.Math.abs;
import static java.lang.Math.atan;
import static java.lang.Math.atan2;
import static java.lang.Math.cos;
import static java.lang.Math.sin;
import static java.lang.Math.sqrt;
import static java.lang.Math.tan;

/**
 * Geodesic and planar helpers for route points. Coordinates are degrees; the planar helpers treat
 * lat/lng as flat x/y, which only holds over short distances.
 */
public class LocationUtils {

    /** Flattening of the reference ellipsoid */
    private static final double f = 0.0033528106718309896;

    /** The angle of difference between the two points */
    public static float getDegreesBetweenPoints(CVLatLng pA, CVLatLng pB) {
        // Coordinates pass through float first, so bearings carry float precision even though
        // Location stores doubles.
        Location A = new Location("point A");
        A.setLatitude(pA.getLat().floatValue());
        A.setLongitude(pA.getLng().floatValue());

        Location B = new Location("point B");
        B.setLatitude(pB.getLat().floatValue());
        B.setLongitude(pB.getLng().floatValue());

        // bearingTo gives degrees east of true north on the WGS84 ellipsoid, in the range -180 to
        // 180.
        return A.bearingTo(B);
    }

    /** The angle of difference between the two points */
    public static float getDegreesBetweenPoints(double lat1, double lon1, double lat2, double lon2) {
        // Reduced latitudes, 0.996647189328169 being (1 - f)
        double U1 = atan(tan(lat1 * (Math.PI / 180)) * 0.996647189328169);
        // Same product as the line above written in the other order; multiplication order does not
        // change the result.
        double U2 = atan(0.996647189328169 * tan(lat2 * (Math.PI / 180)));
        double sinU1 = sin(U1), cosU1 = cos(U1);
        double sinU2 = sin(U2), cosU2 = cos(U2);

        // Longitude difference in radians; no wrap is applied, so a 350 degree difference is
        // iterated as is rather than as -10.
        double L = lon2 * (Math.PI / 180) - lon1 * (Math.PI / 180);
        double lambda = L;
        double sinLambda = 0, cosLambda = 0;
        // Iterates lambda until it converges; capped at 20 rounds so near-antipodal points, which
        // may not converge, still return with the last lambda.
        for (int iter = 0; iter < 20; iter++) {
            cosLambda = cos(lambda);
            sinLambda = sin(lambda);
            double sinSigma = sqrt((cosU2 * sinLambda) * (cosU2 * sinLambda) +
                    (cosU1 * sinU2 - sinU1 * cosU2 * cosLambda) * (cosU1 * sinU2 - sinU1 * cosU2 * cosLambda));
            double cosSigma = sinU1 * sinU2 + cosU1 * cosU2 * cosLambda;
            double sigma = atan2(sinSigma, cosSigma);
            // Coincident points give sinSigma 0; forcing sinAlpha to 0 avoids a 0/0 NaN.
            double sinAlpha = sinSigma == 0 ? 0 : cosU1 * cosU2 * sinLambda / sinSigma;
            double cosSqAlpha = 1 - sinAlpha * sinAlpha;
            // cosSqAlpha is 0 only for points both on the equator, where this term is defined as
            // 0.
            double cos2SigmaM = cosSqAlpha == 0 ? 0 : cosSigma - 2 * sinU1 * sinU2 / cosSqAlpha;
            double C = f / 16 * cosSqAlpha * (4 + f * (4 - 3 * cosSqAlpha));
            double lambdaP = lambda;
            lambda = L + (1 - C) * f * sinAlpha * (sigma + C * sinSigma * (cos2SigmaM + C * cosSigma * (-1 + 2 * cos2SigmaM * cos2SigmaM)));
            // Relative change test; when lambda is exactly 0 (same longitude) the division yields
            // NaN or infinity and the loop runs all 20 rounds.
            if (abs((lambda - lambdaP) / lambda) < 1e-12) {
                break;
            }
        }

        // Forward azimuth at the first point in degrees, range -180 to 180; e.g. due east along
        // the equator gives 90.
        final float degreesBetweenPoints = (float) ((float) atan2(cosU2 * sinLambda, cosU1 * sinU2 - sinU1 * cosU2 * cosLambda) * (180d / Math.PI));
        return degreesBetweenPoints;
    }

    /** The closest point on a straight line between two other points to a given point */
    public static CVLatLng getClosestPointBetweenPoints(CVLatLng pA, CVLatLng pB, CVLatLng pC) {
        // Differences are taken in float, so points several hundred km apart lose sub-metre
        // precision.
        CVLatLng a_to_p = new CVLatLng(Float.valueOf(pC.getLat().floatValue() - pA.getLat().floatValue()), Float.valueOf(pC.getLng().floatValue() - pA.getLng().floatValue())); // Storing vector A->P
        CVLatLng a_to_b = new CVLatLng(Float.valueOf(pB.getLat().floatValue() - pA.getLat().floatValue()), Float.valueOf(pB.getLng().floatValue() - pA.getLng().floatValue())); // Storing vector A->B
        return getClosestPointBetweenPointsAux(pA, pB, a_to_p, a_to_b);
    }

    /** The closest point on a straight line between two other points to a given point */
    public static CVLatLng getClosestPointBetweenPoints(CVLatLng pA, CVLatLng pB, Location pC) {
        CVLatLng a_to_p = new CVLatLng(Float.valueOf((float) (pC.getLatitude() - pA.getLat().floatValue())), Float.valueOf((float) (pC.getLongitude() - pA.getLng().floatValue()))); // Storing vector A->P
        CVLatLng a_to_b = new CVLatLng(Float.valueOf(pB.getLat().floatValue() - pA.getLat().floatValue()), Float.valueOf(pB.getLng().floatValue() - pA.getLng().floatValue())); // Storing vector A->B
        return getClosestPointBetweenPointsAux(pA, pB, a_to_p, a_to_b);
    }

    /** The closest point on a straight line between two other points to a given point */
    private static CVLatLng getClosestPointBetweenPointsAux(CVLatLng pA, CVLatLng pB, CVLatLng a_to_p, CVLatLng a_to_b) {
        // |B-A| squared, e.g. A=(0,0), B=(3,4) gives 25.
        double atb2 = Math.pow(a_to_b.getLat().floatValue(), 2) + Math.pow(a_to_b.getLng().floatValue(), 2); // Square magnitude of a_to_b |B–A|²
        double atp_dot_atb = a_to_p.getLat() * a_to_b.getLat() + a_to_p.getLng() * a_to_b.getLng(); // The dot product of a_to_p and a_to_b
        // When A and B coincide atb2 is 0; dividing by 1 instead keeps t finite, and then t is 0
        // exactly since a_to_b is zero, so A is returned.
        double t = atp_dot_atb / (atb2 == 0 ? 1 : atb2); // The normalized "distance" from a to your closest point
        // t below 0 means the projection falls before A, so the segment end A is the closest
        // point.
        if(t < 0) {
            return pA;
        }
        else if(t > 1) {
            // t above 1 means the projection falls past B. Returns the given object itself, not a
            // copy.
            return pB;
        } else {
            // Worked example: A=(0,0), B=(3,4), P=(3,0) gives dot 9, t 0.36, result (1.08, 1.44).
            return new CVLatLng(Float.valueOf((float) (pA.getLat().floatValue() + a_to_b.getLat().floatValue() * t)), Float.valueOf((float) (pA.getLng().floatValue() + a_to_b.getLng().floatValue() * t))); // simple math (a.Add(a_to_b.Scale(t)))
        }
    }

    /** The closest point on a straight line between two other points to a given point */
    public static CVLatLng getClosestPointBetweenPoints(CVLatLng pA, Location pB, CVLatLng pC) {
        CVLatLng a_to_p = new CVLatLng(Float.valueOf(pC.getLat().floatValue() - pA.getLat().floatValue()), Float.valueOf(pC.getLng().floatValue() - pA.getLng().floatValue())); // Storing vector A->P
        CVLatLng a_to_b = new CVLatLng(Float.valueOf((float) (pB.getLatitude() - pA.getLat().floatValue())), Float.valueOf((float) (pB.getLongitude() - pA.getLng().floatValue()))); // Storing vector A->B
        // B is converted so the helper can return it directly when t exceeds 1.
        CVLatLng pB_latLng = new CVLatLng(Float.valueOf((float) pB.getLatitude()), Float.valueOf((float) pB.getLongitude()));
        return getClosestPointBetweenPointsAux(pA, pB_latLng, a_to_p, a_to_b);
    }

}
