/*
 * Sets Calendar fields from loosely formatted date and time strings, measures the gap between two
 * Calendars, and renders millisecond durations as zero-padded h:m:s text. The two parse methods
 * modify and return the Calendar they receive, so a caller's own instance is changed in place.
 */
package com.allefen.core_commons.base.utils;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class DateTimeUtils {

    /**
     * Fix date and time from YYYY-MM-DD to Calendar
     * @param dateString EG: 2018-01-30
     */
    public static Calendar dateToCalendar(String dateString, Calendar init) {

        if (init == null)
            init = Calendar.getInstance();

        // Input shorter than six characters, or with fewer than three dash-separated parts,
        // returns the calendar unchanged. Each part is parsed on its own, so "2018-xx-30" still
        // sets year 2018 and day 30 and leaves the month as it was.
        if (dateString != null && dateString.length() >= 6) {
            String[] parts = dateString.split("-");

            if (parts.length >= 3) {

                // YEAR
                try {
                    int year = Integer.parseInt(parts[0]);
                    init.set(Calendar.YEAR, year);
                } catch (Exception ignore) {}

                // MONTH
                // january = 0
                try {
                    int month = Integer.parseInt(parts[1]) - 1;
                    init.set(Calendar.MONTH, month);
                } catch (Exception ignore) {}

                // DAY OF MONTH
                try {
                    int dayOfMonth = Integer.parseInt(parts[2]);
                    init.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                } catch (Exception ignore) {}
            }
        }

        return init;
    }

    /**
     * Fix time from hh:mm to Calendar
     */
    public static Calendar timeToCalendar(String timeString, Calendar init) {

        if (init == null)
            init = Calendar.getInstance();

        if (timeString != null && timeString.length() >= 3) {
            String[] parts = timeString.split(":");

            if (parts.length >= 2) {

                // hh
                try {
                    int hh = Integer.parseInt(parts[0]);
                    init.set(Calendar.HOUR_OF_DAY, hh);
                } catch (Exception ignore) {}

                // mm
                try {
                    int mm = Integer.parseInt(parts[1]);
                    init.set(Calendar.MINUTE, mm);
                } catch (Exception ignore) {}

                // Seconds are reset, but milliseconds keep whatever value init already had.
                init.set(Calendar.SECOND, 0);
            }
        }

        return init;
    }

    /**
     * Positive when second is later than first. The DiffTime accessors truncate toward zero, so
     * 90,000 ms reports 90 seconds and 1 minute.
     */
    public static DiffTime diffTime(Calendar first, Calendar second) {
        return new DiffTime(second.getTimeInMillis() - first.getTimeInMillis());
    }

    public static class DiffTime {
        private long millies;

        public DiffTime (long millies) {
            this.millies = millies;
        }

        public long inMilliseconds() {
            return millies;
        }

        public long inSeconds() {
            return TimeUnit.SECONDS.convert(millies, TimeUnit.MILLISECONDS);
        }

        public long inMinutes() {
            return TimeUnit.MINUTES.convert(millies, TimeUnit.MILLISECONDS);
        }

        public long inHours() {
            return TimeUnit.HOURS.convert(millies, TimeUnit.MILLISECONDS);
        }

        public long inDays() {
            return TimeUnit.DAYS.convert(millies, TimeUnit.MILLISECONDS);
        }

    }

    public static String leftZeroes(long number, int digitNum) {

        StringBuilder s = new StringBuilder(String.valueOf(number));
        // Only pads; a number already as long as digitNum or longer is returned whole.
        while (s.length() < digitNum) {
            s.insert(0, "0");
        }

        return s.toString();
    }

    public static String millisToHuman(long millis) {

        // Hours are not wrapped at 24: 3,723,000 ms gives "01:02:03" and 90,000,000 ms gives
        // "25:00:00".
        return leftZeroes(millis / (1000L * 60 * 60), 2) + ":"
                + leftZeroes((millis / (1000L * 60)) % 60, 2) + ":"
                + leftZeroes((millis / 1000L) % 60, 2);
    }
}
