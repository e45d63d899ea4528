package com.allefen.core_copernico.model;

import java.io.Serializable;

/**
 * The passing of an athlete at a split; times are in milliseconds, rawTime is the gun time when given.
 */
public class RankingSplit implements Serializable {

    private String id;
    private String dorsal;
    private String name;
    private String surname;
    /**
     * Both times are boxed: null means not given, which differs from 0 ms.
     */
    private Long time;
    /**
     * Null when no gun time was given. Fall back to time then.
     */
    private Long rawTime;

    public String getId() {
        return id;
    }

    public String getDorsal() {
        return dorsal;
    }

    public String getName() {
        return name;
    }

    public String getSurname() {
        return surname;
    }

    public Long getTime() {
        return time;
    }

    public Long getRawTime() {
        return rawTime;
    }
}
