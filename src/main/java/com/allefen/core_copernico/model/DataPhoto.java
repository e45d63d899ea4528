package com.allefen.core_copernico.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The photos part of a photo list answer.
 */
public class DataPhoto implements Serializable {

    /**
     * Null, not an empty list, when the answer has no photos.
     */
    private ArrayList<Photo> photos;

    public ArrayList<Photo> getPhotos() {
        return photos;
    }
}
