package com.allefen.core_copernico.util;

/**
 * Number padding and the bearing between coordinates.
 */
public class DistanceUtils {

    /**
     * The number left-padded with zeros to at least digits characters, e.g. (7, 2) gives "07".
     */
    public static String roundTo(int number, int digits) {
        // Pads the absolute value and puts the sign in front, so (-7, 3) gives "-007".
        StringBuilder builder = new StringBuilder(String.valueOf(Math.abs(number)));
        while (builder.length() < digits) {
            builder.insert(0, '0');
        }
        return (number < 0 ? "-" : "") + builder;
    }

    /**
     * Initial bearing in degrees (0 north, clockwise, 0 to 360) from the first coordinate to the
     * second.
     */
    public static float bearing(double lat1, double lng1, double lat2, double lng2) {
        double phi1 = Math.toRadians(lat1);
        double phi2 = Math.toRadians(lat2);
        double dLng = Math.toRadians(lng2 - lng1);
        double y = Math.sin(dLng) * Math.cos(phi2);
        double x = Math.cos(phi1) * Math.sin(phi2) - Math.sin(phi1) * Math.cos(phi2) * Math.cos(dLng);
        // atan2 gives -180 to 180 degrees. Adding 360 and taking the remainder maps that to 0 to
        // 360, e.g. -90 becomes 270 (west).
        return (float) ((Math.toDegrees(Math.atan2(y, x)) + 360) % 360);
    }
}
