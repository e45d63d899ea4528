package com.allefen.core_copernico.model;

import java.io.Serializable;

/**
 * Answer with one photo under "data".
 */
public class PhotoResponse implements Serializable {

    /**
     * Null when the answer has no "data".
     */
    private Photo data;

    public Photo getData() {
        return data;
    }
}
