/*
 * Holds one athlete's result as read-only data: every field has only a getter, and the class is
 * Serializable, so a whole result with its category, splits and diploma can be stored and restored
 * together.
 */
package com.allefen.core_sportmaniacs.model.athlete;

import com.allefen.core_sportmaniacs.model.diploma.DiplomaInfo;
import com.allefen.core_sportmaniacs.model.user.UserPhoto;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One athlete's result in an event: identity, category, the time at each split (points) and the
 * final figures (meta).
 */
public class Athlete implements Serializable {

    private String dorsal;
    private String complete_name;
    private String club;
    private String race_id;
    private String event_id;
    private AthleteCategory category;
    private UserPhoto user_photo;
    /**
     * Primitive flags read as false whenever they are never set, so a missing value cannot be told
     * from an explicit false.
     */
    private boolean raceCompetitive;
    private boolean raceMultiDiscipline;
    private boolean finisher;
    private AthleteSplit meta;
    /**
     * Per-split times sit here, apart from the final figures in meta; both may be null when never
     * set.
     */
    private ArrayList<AthleteSplit> points;
    private DiplomaInfo diploma;

    public String getDorsal() {
        return dorsal;
    }

    public String getComplete_name() {
        return complete_name;
    }

    public String getClub() {
        return club;
    }

    public String getRace_id() {
        return race_id;
    }

    public String getEvent_id() {
        return event_id;
    }

    public AthleteCategory getCategory() {
        return category;
    }

    public UserPhoto getUser_photo() {
        return user_photo;
    }

    public boolean isRaceCompetitive() {
        return raceCompetitive;
    }

    public boolean isRaceMultiDiscipline() {
        return raceMultiDiscipline;
    }

    public boolean isFinisher() {
        return finisher;
    }

    public AthleteSplit getMeta() {
        return meta;
    }

    /**
     * Returns the stored list itself, not a copy, so changes a caller makes show up in this
     * athlete.
     */
    public ArrayList<AthleteSplit> getPoints() {
        return points;
    }

    public DiplomaInfo getDiploma() {
        return diploma;
    }
}
