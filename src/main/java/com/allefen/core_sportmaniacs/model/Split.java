package com.allefen.core_sportmaniacs.model;

import java.io.Serializable;

/**
 * A timing point of an event's ranking.
 */
public class Split implements Serializable {

    /**
     * A split carries only its name here; AthleteSplit holds each athlete's times at it.
     */
    private String name;

    public String getName() {
        return name;
    }
}
