package com.allefen.view_virtual.view;

/**
 * Extra keys of the virtual athlete detail screen, as ActivityAthleteDetail_'s builder writes them.
 */
public class ActivityVVOptionsDetail {
    /**
     * These strings must equal the keys the builder writes; a mismatch reads as a missing extra.
     */
    public static final String EXTRA_APPID = "appId";
    public static final String EXTRA_RACEID = "raceId";
    public static final String EXTRA_RACESLUG = "raceSlug";
}
