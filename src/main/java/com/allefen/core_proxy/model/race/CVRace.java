package com.allefen.core_proxy.model.race;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A race of the race proxy API with its events; dates are "yyyy-MM-dd" text.
 */
public class CVRace implements Serializable {

    private String id;
    private String slug;
    private String name;
    /**
     * date and end_date stay "yyyy-MM-dd" text; nothing in this class parses or compares them.
     */
    private String date;
    private String end_date;
    /**
     * getEvents returns this list itself, so a caller that changes it changes this race.
     */
    private ArrayList<CVEvent> events;
    private CVRacePhotos photos;
    /**
     * Boxed Boolean that may be null, so unboxing it directly can throw NullPointerException.
     */
    private Boolean showRankings;
    private String externalInscriptions;

    public CVRace() {}

    public String getId() {
        return id;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public String getName() {
        return name;
    }

    public String getDate() {
        return date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public ArrayList<CVEvent> getEvents() {
        return events;
    }

    public CVRacePhotos getPhotos() {
        return photos;
    }

    public void setPhotos(CVRacePhotos photos) {
        this.photos = photos;
    }

    public Boolean getShowRankings() {
        return showRankings;
    }

    /**
     * Link to an outside inscription page; empty or null when the race has none.
     */
    public String getExternalInscriptions() {
        return externalInscriptions;
    }
}
