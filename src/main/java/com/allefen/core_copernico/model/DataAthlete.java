package com.allefen.core_copernico.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * An athlete of a live race: identity, status ("notstarted", "running", "finished", ...), place
 * (leader), place at each interval (rankings by interval name) and split times in milliseconds
 * (times by split name). An athlete in several events carries each event's part in events; see
 * flattenEvent. The identification fields (birthdate, numberID) are only sent.
 */
public class DataAthlete implements Serializable {

    private String id;
    private String dorsal;
    private String name;
    private String surname;
    private String club;
    private String color;
    /**
     * Snake case so it matches the JSON key under default Gson naming.
     */
    private String user_id;
    private String event;
    private String status;
    private String category;
    private String gender;
    private String wave;
    /**
     * False when the JSON omits it, as a primitive has no null.
     */
    private boolean featured;
    private Leader leader;
    /**
     * LinkedHashMap keeps the keys in the order the JSON lists them, so intervals and splits
     * iterate in race order as sent.
     */
    private LinkedHashMap<String, Leader> rankings;
    private LinkedHashMap<String, Long> times;
    private LinkedHashMap<String, String> attributes;
    private ArrayList<AthleteEvent> events;
    /**
     * These two have setters only; they are filled before the athlete is sent for identification.
     */
    private String birthdate;
    private String numberID;

    public DataAthlete() {
    }

    /**
     * The athlete of a leader entry, placed as that entry.
     */
    public DataAthlete(Leader leader) {
        // leader must not be null. Club, status, category and times stay null.
        this.id = leader.getId();
        this.dorsal = leader.getDorsal();
        this.name = leader.getName();
        this.surname = leader.getSurname();
        this.leader = leader;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public String getClub() {
        return club;
    }

    /**
     * Colour of the athlete's avatar as "#rrggbb", or null.
     */
    public String getColor() {
        return color;
    }

    /**
     * Id of the app user linked to the athlete, or null.
     */
    public String getUser_id() {
        return user_id;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public ArrayList<AthleteEvent> getEvents() {
        return events;
    }

    public String getStatus() {
        return status;
    }

    public String getCategory() {
        return category;
    }

    public String getGender() {
        return gender;
    }

    public String getWave() {
        return wave;
    }

    public boolean isFeatured() {
        return featured;
    }

    public Leader getLeader() {
        return leader;
    }

    public LinkedHashMap<String, Leader> getRankings() {
        return rankings;
    }

    public LinkedHashMap<String, Long> getTimes() {
        return times;
    }

    /**
     * Values of the event attributes, by attribute name.
     */
    public LinkedHashMap<String, String> getAttributes() {
        return attributes;
    }

    public void setBirthdate(String birthdate) {
        this.birthdate = birthdate;
    }

    public void setNumberID(String numberID) {
        this.numberID = numberID;
    }

    /**
     * Name and surname joined by a space, leaving out the missing ones.
     */
    public String composeFullName() {
        StringBuilder full = new StringBuilder();
        if (name != null && !name.isEmpty()) full.append(name);
        // For example, "Ana" and "Ruiz" give "Ana Ruiz", "" and "Ruiz" give "Ruiz", and two
        // missing parts give "".
        if (surname != null && !surname.isEmpty()) full.append(full.length() > 0 ? " " : "").append(surname);
        return full.toString();
    }

    /**
     * When the athlete has a part for the given event, makes it the athlete's own event, status,
     * category, wave, leader, rankings and times; otherwise leaves the athlete as it is.
     */
    public void flattenEvent(String eventName) {
        if (events == null || eventName == null) {
            return;
        }
        for (AthleteEvent part : events) {
            // The first matching part wins, and null parts are skipped.
            if (part != null && eventName.equals(part.getEvent())) {
                event = part.getEvent();
                // Fields the part leaves null keep the top-level values, so the result can mix the
                // part with the athlete's own data.
                if (part.status != null) status = part.status;
                if (part.category != null) category = part.category;
                if (part.wave != null) wave = part.wave;
                if (part.leader != null) leader = part.leader;
                // Maps are taken by reference, so they are shared with the part.
                if (part.rankings != null) rankings = part.rankings;
                if (part.times != null) times = part.times;
                return;
            }
        }
    }
}
