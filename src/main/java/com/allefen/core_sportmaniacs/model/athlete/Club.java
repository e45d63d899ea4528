package com.allefen.core_sportmaniacs.model.athlete;

import java.io.Serializable;

/**
 * A club of an event's averages: its name and how many of its athletes took part.
 */
public class Club implements Serializable {

    private String name;
    /**
     * Boxed, so it may be null; unboxing a null count throws.
     */
    private Integer count;

    public Club() {
    }

    /**
     * Copies another club, for subclasses that add to it (view_rankings' ClubExt).
     */
    protected Club(Club club) {
        // Copies the references; club must not be null, since reading club.name would throw.
        this.name = club.name;
        this.count = club.count;
    }

    public String getName() {
        return name;
    }

    public Integer getCount() {
        return count;
    }
}
