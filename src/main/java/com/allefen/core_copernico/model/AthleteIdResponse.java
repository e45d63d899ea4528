package com.allefen.core_copernico.model;

import java.io.Serializable;

/**
 * Answer of the athlete search by bib: the athlete id under "data", "0" when none matched.
 */
public class AthleteIdResponse implements Serializable {

    /**
     * The id is a string, so compare it as text, not as a number.
     */
    private String data;

    public String getData() {
        return data;
    }
}
