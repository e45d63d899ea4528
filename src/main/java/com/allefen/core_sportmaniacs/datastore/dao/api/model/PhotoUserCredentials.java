package com.allefen.core_sportmaniacs.datastore.dao.api.model;

/**
 * Body of a profile photo upload: the kind of photo (e.g. "profile") and the image as Base64.
 */
public class PhotoUserCredentials {

    private String type;
    /**
     * The picture as Base64 text, not a file path or URL.
     */
    private String image;

    public PhotoUserCredentials(String type, String image) {
        this.type = type;
        this.image = image;
    }
}
