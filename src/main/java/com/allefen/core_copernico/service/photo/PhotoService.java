package com.allefen.core_copernico.service.photo;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_copernico.model.PhotoResponse;
import com.allefen.core_copernico.model.PhotosResponse;

/**
 * Photos of a live race: all of them, a user's, those taken near a place, or one.
 */
public interface PhotoService {

    /**
     * Every photo of the race, with neither a user nor a place filter.
     */
    void getPhotosOfRace(String race, DefaultCallback<PhotosResponse> callback);

    /**
     * Only the photos of that user in the race.
     */
    void getPhotosOfUser(String race, String userId, DefaultCallback<PhotosResponse> callback);

    /**
     * Photos taken near the given latitude and longitude.
     */
    void getPhotosOfLocation(String race, double lat, double lng, DefaultCallback<PhotosResponse> callback);

    void getPhoto(String race, String photoId, DefaultCallback<PhotoResponse> callback);
}
