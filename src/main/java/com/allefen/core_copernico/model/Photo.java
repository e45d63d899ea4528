package com.allefen.core_copernico.model;

import java.io.Serializable;

/**
 * A photo of a race, uploaded by a user or taken at a split; created is in seconds.
 */
public class Photo implements Serializable {

    private String id;
    private String resize;
    private String original;
    private String user_name;
    /**
     * Seconds kept as text; parse it and multiply by 1000 for Date or Calendar.
     */
    private String created;

    public String getId() {
        return id;
    }

    public String getResize() {
        return resize;
    }

    public String getOriginal() {
        return original;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getCreated() {
        return created;
    }
}
