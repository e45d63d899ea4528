package com.allefen.core_sportmaniacs.datastore.photo;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.model.photo.PhotosResponse;

/**
 * A source of race photos (memory, disk or server). A store without the data answers
 * onFailure(null, 0); the Bounced methods hand it what another store fetched.
 */
public interface IPhotoDataStore {

    void getAllPhotos(String idRace, String lang, DefaultCallback<PhotosResponse> defaultCallback);

    /**
     * Keyed by race and language, so each language is stored separately.
     */
    void getAllPhotosBounced(String idRace, String lang, PhotosResponse payload);

    void getAthletePhotos(String idRace, String idEvent, String dorsal, String lang, DefaultCallback<PhotosResponse> defaultCallback);

    /**
     * Keyed by race, event, dorsal and language, the same as getAthletePhotos.
     */
    void getAthletePhotosBounced(String idRace, String idEvent, String dorsal, String lang, PhotosResponse payload);

    /**
     * Takes no key, so it clears the stored photos of every race at once.
     */
    void invalidateCache();
}
