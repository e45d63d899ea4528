/*
 * Parses timestamp strings as UTC into Calendars and formats them as day, month, year or clock
 * text in the default zone and locale. Also converts epoch values to clock text, formats
 * durations, builds epoch timestamps and compares or measures dates. Most formatters call
 * getCalFromDate first, so they share its fallback patterns and its result on unparseable input.
 */
package com.allefen.core_commons.base.utils;

import android.content.Context;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class DateUtil {

    public static Calendar getCalFromDate(String date) {
        return getCalFromDate(date, null);
    }

    public static String calendarToString(Calendar calendar) {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.getDefault());
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return dateFormat.format(calendar.getTime());
    }

    /**
     * Tries three UTC patterns in turn: 'T' with milliseconds, space with milliseconds, then space
     * without. If none matches, the error is only printed and the calendar keeps the current time.
     * The result is in the default zone, so a UTC time of 23:30 lands on the next day in a zone an
     * hour or more ahead.
     */
    public static Calendar getCalFromDate(String date, Context context) {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.getDefault());
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Calendar cal = Calendar.getInstance(TimeZone.getDefault());
        try {
            cal.setTime(dateFormat.parse(date));
        } catch (ParseException e) {
            try {
                DateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
                dateFormat2.setTimeZone(TimeZone.getTimeZone("UTC"));
                cal.setTime(dateFormat2.parse(date));
            } catch (Exception e2) {
                try {
                    DateFormat dateFormat3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                    dateFormat3.setTimeZone(TimeZone.getTimeZone("UTC"));
                    cal.setTime(dateFormat3.parse(date));
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
            }
        }
        return cal;
    }

    public static String getFullDateString(String date, Context context) {
        Calendar cal = getCalFromDate(date, context);
        // The month name uses the default locale and zone, and only its first character is
        // uppercased.
        SimpleDateFormat month_date = new SimpleDateFormat("MMMM");

        String month_name = month_date.format(cal.getTime());
        return cal.get(Calendar.DAY_OF_MONTH) + " " +
                month_name.substring(0, 1).toUpperCase() + month_name.substring(1) + " " +
                cal.get(Calendar.YEAR);
    }

    public static String getLongFullDateString(String date, Context context) {
        Calendar cal = getCalFromDate(date, context);
        SimpleDateFormat month_date = new SimpleDateFormat("MMMM");

        String month_name = month_date.format(cal.getTime());
        // Same layout as getFullDateString, but month and year are joined by " de ".
        return cal.get(Calendar.DAY_OF_MONTH) + " " +
                month_name.substring(0, 1).toUpperCase() + month_name.substring(1) + " de " +
                cal.get(Calendar.YEAR);
    }

    public static String getDayAndMonthFromDate(String date, Context context){
        Calendar cal = getCalFromDate(date, context);
        SimpleDateFormat month_date = new SimpleDateFormat("MMMM");
        String month_name = month_date.format(cal.getTime());
        return cal.get(Calendar.DAY_OF_MONTH) + " " +
                month_name.substring(0, 1).toUpperCase() + month_name.substring(1);
    }

    public static String getMonthFromStringDate(String date, Context context) {
        Calendar cal = getCalFromDate(date, context);
        SimpleDateFormat month_date = new SimpleDateFormat("MMM");
        String month_name = month_date.format(cal.getTime());
        // Uppercases the abbreviation and strips dots, so locales that abbreviate with a trailing
        // period yield bare letters.
        return month_name.toUpperCase().replace(".", "");
    }

    public static String getDayFromStringDate(String date, Context context) {
        Calendar cal = getCalFromDate(date, context);
        return String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
    }

    public static String getTimeFromStringDate(String date, Context context){
        Calendar cal = getCalFromDate(date, context);
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        return format.format(cal.getTime());
    }

    public static String getTimeFromMillis(String millis) {
        return getTimeFromMillis(Long.parseLong(millis));
    }

    public static String getTimeFromMillis(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        // Changing the calendar's zone leaves the instant from getTime unchanged, and the
        // formatter uses the default zone, so the text is local wall-clock time.
        calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
        format.setTimeZone(TimeZone.getDefault());
        return format.format(calendar.getTime());
    }

    public static String getDateFromMillis(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat format = new SimpleDateFormat("d MMM yyyy", Locale.getDefault());
        format.setTimeZone(TimeZone.getDefault());
        return format.format(calendar.getTime());
    }

    public static String getTimeFromSeconds(String milliseconds, Context context) {
        Calendar calendar = Calendar.getInstance();
        // Reads the string as whole epoch seconds and scales it to milliseconds; parseInt throws
        // for values outside int range.
        calendar.setTimeInMillis(Integer.parseInt(milliseconds) * 1000L);
        calendar.setTimeZone(TimeZone.getTimeZone("UTC"));

        Calendar cal = Calendar.getInstance(TimeZone.getDefault());
        cal.setTime(calendar.getTime());
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        return format.format(cal.getTime());
    }


    public static String getFullTimeFromMillis(String milliseconds) {
        // "90061000" gives 1 day, 1 h, 1 min, 1 s, printed "1:01:01:01". The day field appears
        // only when positive and is not padded.
        int timeInMillis = Integer.parseInt(milliseconds);
        long minutes = (timeInMillis / (1000 * 60)) % 60;
        long hours   = (timeInMillis / (1000 * 60 * 60)) % 24;
        int seconds = (timeInMillis / 1000) % 60;

        int days = (int) Math.floor(timeInMillis / (1000 * 60 * 60.0) / 24);
        return (days > 0 ? days + ":" : "") + String.format("%02d", hours) + ":" + String.format("%02d", minutes) + ":" + String.format("%02d", seconds);
    }

    /**
     * Epoch milliseconds as decimal text.
     */
    public static String createTimestamp() {
        Timestamp timestamp = new Timestamp(System.currentTimeMillis());
        return String.valueOf(timestamp.getTime());
    }

    public static String createTimestampGMT() {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        // While the epoch millisecond count has 13 digits, its first 10 are the epoch seconds:
        // 1500000000123 becomes "1500000000". The GMT zone does not change the count.
        return String.valueOf(c.getTimeInMillis()).substring(0,10);
    }

    public static int getDaysBetween(String startDate, String endDate) throws ParseException {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Calendar sDate = Calendar.getInstance();
        Calendar eDate = Calendar.getInstance();
        sDate.setTime(dateFormat.parse(startDate));
        eDate.setTime(dateFormat.parse(endDate));

        // Both dates parse to midnight UTC, so the difference is whole days; end before start
        // gives a negative count, and bad input throws ParseException.
        long diff = eDate.getTimeInMillis() - sDate.getTimeInMillis();
        return (int)Math.floor(TimeUnit.MILLISECONDS.toDays(diff));

    }


    /**
     * Get the seconds passed from input date and the input time
     * @param date - start time
     * @param time - Time from start in milliseconds
     */
    public static int getSecondsPassed(String date, Long time) {
        Calendar startTime = new GregorianCalendar();
        Calendar calendar = new GregorianCalendar();

        // Set here sDate from date param
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        try {
            startTime.setTime(dateFormat.parse(date));
            calendar.setTimeInMillis(startTime.getTimeInMillis());
        } catch (ParseException e) {
            // This fallback expects a literal trailing 'Z' and, with no zone set, parses in the
            // default zone.
            DateFormat dateFormat_ = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

            try {
                startTime.setTime(dateFormat_.parse(date));
                calendar.setTimeInMillis(startTime.getTimeInMillis());
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }

        // The parsed start cancels out of other minus today, so the result is time / 1000
        // truncated whatever date holds: 65,500 gives 65.
        Date today = startTime.getTime();
        Date other = new Date(today.getTime() + time);
        long diff = other.getTime() - today.getTime();

        return (int) TimeUnit.MILLISECONDS.toSeconds(diff);
    }

    /**
     * Compare two times in UTC hh:mm
     * @param time1
     * @param time2
     * @return negative -> time1 < time2
     *          0 -> time1 = time2
     *          positive -> time1 > time2
     */
    public static int compareTimes(String time1, String time2) {
        // Plain string order, which matches time order only when both are zero-padded to the same
        // width: "09:00" sorts before "10:00", but "9:00" sorts after it.
        return time1.compareTo(time2);
    }

    /**
     * Convert string time 00:00:00 in to milliseconds
     */
    public static Long strTimeToMs(String time) {
        try {
            // Needs at least three colon-separated numbers, and extra parts are ignored:
            // "01:02:03" gives 3,723,000. A missing or non-numeric part yields null.
            String[] partTime = time.split(":");
            long ms = Long.parseLong(partTime[0]) * 1000 * 60 * 60; // Hours
            ms += Long.parseLong(partTime[1]) * 1000 * 60; // mins
            ms += Long.parseLong(partTime[2]) * 1000; // secs
            return ms;
        } catch (Exception e) {
        }

        return null;
    }
}
