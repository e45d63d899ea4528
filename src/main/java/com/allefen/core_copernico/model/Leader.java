package com.allefen.core_copernico.model;

import java.io.Serializable;

/**
 * An athlete's place in a leader list: position, last split passed and time in milliseconds.
 */
public class Leader implements Serializable {

    private String id;
    private String dorsal;
    private String name;
    private String surname;
    /**
     * Zero when the JSON omits the position.
     */
    private int pos;
    private String split;
    /**
     * Boxed, so an entry with no time keeps null rather than zero.
     */
    private Long time;

    public Leader() {
    }

    /**
     * A leader entry for an athlete, with the place, split and time of another entry (which may
     * be null).
     */
    public Leader(String id, String dorsal, String name, String surname, Leader place) {
        this.id = id;
        this.dorsal = dorsal;
        this.name = name;
        this.surname = surname;
        // A null place leaves pos at 0 and split and time null.
        if (place != null) {
            this.pos = place.pos;
            this.split = place.split;
            this.time = place.time;
        }
    }

    public String getId() {
        return id;
    }

    public String getDorsal() {
        return dorsal;
    }

    public String getName() {
        return name;
    }

    public String getSurname() {
        return surname;
    }

    public int getPos() {
        return pos;
    }

    public String getSplit() {
        return split;
    }

    public Long getTime() {
        return time;
    }

    /**
     * Name and surname joined by a space, leaving out the missing ones.
     */
    public String composeFullName() {
        StringBuilder full = new StringBuilder();
        if (name != null && !name.isEmpty()) full.append(name);
        // For example, "Ana" and null give "Ana", and both missing give "".
        if (surname != null && !surname.isEmpty()) full.append(full.length() > 0 ? " " : "").append(surname);
        return full.toString();
    }
}
