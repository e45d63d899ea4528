/*
 * Fetches photo lists over HTTP with GET requests to the userphotos endpoint under the BASEURL
 * constant. Each request URL is written out in full rather than relative to the base given to
 * super. Every query value is escaped with Uri.encode, and the answer is decoded as PhotosResponse
 * by the inherited makeCallReceiveObject. The Bounced methods and invalidateCache are empty, so
 * this store only reads from the network and keeps nothing.
 */
package com.allefen.core_sportmaniacs.datastore.photo;

import android.content.SharedPreferences;
import android.net.Uri;

import com.google.gson.Gson;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.impl.GenericApiDaoImplAsync;
import com.allefen.core_sportmaniacs.model.photo.PhotosResponse;
import com.allefen.core_sportmaniacs.util.Constants;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class CloudPhotoDataStore extends GenericApiDaoImplAsync<PhotosResponse>
    implements IPhotoDataStore {

  public CloudPhotoDataStore(OkHttpClient okHttpClient, Gson gson,
      SharedPreferences sharedPreferences) {
    super(PhotosResponse.class, okHttpClient, gson, sharedPreferences,
        Constants.BASEURL.BASE_SPORTMANIACS + "/api/");
  }

  @Override
  public void getAllPhotos(String idRace, String lang, DefaultCallback<PhotosResponse> defaultCallback) {
    // Example: race "r 1" with lang "en" gives ".../api/userphotos?idRace=r%201&lang=en".
    Request req = new Request.Builder().get()
        .url(Constants.BASEURL.BASE_SPORTMANIACS + "/api/userphotos?idRace=" + Uri.encode(idRace) + "&lang=" + Uri.encode(lang))
        .build();
    makeCallReceiveObject(req, defaultCallback, PhotosResponse.class);
  }

  @Override
  public void getAllPhotosBounced(String idRace, String lang, PhotosResponse payload) {
    // nothing to do here
  }

  @Override
  public void getAthletePhotos(String idRace, String idEvent, String dorsal, String lang, DefaultCallback<PhotosResponse> defaultCallback) {
    // Adds the bib number as "dorsal" and the event id as "event" after the race and language
    // parameters.
    Request req = new Request.Builder().get()
        .url(Constants.BASEURL.BASE_SPORTMANIACS + "/api/userphotos?idRace=" + Uri.encode(idRace) + "&lang=" + Uri.encode(lang) +
            "&dorsal=" + Uri.encode(dorsal) + "&event=" + Uri.encode(idEvent))
        .build();
    makeCallReceiveObject(req, defaultCallback, PhotosResponse.class);
  }

  @Override
  public void getAthletePhotosBounced(String idRace, String idEvent, String dorsal, String lang, PhotosResponse payload) {
    // nothing to do here
  }

  @Override
  public void invalidateCache() {
    // nothing to do here
  }
}
