package com.allefen.core_copernico.model;

import java.io.Serializable;

/**
 * A team of a team ranking; time is in milliseconds.
 */
public class Team implements Serializable {

    private int pos;
    private String name;
    /**
     * counter and time are boxed and may be null when not given.
     */
    private Integer counter;
    private Long time;

    /**
     * Primitive, so an absent position reads as 0.
     */
    public int getPos() {
        return pos;
    }

    public String getName() {
        return name;
    }

    public Integer getCounter() {
        return counter;
    }

    public Long getTime() {
        return time;
    }
}
