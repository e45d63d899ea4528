package com.allefen.core_sportmaniacs.model.photo;

import java.io.Serializable;

/**
 * Answer of the photos request; the cache and disk stores keep it as is.
 */
public class PhotosResponse implements Serializable {

    private String status;
    private Photos data;

    /**
     * Case-sensitive; any other status, or null, gives false.
     */
    public boolean isOk() {
        return "ok".equals(status);
    }

    public Photos getData() {
        return data;
    }
}
