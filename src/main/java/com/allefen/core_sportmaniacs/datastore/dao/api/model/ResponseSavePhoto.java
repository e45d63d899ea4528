package com.allefen.core_sportmaniacs.datastore.dao.api.model;

/**
 * Answer of a photo upload, also used by password recovery: a status ("ok" on success) and, for
 * uploads, the URL of the stored photo.
 */
public class ResponseSavePhoto {

    private String status;
    /**
     * Holds the photo URL for uploads; password recovery leaves it unread.
     */
    private String data;

    public String getStatus() {
        return status;
    }

    public String getData() {
        return data;
    }
}
