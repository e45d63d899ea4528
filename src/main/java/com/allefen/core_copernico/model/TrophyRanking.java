/*
 * Carries one athlete's standing in a trophy ranking, with getters only; pos is a primitive, so it
 * reads 0 when never set, while time, average and counter stay null.
 */
package com.allefen.core_copernico.model;

import java.io.Serializable;

/**
 * An athlete in a trophy ranking; time is in milliseconds, average is the pace in milliseconds per metre.
 */
public class TrophyRanking implements Serializable {

    private String id;
    private int pos;
    private String name;
    private String surname;
    private String dorsal;
    private String club;
    private Long time;
    /**
     * The pace is per metre, so a 5000 m run in 1,500,000 ms gives 300 ms per metre.
     */
    private Double average;
    private Integer counter;

    public String getId() {
        return id;
    }

    public int getPos() {
        return pos;
    }

    public String getName() {
        return name;
    }

    public String getSurname() {
        return surname;
    }

    public String getDorsal() {
        return dorsal;
    }

    public String getClub() {
        return club;
    }

    public Long getTime() {
        return time;
    }

    public Double getAverage() {
        return average;
    }

    public Integer getCounter() {
        return counter;
    }
}
