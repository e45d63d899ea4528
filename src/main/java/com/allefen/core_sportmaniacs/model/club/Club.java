package com.allefen.core_sportmaniacs.model.club;

import java.io.Serializable;

/**
 * A club known to Sportmaniacs; key is its name as offered in the club field of forms.
 */
public class Club implements Serializable {

    /**
     * Same simple name as athlete.Club but a different class; check the import.
     */
    private String key;

    public String getKey() {
        return key;
    }
}
