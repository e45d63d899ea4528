package com.allefen.core_copernico.model;

import java.io.Serializable;

/**
 * A kind of team an event ranks.
 */
public class TeamType implements Serializable {

    /**
     * The only field. Nothing here sets it, so it may be null.
     */
    private String name;

    public String getName() {
        return name;
    }
}
