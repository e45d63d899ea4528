/*
 * Formats distances and running paces as display strings and computes the distance in meters
 * between two coordinates on the WGS-84 ellipsoid. The two pace methods form a chain: the
 * distance-and-time overload derives minutes per distance unit and hands the result to the
 * pace-only overload for formatting. Both distance overloads end in the same iterative ellipsoid
 * computation. No state is shared, so every method is independent.
 */
package com.allefen.core_virtual.util;

import android.location.Location;

public class DistanceUtils {

    /**
     * Below 1000 the value is shown as whole meters, and from 1000 up as kilometers with two
     * decimals. Both branches truncate rather than round, so 999.7 gives "999m". String.format
     * uses the default locale, so the decimal separator can be a comma.
     */
    public static String metersToHuman(double distance) {
        if (distance < 1000.0) {
            return String.format("%.0f",
                    Math.floor(distance)) + "m";
        } else {
            // Truncation to two decimals happens before formatting. For example, 1234.567 becomes
            // 1.234567, then 123.4567 after multiplying by 100, then 123 after the floor, and
            // finally "1.23km".
            return String.format("%.2f",
                    (Math.floor((distance / 1000) * 100) / 100)) + "km";
        }
    }

    /**
     * Time is divided by 60 to get minutes and then by the distance, so the result is minutes per
     * distance unit. For example, 5 and 1500 give 25 / 5 = 5.0, which prints "05:00". A zero
     * distance leaves the pace at 0 so that it prints "--:--" instead of dividing by zero.
     */
    public static String paceToHuman(double distance, long time) {
        double pace = 0;
        if (distance != 0) {
            double timeInMins = (time / 60.0);
            pace = (timeInMins / distance);
        }
        return paceToHuman(pace);
    }

    /**
     * A pace of exactly 0 is the sentinel for no data, and a zero time from the other overload
     * also lands here.
     */
    public static String paceToHuman(double pace) {
        if (pace == 0) {
            return "--:--";
        }
        int paceMin = (int) Math.floor(pace);
        // The fractional minute is converted to seconds and truncated. For example, 5.5 gives 5
        // minutes and 30 seconds, printed as "05:30".
        int paceSec = (int) Math.floor((pace - paceMin) * 60);
        return String.format("%02d:%02d", paceMin, paceSec);
    }

    public static double distance(Location location1, Location location2) {
        return distance(location1.getLatitude(), location1.getLongitude(), location2.getLatitude(), location2.getLongitude());
    }

    /**
     * Works on the reduced latitudes U1 and U2 and iterates the longitude difference on the
     * auxiliary sphere, lambda, until it settles. It then applies the series terms A, B and
     * deltaSigma, scaled by the minor axis b. Because a and b are in meters, the result is in
     * meters, and coincident points give 0.
     */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {

        double a = 6378137;
        double b = 6356752.3142;
        double f = (a - b) / a; // WGS-84 ellipsoid params
        double L = lng2 * Math.PI / 180 - lng1 * Math.PI / 180;
        double U1 = Math.atan((1 - f) * Math.tan(lat1 * Math.PI / 180));
        double U2 = Math.atan((1 - f) * Math.tan(lat2 * Math.PI / 180));
        double sinU1 = Math.sin(U1);
        double cosU1 = Math.cos(U1);
        double sinU2 = Math.sin(U2);
        double cosU2 = Math.cos(U2);

        double lambda = L;
        double lambdaP;
        int iterLimit = 20;
        double cosSqAlpha = 0;
        double sinSigma = 0;
        double cosSigma = 0;
        double sigma = 0;
        double cosSqsigmaM = 0;
        // The loop runs at most 20 passes. If lambda has not converged by then, the values from
        // the last pass are used unchanged.
        for (int iter = 0; iter < iterLimit; iter++) {
            double sinlambda = Math.sin(lambda);
            double coslambda = Math.cos(lambda);
            sinSigma = Math.sqrt((cosU2 * sinlambda) * (cosU2 * sinlambda) +
                    (cosU1 * sinU2 - sinU1 * cosU2 * coslambda) * (cosU1 * sinU2 - sinU1 * cosU2 * coslambda));
            cosSigma = sinU1 * sinU2 + cosU1 * cosU2 * coslambda;
            sigma = Math.atan2(sinSigma, cosSigma);
            // When sinSigma is 0 the points coincide or are antipodal, and forcing sinAlpha to 0
            // avoids a division by zero.
            double sinAlpha = sinSigma == 0 ? 0 : cosU1 * cosU2 * sinlambda / sinSigma;
            cosSqAlpha = 1 - sinAlpha * sinAlpha;
            // A cosSqAlpha of 0 means the line runs along the equator, where the cosSqsigmaM term
            // is defined as 0 to avoid dividing by zero.
            cosSqsigmaM = cosSqAlpha == 0 ? 0 : cosSigma - 2 * sinU1 * sinU2 / cosSqAlpha;
            double C = f / 16 * cosSqAlpha * (4 + f * (4 - 3 * cosSqAlpha));
            lambdaP = lambda;
            lambda = L + (1 - C) * f * sinAlpha *
                    (sigma + C * sinSigma * (cosSqsigmaM + C * cosSigma * (-1 + 2 * cosSqsigmaM * cosSqsigmaM)));
            // Stop once the relative change of lambda is negligible
            if (Math.abs((lambda - lambdaP) / lambda) < 1e-12) {
                break;
            }
        }
        // Here uSq is derived from the converged cosSqAlpha and the squared axes, and it drives
        // the A and B series coefficients.
        double uSq = cosSqAlpha * ((a * a - b * b) / (b * b));
        double A = 1 + uSq / 16384 * (4096 + uSq * (-768 + uSq * (320 - 175 * uSq)));
        double B = uSq / 1024 * (256 + uSq * (-128 + uSq * (74 - 47 * uSq)));
        double deltaSigma = B * sinSigma * (cosSqsigmaM + B / 4 *
                (cosSigma * (-1 + 2 * cosSqsigmaM * cosSqsigmaM) - (B / 6) * cosSqsigmaM * (-3 + 4 * sinSigma * sinSigma)
                        * (-3 + 4 * cosSqsigmaM * cosSqsigmaM)));
        return b * A * (sigma - deltaSigma);
    }
}
