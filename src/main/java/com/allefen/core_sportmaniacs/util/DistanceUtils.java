package com.allefen.core_sportmaniacs.util;

import java.text.DecimalFormatSymbols;

/**
 * Clase para converrtir en strings las distancia pasadas por el usuario con ciertos formatos.
 */
public class DistanceUtils {

    /**
     * Pads on the left only. A builder already at or beyond totalSize is returned unchanged, never
     * truncated.
     */
    public static String fillWithZeroes(StringBuilder stringBuilder, int totalSize) {
        while (stringBuilder.length() < totalSize) {
            stringBuilder.insert(0, "0");
        }
        return stringBuilder.toString();
    }

    public static String roundTo(int c, int i) {
        return fillWithZeroes(new StringBuilder("" + c), i);
    }

    /**
     * The decimal part is padded to i digits on the left, so 3.05 with i = 2 gives integer "03"
     * and decimal "05". If rounding reaches 10^i, for example 2.996 giving 100, one is carried
     * into the integer part and the result shows "03" followed by "00".
     */
    public static String roundTo(double v, int i) {
        int integer = (int) Math.floor(v);
        int unit = (int) Math.pow(10, i);
        int decimal = (int) Math.round((v - integer) * unit);
        if (decimal >= unit) {
            integer++;
            decimal -= unit;
        }
        StringBuilder stringBuilder = new StringBuilder("" + integer);
        String s = fillWithZeroes(stringBuilder, i);
        stringBuilder = new StringBuilder("" + decimal);
        String s1 = fillWithZeroes(stringBuilder, i);
        // The separator comes from the default locale, so the output differs between devices.
        return s + "" + DecimalFormatSymbols.getInstance().getDecimalSeparator() + "" + s1;
    }


    /**
     * Converts the average to minutes and seconds / KM
     */
    public static String convertAverageRunning(double millis) {
        // The factor is close to 1000/60, so the input is read as seconds per metre and scaled to
        // minutes per km. For example, 0.3 s/m gives 5.0 minutes, shown as 05'00"/km.
        double minutesFl = millis * 16.66667;
        int minutes = (int) Math.floor(minutesFl);
        int secs = (int) Math.floor((minutesFl - minutes) * 60);
        return roundTo(minutes, 2) + "\'" + roundTo(secs, 2) + "\"/km";
    }

    /**
     * Converts the average to minutes and seconds / 100m
     */
    public static String convertAverageSwimming(double millis) {
        // The factor is one tenth of the running factor, which gives minutes per 100 m. For
        // example, 1.2 s/m gives 2.0, shown as 02'00"/100m.
        double minutesFl = millis * 1.666667;
        int minutes = (int) Math.floor(minutesFl);
        int secs = (int) Math.floor((minutesFl - minutes) * 60);
        return roundTo(minutes, 2) + "\'" + roundTo(secs, 2) + "\"/100m";
    }

    /**
     * Converts the average to KM/H
     */
    public static String convertAverageBike(double millis) {
        double av = 0.;
        // A zero input yields 00.00 km/h instead of dividing by zero.
        if (millis != 0.) {
            // The input is seconds per metre, and 3600/(s·1000) gives km/h. For example, 0.25
            // gives 14.4, shown as 14.40 km/h.
            av = 3600. / (millis * 1000.0002);
        }
        int _km = (int) Math.floor(av);
        int _m = (int) Math.floor((av - _km) * 100);
        return roundTo(_km, 2) + "." + roundTo(_m, 2) + " km/h";
    }

    /**
     * Returns distance per second. A zero time returns 0 instead of infinity.
     */
    public static double calculateAverage(long timeMillis, double distance) {
        if (timeMillis == 0) return 0.;
        return distance / (((float) timeMillis) / 1000f);
    }

}
