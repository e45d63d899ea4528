package com.allefen.core_sportmaniacs.model.video;

import java.io.Serializable;

/**
 * The downloaded copy of a film clip.
 */
public class VideoItemLocal implements Serializable {

    /**
     * No setter, so a new download needs a new VideoItemLocal.
     */
    private String path;

    public VideoItemLocal(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
