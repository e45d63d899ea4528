package com.allefen.core_copernico.datastore.dao.api.photo;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_copernico.model.PhotoResponse;
import com.allefen.core_copernico.model.PhotosResponse;

/**
 * Photo calls of the Copernico API.
 */
public interface PhotoApiDao {

    /**
     * The race's photos; userId, or lat and lng, narrow them down when not null.
     */
    void getPhotos(String race, String userId, Double lat, Double lng, DefaultCallback<PhotosResponse> callback);

    /**
     * One photo of the race, looked up by its id; the callback gets a PhotoResponse.
     */
    void getPhoto(String race, String photoId, DefaultCallback<PhotoResponse> callback);
}
