package com.allefen.core_sportmaniacs.model.race;

import java.io.Serializable;

/**
 * A race as listed: name, place and date, plus the flags and services a race detail adds.
 */
public class RaceGroup implements Serializable {

    private String slug;
    private String name;
    private String city;
    private String date;
    /**
     * Boxed because race lists may omit it; read it through getShowRankings.
     */
    private Boolean showRankings;
    private ExternalAthletePhotoService externalAthletePhotoService;

    public String getSlug() {
        return slug;
    }

    public String getName() {
        return name;
    }

    public String getCity() {
        return city;
    }

    public String getDate() {
        return date;
    }

    /**
     * True when the race's rankings may be shown.
     */
    public boolean getShowRankings() {
        // A null flag counts as false, so rankings stay hidden unless the race allows them.
        return Boolean.TRUE.equals(showRankings);
    }

    public ExternalAthletePhotoService getExternalAthletePhotoService() {
        return externalAthletePhotoService;
    }
}
