/*
 * Formats pace and speed strings from a per-metre time value. Minutes go before the apostrophe and
 * seconds before the quote, each zero-padded to two digits. Cycling is shown as two-decimal km/h,
 * and calculateAverage supplies the input ratio.
 */
package com.allefen.view_live.util;

import java.text.DecimalFormatSymbols;

public class DistanceUtils {

    /**
     * Pads on the left in place until the length reaches places, e.g. "7" with 2 gives "07". A
     * longer string is returned unchanged.
     */
    public static String fillWithZeroes(StringBuilder number, int places) {
        while (number.length() < places) {
            number.insert(0, "0");
        }
        return number.toString();
    }

    /**
     * Does no rounding; it only zero-pads the integer, e.g. roundTo(5, 2) gives "05".
     */
    public static String roundTo(int number, int decimalPlaces) {
        StringBuilder integralPartBuilder = new StringBuilder(String.valueOf(number));
        return DistanceUtils.fillWithZeroes(integralPartBuilder, decimalPlaces);
    }

    /**
     * Always keeps two fractional digits (10^2), whatever decimalPlaces is; decimalPlaces only
     * pads the integral part. The separator comes from the default locale, e.g. 3.456 gives "03" +
     * separator + "46".
     */
    @SuppressWarnings("SameParameterValue")
    private static String roundTo(double number, int decimalPlaces) {

        int integralPart = (int) Math.floor(number);
        double fractionalPart = number - (double) integralPart;
        fractionalPart = Math.pow(10, 2) * fractionalPart;
        fractionalPart = Math.round(fractionalPart);
        StringBuilder integralPartBuilder = new StringBuilder(String.valueOf(integralPart));
        integralPartBuilder = new StringBuilder(DistanceUtils.fillWithZeroes(integralPartBuilder, decimalPlaces));
        return integralPartBuilder.toString() + DecimalFormatSymbols.getInstance().getDecimalSeparator() + String.valueOf((int) fractionalPart);
    }

    public static String convertAverageRunning(double ms) {
        // 16.66667 is about 1000/60. For example, 0.3 becomes 5.000001 minutes per km, which is
        // shown as "05'00\"/km".
        ms = ms * 16.66667;
        int integralPart = (int) Math.floor(ms);
        double fractionalPart = ms - (double) integralPart;
        // The fraction of a minute is turned into seconds and floored, so 59.9 s shows as 59.
        fractionalPart = 60 * fractionalPart;
        fractionalPart = Math.floor(fractionalPart);

        return DistanceUtils.roundTo(integralPart, 2) + "'" +
                DistanceUtils.roundTo((int) fractionalPart, 2) + "\"/km";
    }

    public static String convertAverageSwimming(double ms) {
        // 1.666667 is about 100/60, so the result is in minutes per 100 m.
        ms = ms * 1.666667;
        int integralPart = (int) Math.floor(ms);
        double fractionalPart = ms - (double) integralPart;
        fractionalPart = 60 * fractionalPart;
        fractionalPart = Math.floor(fractionalPart);

        return DistanceUtils.roundTo(integralPart, 2) + "'" +
                DistanceUtils.roundTo((int) fractionalPart, 2) + "\"/100m";
    }

    public static String convertAverageBike(double ms) {
        double kmh = 0;
        if (ms != 0) {
            // A zero input keeps kmh at 0 and prints "00.00 km/h" instead of dividing by zero. For
            // example, 0.25 gives about 14.39999, which is shown as "14.39 km/h".
            kmh = 3600 / (ms * 1000.0002);
        }

        int integralPart = (int) Math.floor(kmh);
        double fractionalPart = kmh - (double) integralPart;
        fractionalPart = 100 * fractionalPart; //convert into cents
        fractionalPart = Math.floor(fractionalPart);

        return DistanceUtils.roundTo(integralPart, 2) + "." +
                DistanceUtils.roundTo((int) fractionalPart, 2) + " km/h";
    }

    /**
     * Time is taken in milliseconds and converted to seconds as a float, e.g. 10000 ms over 50
     * gives 5.0. A zero time returns 0.
     */
    public static double calculateAverage(long time, double distance) {
        if (time == 0)
            return 0;
        else
            return distance / (time / 1000f);
    }
}
