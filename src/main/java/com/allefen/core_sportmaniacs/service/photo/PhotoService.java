package com.allefen.core_sportmaniacs.service.photo;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.model.photo.PhotosResponse;

/**
 * Photos of a race and of one athlete in it.
 */
public interface PhotoService {

    void getAllPhotos(String raceId, String language, DefaultCallback<PhotosResponse> callback);

    /**
     * Narrows to one athlete by event and dorsal within the race.
     */
    void getAthletePhotos(String raceId, String event, String dorsal, String language, DefaultCallback<PhotosResponse> callback);

    void invalidateCache();
}
