package com.allefen.core_sportmaniacs.model.photo;

import java.io.Serializable;

/**
 * A race photo: URLs of the original and of a resized copy, who uploaded it and when (created is
 * in Unix seconds, as text).
 */
public class Photo implements Serializable {

    private String original;
    private String resize;
    private String user_name;
    /**
     * Unix seconds as text: parse it and multiply by 1000 for Java milliseconds, e.g. "60" gives
     * 60000.
     */
    private String created;

    public String getOriginal() {
        return original;
    }

    public String getResize() {
        return resize;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getCreated() {
        return created;
    }
}
