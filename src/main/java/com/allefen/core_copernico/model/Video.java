package com.allefen.core_copernico.model;

import java.io.Serializable;

/**
 * A live video of a race, or the video of a split.
 */
public class Video implements Serializable {

    private String id;
    private String url;
    /**
     * Boxed: null means not given and differs from FALSE.
     */
    private Boolean visible;

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public Boolean getVisible() {
        return visible;
    }
}
