package com.allefen.core_copernico.model;

import java.io.Serializable;

/**
 * A start wave of an event; startTime is a UTC time as in Event.
 */
public class Wave implements Serializable {

    private String name;
    /**
     * Kept as received text. Read it as UTC, not device time.
     */
    private String startTime;

    public String getName() {
        return name;
    }

    public String getStartTime() {
        return startTime;
    }
}
