package com.allefen.core_sportmaniacs.model.photo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The photos of a race or of one athlete.
 */
public class Photos implements Serializable {

    /**
     * A list, so the photos keep the order they came in.
     */
    private ArrayList<Photo> photos;

    public ArrayList<Photo> getPhotos() {
        return photos;
    }
}
