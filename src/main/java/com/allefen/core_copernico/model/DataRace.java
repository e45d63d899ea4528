package com.allefen.core_copernico.model;

import com.allefen.core_copernico.util.TimesUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The data of a live race: its events, search form, emergency phone, hashtag, videos and the
 * start and end checks the countdowns use. Event positions are indexes into getEvents().
 */
public class DataRace implements Serializable {

    private String id;
    private String name;
    private ArrayList<Event> events;
    private Config config;
    private Emergency emergency;
    private Twitter twitter;
    private ExternalAthletePhotoService externalAthletePhotoService;
    /**
     * These are boxed so an absent value stays null; getFinished() can return null.
     */
    private Integer athletes;
    private Boolean finished;
    private ArrayList<Video> videos;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ArrayList<Event> getEvents() {
        return events;
    }

    public Config getConfig() {
        return config;
    }

    public Emergency getEmergency() {
        return emergency;
    }

    public Twitter getTwitter() {
        return twitter;
    }

    public ExternalAthletePhotoService getExternalAthletePhotoService() {
        return externalAthletePhotoService;
    }

    /**
     * Number of athletes registered in the race.
     */
    public Integer getAthletes() {
        return athletes;
    }

    public Boolean getFinished() {
        return finished;
    }

    public ArrayList<Video> getVideos() {
        return videos;
    }

    /**
     * Index of the first video flagged visible, or -1 when there is none.
     */
    public int getPosFirstVideoVisible() {
        if (videos != null) {
            for (int i = 0; i < videos.size(); i++) {
                // A null video or a null visible flag counts as not visible.
                if (videos.get(i) != null && Boolean.TRUE.equals(videos.get(i).getVisible())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * True when the race has events to time.
     */
    public boolean hasDataRace() {
        return events != null && !events.isEmpty();
    }

    /**
     * A missing list or an out-of-range pos gives null instead of throwing, so every pos method
     * returns null or false on a bad index.
     */
    private Event event(int pos) {
        if (events == null || pos < 0 || pos >= events.size()) {
            return null;
        }
        return events.get(pos);
    }

    /**
     * The wave that starts first, or null when the event has no waves.
     */
    public Wave getFirstWave(int pos) {
        Event event = event(pos);
        if (event == null || event.getWaves() == null) {
            return null;
        }
        Wave first = null;
        Calendar firstStart = null;
        // A wave with an unreadable start is kept only until a readable one appears, and ties keep
        // the earlier wave. Starts [unreadable, 09:10, 09:00] pick 09:00; if none can be read, the
        // first wave is returned.
        for (Wave wave : event.getWaves()) {
            Calendar start = TimesUtil.parseDate(wave.getStartTime());
            if (first == null || (start != null && (firstStart == null || start.before(firstStart)))) {
                first = wave;
                firstStart = start;
            }
        }
        return first;
    }

    /**
     * Scheduled start of the event, or null when it has none or it cannot be read.
     */
    public Calendar getRaceStartTime(int pos) {
        Event event = event(pos);
        return event == null ? null : TimesUtil.parseDate(event.getStartTime());
    }

    /**
     * Time the event really started: the start of its first wave, else its scheduled start.
     */
    public Calendar getRaceStartedTime(int pos) {
        Wave wave = getFirstWave(pos);
        Calendar start = wave == null ? null : TimesUtil.parseDate(wave.getStartTime());
        // Falls back to the scheduled start when the first wave's time cannot be read.
        return start != null ? start : getRaceStartTime(pos);
    }

    public boolean hasBegun(int pos) {
        Calendar start = getRaceStartTime(pos);
        // Uses the scheduled start only, not waves. A start equal to now counts as begun, and an
        // unreadable start counts as not begun.
        return start != null && !start.after(Calendar.getInstance());
    }

    /**
     * The first wave has started; an event without waves counts its own start.
     */
    public boolean hasStartedWaves(int pos) {
        Calendar start = getRaceStartedTime(pos);
        return start != null && !start.after(Calendar.getInstance());
    }

    /**
     * The race is flagged finished, or the event's end time has passed.
     */
    public boolean hasEnded(int pos) {
        // The finished flag wins even for an invalid pos.
        if (Boolean.TRUE.equals(finished)) {
            return true;
        }
        Event event = event(pos);
        Calendar end = event == null ? null : TimesUtil.parseDate(event.getEndTime());
        // An end time that is missing or unreadable means not ended.
        return end != null && end.before(Calendar.getInstance());
    }

    /**
     * The event is a relay whose athletes run legs.
     */
    public boolean haveLegs(int pos) {
        Event event = event(pos);
        // A null legs flag counts as not a relay.
        return event != null && Boolean.TRUE.equals(event.getLegs());
    }

    /**
     * The identification form of the race.
     */
    public static class Config implements Serializable {
        /**
         * Null when the race has no identification form.
         */
        private List<Search> search;

        public List<Search> getSearch() {
            return search;
        }
    }

    public static class Emergency implements Serializable {
        private String phone;

        public String getPhone() {
            return phone;
        }
    }

    public static class Twitter implements Serializable {
        private String hashtag;

        public String getHashtag() {
            return hashtag;
        }
    }
}
