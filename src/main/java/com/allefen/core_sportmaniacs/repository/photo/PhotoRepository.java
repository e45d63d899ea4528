package com.allefen.core_sportmaniacs.repository.photo;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.model.photo.PhotosResponse;

/**
 * Photos of a race and of one athlete in it.
 */
public interface PhotoRepository {

    void getAllPhotos(String idRace, String lang, DefaultCallback<PhotosResponse> callback);

    void getAthletePhotos(String idRace, String idEvent, String dorsal, String lang, DefaultCallback<PhotosResponse> callback);

    /**
     * Call after photos may have changed, so later gets do not reuse cached results.
     */
    void invalidateCache();
}
