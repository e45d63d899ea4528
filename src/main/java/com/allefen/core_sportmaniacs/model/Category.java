package com.allefen.core_sportmaniacs.model;

import java.io.Serializable;

/**
 * A ranking category of an event: key is the filter id ("" for the overall ranking, "gender_..."
 * for a gender, otherwise a category id) and value is the label shown.
 */
public class Category implements Serializable {

    /**
     * The empty key is a valid filter for the overall ranking, not a missing value.
     */
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
