package com.allefen.core_sportmaniacs.datastore.dao.api.model;

/**
 * Body of a race photo upload: the race and the picture.
 */
public class RacePhotoCredentials {

    private String idRace;
    /**
     * The race the picture belongs to, sent in the same body.
     */
    private String image;

    public RacePhotoCredentials(String idRace, String image) {
        this.idRace = idRace;
        this.image = image;
    }
}
