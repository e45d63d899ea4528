/*
 * Photo reads sent as GET requests through the URL and query helpers of CopernicoCloudDataStore,
 * with answers parsed into PhotosResponse or PhotoResponse.
 */
package com.allefen.core_copernico.datastore.dao.api.photo;

import android.content.SharedPreferences;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_copernico.datastore.CopernicoCloudDataStore;
import com.allefen.core_copernico.model.PhotoResponse;
import com.allefen.core_copernico.model.PhotosResponse;
import com.google.gson.Gson;

import okhttp3.OkHttpClient;

/**
 * PhotoApiDao over the Copernico API: GET races/{race}/photos[?user=|?lat=&lng=] and GET
 * races/{race}/photos/{photoId}.
 */
public class PhotoApiDaoImpl extends CopernicoCloudDataStore implements PhotoApiDao {

    /**
     * The shared preferences are kept by the base class; photo calls need no token.
     */
    public PhotoApiDaoImpl(OkHttpClient client, Gson gson, SharedPreferences sharedPreferences, String baseUrl) {
        super(client, gson, baseUrl);
        // Set after super because the CopernicoCloudDataStore constructor takes no preferences;
        // the field is inherited, not declared here.
        this.sharedPreferences = sharedPreferences;
    }

    @Override
    public void getPhotos(String race, String userId, Double lat, Double lng, DefaultCallback<PhotosResponse> callback) {
        // Each query drops a null value and parameters keep the order user, lat, lng, so with
        // userId null, lat 40.4 and lng -3.7 the URL is races/{race}/photos?lat=40.4&lng=-3.7.
        httpGet(query(query(query(url("races", race, "photos"), "user", userId), "lat", lat), "lng", lng),
                PhotosResponse.class, callback);
    }

    @Override
    public void getPhoto(String race, String photoId, DefaultCallback<PhotoResponse> callback) {
        httpGet(url("races", race, "photos", photoId), PhotoResponse.class, callback);
    }
}
