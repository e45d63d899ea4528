/*
 * Holds one athlete's row in a race ranking: bib, name, club, category, gender, finish flag,
 * times, positions and average. Every value is kept as text except the finish flag. Getters and
 * setters expose each value, and getPositionBasedOnCategory picks which of the three positions to
 * show for the category filter in use.
 */
package com.allefen.core_sportmaniacs.model.ranking;

import java.io.Serializable;

@SuppressWarnings("unused")
public class Ranking implements Serializable {

    private String dorsal;
    private String name;
    private String club;
    private String category_id;
    /**
     * Boxed Boolean, so it can be null when never set, and unboxing it into a boolean would then
     * throw.
     */
    private Boolean finishedRace;
    private String gender;
    private String officialTime;
    private String realTime;
    /**
     * Overall position; catPos and genPos hold the positions within the category and within the
     * gender.
     */
    private String pos;
    private String catPos;
    private String genPos;
    private String average;

    public String getDorsal() {
        return dorsal;
    }

    public void setDorsal(String dorsal) {
        this.dorsal = dorsal;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getClub() {
        return club;
    }

    public void setClub(String club) {
        this.club = club;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public Boolean getFinishedRace() {
        return finishedRace;
    }

    public void setFinishedRace(Boolean finishedRace) {
        this.finishedRace = finishedRace;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getOfficialTime() {
        return officialTime;
    }

    public void setOfficialTime(String officialTime) {
        this.officialTime = officialTime;
    }

    public String getRealTime() {
        return realTime;
    }

    public void setRealTime(String realTime) {
        this.realTime = realTime;
    }

    public String getPos() {
        return pos;
    }

    public void setPos(String pos) {
        this.pos = pos;
    }

    public String getCatPos() {
        return catPos;
    }

    public void setCatPos(String catPos) {
        this.catPos = catPos;
    }

    public String getGenPos() {
        return genPos;
    }

    public void setGenPos(String genPos) {
        this.genPos = genPos;
    }

    public String getAverage() {
        return average;
    }

    public void setAverage(String average) {
        this.average = average;
    }

    /**
     * Chooses a position by filter: null or empty gives the overall pos, a value starting with
     * gender_ gives genPos, and anything else gives catPos. So gender_female returns genPos, while
     * a category id such as senior returns catPos.
     */
    public String getPositionBasedOnCategory(String category) {
        if (category == null || category.length() == 0) {
            return getPos();
        }

        if (category.startsWith("gender_")) {
            return getGenPos();
        }

        return getCatPos();
    }
}
