package com.allefen.view_live.util;

import com.allefen.core_copernico.model.Event;
import com.allefen.core_copernico.model.Race;
import com.allefen.view_commons.model.AppAssets;

import java.util.ArrayList;

/**
 * The race the live screens show: its slug, the chosen event (name and position) and hashtag, and
 * the app's brand assets.
 */
public class GlobalVariables {

    /**
     * Slug of the race; empty, never null, before a race is opened.
     */
    public static String race = "";
    /**
     * Null until setRace finds the event at a valid position.
     */
    public static String event;
    public static int posEvent;
    public static String hashtag;
    public static AppAssets appAssets;

    /**
     * Makes the event at the given position of the race the chosen one, and takes the race's
     * hashtag. The slug is set by whoever opens the race.
     */
    public static void setRace(Race race, int posEvent) {
        // Set even when the race or its data is null, so posEvent can point past the event list.
        GlobalVariables.posEvent = posEvent;
        if (race == null || race.getDataRace() == null) {
            return;
        }
        ArrayList<Event> events = race.getDataRace().getEvents();
        // A missing list or out-of-range position keeps the previous event name; posEvent 3 with
        // two events leaves event unchanged.
        if (events != null && posEvent >= 0 && posEvent < events.size()) {
            event = events.get(posEvent).getName();
        }
        // Without Twitter data the previous hashtag stays.
        if (race.getDataRace().getTwitter() != null) {
            hashtag = race.getDataRace().getTwitter().getHashtag();
        }
    }
}
