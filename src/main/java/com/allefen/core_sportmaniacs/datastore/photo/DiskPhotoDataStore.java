/*
 * Stores photo responses as files through the inherited DiskGenericDataStore, which gets the
 * "photo_" prefix. Getters name a file from their arguments and read it only while isObsolete says
 * it is within lifespan; otherwise they report onFailure(null, 0). Bounced methods write the
 * payload to the file of the same name. invalidateCache deletes by the same prefix.
 */
package com.allefen.core_sportmaniacs.datastore.photo;

import android.content.Context;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.datastore.DiskGenericDataStore;
import com.allefen.core_sportmaniacs.model.photo.PhotosResponse;

import java.io.File;

public class DiskPhotoDataStore extends DiskGenericDataStore implements IPhotoDataStore {

  /**
   * Checked only on reads, not on writes, so an out-of-date file stays on disk until it is
   * overwritten or deleted, but it is no longer served.
   */
  private int lifespan;

  public DiskPhotoDataStore(Context context, int lifespan) {
    super(context, "photo_");
    this.lifespan = lifespan;
  }

  @Override public void getAllPhotos(String idRace, String lang,
      DefaultCallback<PhotosResponse> defaultCallback) {
    // Race id and language are joined with no separator, the same as in getAllPhotosBounced.
    File f = getFile(idRace + lang);
    if (!isObsolete(f, lifespan)) {
      read(f, defaultCallback, PhotosResponse.class);
    } else {
      defaultCallback.onFailure(null, 0);
    }
  }

  @Override public void getAllPhotosBounced(String idRace, String lang, PhotosResponse payload) {
    File f = getFile(idRace + lang);
    write(f, payload, PhotosResponse.class);
  }

  @Override public void getAthletePhotos(String idRace, String idEvent, String dorsal, String lang,
      DefaultCallback<PhotosResponse> defaultCallback) {
    // The four parts are joined with "_" separators, the same as in getAthletePhotosBounced; keep
    // them identical so reads find the writes.
    File f = getFile(idRace + "_" + idEvent + "_" + dorsal + "_" + lang);
    if (!isObsolete(f, lifespan)) {
      read(f, defaultCallback, PhotosResponse.class);
    } else {
      defaultCallback.onFailure(null, 0);
    }
  }

  @Override
  public void getAthletePhotosBounced(String idRace, String idEvent, String dorsal, String lang,
      PhotosResponse payload) {
    File f = getFile(idRace + "_" + idEvent + "_" + dorsal + "_" + lang);
    write(f, payload, PhotosResponse.class);
  }

  @Override public void invalidateCache() {
    // Uses the same prefix that was passed to the constructor.
    deleteFiles("photo_");
  }
}
