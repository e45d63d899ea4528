package com.allefen.core_copernico.model;

import java.io.Serializable;

/**
 * A field of the race's athlete identification form ("dorsal", "birthdate", "event", ...).
 */
public class Search implements Serializable {

    /**
     * The form field's key, e.g. "dorsal". There is one Search per field.
     */
    private String field;

    public String getField() {
        return field;
    }
}
