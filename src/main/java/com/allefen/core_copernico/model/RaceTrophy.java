package com.allefen.core_copernico.model;

import java.io.Serializable;

/**
 * A trophy an event awards and the number of athletes who get it.
 */
public class RaceTrophy implements Serializable {

    private String name;
    /**
     * Zero when the answer omits the count.
     */
    private int number;

    public String getName() {
        return name;
    }

    public int getNumber() {
        return number;
    }
}
