package com.allefen.core_sportmaniacs.model.user;

/**
 * The user's answer to "are you running this race?" for one race, kept on disk.
 */
public class UserPreference {

    private String raceName;
    private boolean athlete;
    /**
     * Both flags default to false, so athlete alone cannot tell a "no" from a race not yet asked
     * about.
     */
    private boolean askedForAthlete;

    public String getRaceName() {
        return raceName;
    }

    public void setRaceName(String raceName) {
        this.raceName = raceName;
    }

    public boolean isAthlete() {
        return athlete;
    }

    public void setAthlete(boolean athlete) {
        this.athlete = athlete;
    }

    public boolean isAskedForAthlete() {
        return askedForAthlete;
    }

    public void setAskedForAthlete(boolean askedForAthlete) {
        this.askedForAthlete = askedForAthlete;
    }
}
