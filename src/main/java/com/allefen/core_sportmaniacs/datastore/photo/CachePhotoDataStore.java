/*
 * Keeps photo responses in one in-memory Guava cache built by the inherited buildCache from the
 * given lifespan. Each Bounced method stores a payload under the key that the matching getter
 * derives from the same arguments through buildId, so a later get with equal arguments finds it. A
 * miss ends in onFailure(null, 0).
 */
package com.allefen.core_sportmaniacs.datastore.photo;

import com.google.common.cache.Cache;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.datastore.CacheGenericDataStore;
import com.allefen.core_sportmaniacs.model.photo.PhotosResponse;

public class CachePhotoDataStore extends CacheGenericDataStore implements IPhotoDataStore {

  private Cache<String, PhotosResponse> cachePhotosResponse;

  public CachePhotoDataStore(int lifespan) {
    // Whole-race lists and per-athlete lists share this single cache, so invalidateCache clears
    // both kinds at once.
    this.cachePhotosResponse = buildCache(lifespan, 2);
  }

  @Override
  public void getAllPhotos(String idRace, String lang, DefaultCallback<PhotosResponse> defaultCallback) {
    String id = buildId(idRace, lang);
    PhotosResponse photosResponse = cachePhotosResponse.getIfPresent(id);
    if (photosResponse != null) {
      defaultCallback.onSuccess(photosResponse);
    } else {
      // A miss is reported through onFailure with a null error and code 0, never as onSuccess with
      // null.
      defaultCallback.onFailure(null, 0);
    }
  }

  @Override
  public void getAllPhotosBounced(String idRace, String lang, PhotosResponse payload) {
    String id = buildId(idRace, lang);
    cachePhotosResponse.put(id, payload);
  }

  @Override
  public void getAthletePhotos(String idRace, String idEvent, String dorsal, String lang, DefaultCallback<PhotosResponse> defaultCallback) {
    // Built from all four arguments in the same order as getAthletePhotosBounced uses, so reads
    // match writes.
    String id = buildId(idRace, idEvent, dorsal, lang);
    PhotosResponse photosResponse = cachePhotosResponse.getIfPresent(id);
    if (photosResponse != null) {
      defaultCallback.onSuccess(photosResponse);
    } else {
      defaultCallback.onFailure(null, 0);
    }
  }

  @Override
  public void getAthletePhotosBounced(String idRace, String idEvent, String dorsal, String lang, PhotosResponse payload) {
    String id = buildId(idRace, idEvent, dorsal, lang);
    cachePhotosResponse.put(id, payload);
  }

  @Override
  public void invalidateCache() {
    cachePhotosResponse.invalidateAll();
  }
}
