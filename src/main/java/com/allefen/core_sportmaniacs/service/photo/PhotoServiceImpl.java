/*
 * Delegates photo listing to a PhotoRepository: all photos of a race, or one athlete's photos
 * selected by event and dorsal, each in a given language. invalidateCache passes through, so any
 * caching lives in the repository.
 */
package com.allefen.core_sportmaniacs.service.photo;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.model.photo.PhotosResponse;
import com.allefen.core_sportmaniacs.repository.photo.PhotoRepository;

/**
 * Photo service implementation
 */
public class PhotoServiceImpl implements PhotoService {

    private PhotoRepository repository;

    public PhotoServiceImpl(PhotoRepository photoRepository) {
        this.repository = photoRepository;
    }

    @Override
    public void getAllPhotos(String raceId, String language, DefaultCallback<PhotosResponse> callback) {
        repository.getAllPhotos(raceId, language, callback);
    }

    @Override
    public void getAthletePhotos(String raceId, String event, String dorsal, String language, DefaultCallback<PhotosResponse> callback) {
        repository.getAthletePhotos(raceId, event, dorsal, language, callback);
    }

    @Override
    public void invalidateCache() {
        repository.invalidateCache();
    }

}
