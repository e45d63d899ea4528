package com.allefen.core_copernico.model;

import java.io.Serializable;

/**
 * Answer with a list of photos under "data".
 */
public class PhotosResponse implements Serializable {

    /**
     * Both this and its photo list can be null.
     */
    private DataPhoto data;

    public DataPhoto getData() {
        return data;
    }
}
