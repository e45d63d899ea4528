package com.allefen.core_copernico.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Formats race times and reads the UTC time strings of the Copernico API.
 */
public class TimesUtil {

    /**
     * Forms the API uses for times, all in UTC; tried in this order.
     */
    private static final String[] DATE_FORMATS = {
            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
            "yyyy-MM-dd'T'HH:mm:ss.SSS",
            "yyyy-MM-dd'T'HH:mm:ss'Z'",
            "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd HH:mm:ss.SSS",
            "yyyy-MM-dd HH:mm:ss"
    };

    /**
     * Elapsed time as hours, minutes and seconds, e.g. 3723000 gives "1:02:03"; negative values
     * count as 0.
     */
    public static String convertMillisInHours(long millis) {
        long seconds = Math.max(0, millis) / 1000;
        // Hours are not wrapped at 24, e.g. 90000000 gives "25:00:00".
        return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
    }

    /**
     * A pace or short time as minutes and seconds, e.g. 305000 gives "5:05"; whole hours are
     * added to the minutes.
     */
    public static String convertMillisInTime(long millis) {
        long seconds = Math.max(0, millis) / 1000;
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Reads a UTC time such as "2024-05-01T09:00:00.000Z" or "2024-05-01 09:00:00"; null when it
     * is empty or in no known form.
     */
    public static Calendar parseDate(String date) {
        if (date == null || date.trim().isEmpty()) {
            return null;
        }
        // The more detailed forms come first. parse accepts a matching start and ignores the rest,
        // so "…ss" alone would read "…ss.123Z" and drop the milliseconds.
        for (String format : DATE_FORMATS) {
            // SimpleDateFormat is not thread-safe, so each call makes its own.
            SimpleDateFormat parser = new SimpleDateFormat(format, Locale.US);
            parser.setTimeZone(TimeZone.getTimeZone("UTC"));
            // Strict, so out-of-range fields such as month 13 fail instead of rolling over.
            parser.setLenient(false);
            try {
                // A Calendar in the device's default zone holding the parsed UTC instant.
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(parser.parse(date.trim()));
                return calendar;
            } catch (ParseException ignored) {
                // try the next form
            }
        }
        return null;
    }
}
