package com.allefen.core_copernico.model;

import java.io.Serializable;

/**
 * An athlete in a ranking page: position (0 or less when unranked), last split, location and
 * time in milliseconds.
 */
public class Ranking implements Serializable {

    private String id;
    private int pos;
    private String dorsal;
    private String name;
    private String surname;
    /**
     * Boxed, so an entry built without a place has a null time, not 0.
     */
    private Long time;
    private String split;
    private String location;

    public Ranking() {
    }

    /**
     * The ranking entry of an athlete placed as the given leader entry (which may be null).
     */
    public Ranking(DataAthlete athlete, Leader place) {
        this.id = athlete.getId();
        this.dorsal = athlete.getDorsal();
        this.name = athlete.getName();
        this.surname = athlete.getSurname();
        // Without a place, pos stays 0 and time and split stay null, which reads as unranked.
        if (place != null) {
            this.pos = place.getPos();
            this.time = place.getTime();
            this.split = place.getSplit();
        }
    }

    public String getId() {
        return id;
    }

    public int getPos() {
        return pos;
    }

    public String getDorsal() {
        return dorsal;
    }

    public Long getTime() {
        return time;
    }

    public String getSplit() {
        return split;
    }

    public void setSplit(String split) {
        this.split = split;
    }

    public String getLocation() {
        return location;
    }

    /**
     * Name and surname joined by a space, leaving out the missing ones.
     */
    public String composeFullName() {
        StringBuilder full = new StringBuilder();
        if (name != null && !name.isEmpty()) full.append(name);
        // The space goes in only after a name, so a surname alone has no leading space. Both
        // missing gives an empty string.
        if (surname != null && !surname.isEmpty()) full.append(full.length() > 0 ? " " : "").append(surname);
        return full.toString();
    }
}
