package com.allefen.core_copernico.model;

import java.io.Serializable;

/**
 * An athlete of a race as the Copernico API returns it, its data under "data".
 */
public class Athlete implements Serializable {

    /**
     * Null when the answer has no "data"; callers must check it.
     */
    private DataAthlete data;

    public DataAthlete getData() {
        return data;
    }
}
