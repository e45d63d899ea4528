package com.allefen.core_copernico.model;

import java.io.Serializable;

/**
 * A category of an event (age group or similar), named as the rankings filter it.
 */
public class Category implements Serializable {

    /**
     * Null when the answer leaves the name out.
     */
    private String name;

    public String getName() {
        return name;
    }
}
