package com.allefen.core_copernico.service.photo;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_copernico.datastore.dao.api.photo.PhotoApiDao;
import com.allefen.core_copernico.model.PhotoResponse;
import com.allefen.core_copernico.model.PhotosResponse;

/**
 * PhotoService over a PhotoApiDao; photos are always read fresh, so new uploads show at once.
 */
public class PhotoServiceImpl implements PhotoService {

    private final PhotoApiDao dao;

    public PhotoServiceImpl(PhotoApiDao dao) {
        this.dao = dao;
    }

    @Override
    public void getPhotosOfRace(String race, DefaultCallback<PhotosResponse> callback) {
        // The null user and place leave both filters out, so the whole race is asked for.
        dao.getPhotos(race, null, null, null, callback);
    }

    @Override
    public void getPhotosOfUser(String race, String userId, DefaultCallback<PhotosResponse> callback) {
        // An unknown user asks for "user=" so that the answer is empty, not every photo.
        dao.getPhotos(race, userId == null ? "" : userId, null, null, callback);
    }

    @Override
    public void getPhotosOfLocation(String race, double lat, double lng, DefaultCallback<PhotosResponse> callback) {
        // Null user, so the place is the only filter; lat and lng are boxed here and so are never
        // null.
        dao.getPhotos(race, null, lat, lng, callback);
    }

    @Override
    public void getPhoto(String race, String photoId, DefaultCallback<PhotoResponse> callback) {
        dao.getPhoto(race, photoId, callback);
    }
}
