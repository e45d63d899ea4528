package com.allefen.core_copernico.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A ranking filter of an event (for example a club type) with the values it can take.
 */
public class Attribute implements Serializable {

    private String name;
    /**
     * Null when the event sends no values for this filter.
     */
    private ArrayList<AttributeValue> options;

    public String getName() {
        return name;
    }

    public ArrayList<AttributeValue> getOptions() {
        return options;
    }
}
