/*
 * Turns race or event timing into a display string for a countdown or elapsed-time clock. setRace
 * or setEvent picks a Status and a pivot instant, and getTimerString then formats the time to or
 * from that pivot against the current clock. getTimerString can change status itself: a countdown
 * whose pivot has passed, or a running clock whose pivot is still ahead, switches to
 * WAITING_FOR_START and then shows zeros until a setter is called again. The separators and both
 * fixed messages can be replaced to change the output format.
 */
package com.allefen.view_commons.controller;

import com.allefen.core_copernico.model.DataRace;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class CountDownController {
    //Status
    private Status status = Status.UNPREPARED;
    /**
     * The instant counted towards in COUNTDOWN or counted from in RUNNING; a null pivot in either
     * state shows zeros.
     */
    private Date pivot;
    /**
     * The separators follow days, hours, minutes and seconds, in that order.
     */
    private String[] separators = new String[]{":", ":", ":", ""};
    private String zerozero = "00:00:00";
    private String unpreparedString = "No hay carrera aún no ha empezado";
    private String finishedString = "LA CARRERA HA FINALIZADO";

    public void setRace(DataRace dataRace, int dataEvent) {
        // The event index must be within range of the race's events before hasBegun or any later
        // check is used with it.
        if (dataRace != null && dataRace.getEvents() != null && dataRace.getEvents().size() > dataEvent && dataRace.hasDataRace() && dataRace.hasBegun(dataEvent)) {

            if (!dataRace.hasEnded(dataEvent)) {
                //Carrera en curso
                status = Status.RUNNING;
                Calendar pivotCalendar = Calendar.getInstance();

                // Without started waves the pivot stays at the current time and the state becomes
                // COUNTDOWN, so the next getTimerString finds the pivot already passed and shows
                // zeros.
                if (dataRace.hasStartedWaves(dataEvent)) {
                    pivotCalendar = dataRace.getRaceStartedTime(dataEvent);
                } else {
                    status = Status.COUNTDOWN;
                }

                pivot = pivotCalendar.getTime();

            } else {
                //La carrera ya ha acabado
                status = Status.ENDED;
            }

        } else {
            //Carrera en cuenta atrás
            status = Status.COUNTDOWN;
            // If no start time can be read, pivot keeps whatever value an earlier call left, which
            // may be null.
            Calendar pivotCalendar = null;
            if (dataRace != null && dataRace.hasDataRace()) {
                pivotCalendar = dataRace.getRaceStartTime(dataEvent);
            }
            if (pivotCalendar != null) {
                pivot = pivotCalendar.getTime();
            }
        }
    }

    public void setEvent(final Long utcTime, final String dateMysql, final String time) {
        status = Status.UNPREPARED;
        Calendar calendar = Calendar.getInstance();

        if (utcTime != null) {
            calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
            // utcTime is in seconds and is scaled to milliseconds here.
            calendar.setTimeInMillis(utcTime * 1000);
        } else {
            final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                // Parses dateMysql and time as one UTC timestamp; on a parse failure the state
                // stays UNPREPARED and pivot is left unchanged.
                calendar.setTime(sdf.parse(dateMysql + " " + time));
            } catch (Exception e) {
                //Siempre tiene que mostrar algo fallback a descartar tiempo y mostrar No hay carrera aún no ha empezado
                return;
            }
        }
        // Changing the time zone does not move the instant, so pivot is the same moment in either
        // zone.
        calendar.setTimeZone(TimeZone.getDefault());
        pivot = calendar.getTime();

        // A pivot in the future starts a countdown; a pivot now or past counts elapsed time.
        if (pivot.after(new Date())) {
            status = Status.COUNTDOWN;
        } else {
            status = Status.RUNNING;
        }
    }

    /**
     * Pads on the left to a total width of numberOfZeroes, so leftZeroes(7, 2) gives "07"; with a
     * width of 0 the value is never padded.
     */
    private String leftZeroes(long value, int numberOfZeroes) {
        final StringBuilder stringBuilder = new StringBuilder(String.valueOf(value));
        while (stringBuilder.length() < numberOfZeroes) {
            stringBuilder.insert(0, "0");
        }
        return stringBuilder.toString();
    }

    private String differenceBetween(Date date1, Date date2) {
        // The absolute difference makes the argument order irrelevant; 90061000 ms gives 1 day, 1
        // h, 1 min and 1 s, shown as "1:01:01:01" with the default separators.
        long milliseconds = Math.abs(date2.getTime() - date1.getTime());
        StringBuilder builder = new StringBuilder();
        long days = milliseconds / (1000 * 60 * 60 * 24);
        // The days field and its separator appear only when at least one full day is left, and
        // hours are taken modulo 24.
        if (days > 0) {
            builder.append(leftZeroes(days, 0)).append(separators[0]);
        }
        return builder.append(leftZeroes((milliseconds / (1000 * 60 * 60)) % 24, 2)).append(separators[1]).append(leftZeroes((milliseconds / (1000 * 60)) % 60, 2)).append(separators[2]).append(leftZeroes((milliseconds / 1000) % 60, 2)).append(separators[3]).toString();
    }

    public String getTimerString() {
        String result = "";
        switch (status) {
            case UNPREPARED: {
                result = unpreparedString;
                break;
            }

            case COUNTDOWN: {
                final Calendar calendarNow = Calendar.getInstance();
                calendarNow.setTimeZone(TimeZone.getTimeZone("UTC"));
                // Once the start time has passed, the countdown stops at zeros and will not become
                // RUNNING by itself.
                if (pivot == null || calendarNow.getTime().after(pivot)) {
                    result = zerozero;
                    status = Status.WAITING_FOR_START;
                } else {
                    result = differenceBetween(calendarNow.getTime(), pivot);
                }
                break;
            }

            case WAITING_FOR_START: {
                result = zerozero;
                break;
            }

            case RUNNING: {
                final Calendar calendarNow = Calendar.getInstance();
                calendarNow.setTimeZone(TimeZone.getTimeZone("UTC"));
                // A pivot still in the future while running is shown as zeros instead of a
                // negative elapsed time.
                if (pivot == null || calendarNow.getTime().before(pivot)) {
                    result = zerozero;
                    status = Status.WAITING_FOR_START;
                } else {
                    result = differenceBetween(pivot, calendarNow.getTime());
                }
                break;
            }

            case ENDED: {
                result = finishedString;
                break;
            }
        }

        return result;
    }

    public void setSeparators(final String days, final String hours, final String minutes, final String seconds) {
        separators[0] = days;
        separators[1] = hours;
        separators[2] = minutes;
        separators[3] = seconds;
        //Generate zerozero
        zerozero = "00" + hours + "00" + minutes + "00" + seconds;
    }

    public void setUnpreparedString(final String unpreparedString) {
        this.unpreparedString = unpreparedString;
    }

    public void setFinishedString(final String finishedString) {
        this.finishedString = finishedString;
    }

    public Status getStatus() {
        return status;
    }

    public enum Status {
        UNPREPARED,
        COUNTDOWN,
        WAITING_FOR_START,
        RUNNING,
        ENDED
    }
}
