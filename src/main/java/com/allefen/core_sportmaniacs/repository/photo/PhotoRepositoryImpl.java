/*
 * Serves photo lists for a race, and for one athlete in it, from three photo data stores: disk,
 * in-memory cache and cloud. Each query builds a GenericDataStoreFetcher whose hooks map its read
 * and store steps to those stores, passing the same arguments to each. The fetcher, not this
 * class, decides which stores are read and when results are written back. The store hooks save a
 * value through the *Bounced methods, and there is no store hook for the cloud.
 */
package com.allefen.core_sportmaniacs.repository.photo;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.datastore.utils.GenericDataStoreFetcher;
import com.allefen.core_sportmaniacs.datastore.photo.IPhotoDataStore;
import com.allefen.core_sportmaniacs.model.photo.PhotosResponse;

public class PhotoRepositoryImpl implements PhotoRepository {

    private IPhotoDataStore dsDisk;
    private IPhotoDataStore dsCloud;
    private IPhotoDataStore dsCache;

    /**
     * Arguments arrive as disk, cache, cloud; all three share one type, so swapped arguments at
     * call sites would still compile.
     */
    public PhotoRepositoryImpl(IPhotoDataStore disk, IPhotoDataStore cache, IPhotoDataStore cloud) {
        dsCache = cache;
        dsDisk = disk;
        dsCloud = cloud;
    }

    @Override
    public void getAllPhotos(String id, String race, final DefaultCallback<PhotosResponse> callback) {

        // A new fetcher is made per call; its hooks capture id and race and pass them unchanged to
        // every store.
        new GenericDataStoreFetcher<PhotosResponse>() {
            @Override
            public void fetchDiskDataStore(DefaultCallback<PhotosResponse> result) {
                dsDisk.getAllPhotos(id, race, result);
            }

            @Override
            public void storeDiskDataStore(PhotosResponse value) {
                dsDisk.getAllPhotosBounced(id, race, value);
            }

            @Override
            public void fetchCloudDataStore(DefaultCallback<PhotosResponse> result) {
                dsCloud.getAllPhotos(id, race, result);
            }

            @Override
            public void fetchRamDataStore(DefaultCallback<PhotosResponse> result) {
                dsCache.getAllPhotos(id, race, result);
            }

            @Override
            public void storeRamDataStore(PhotosResponse value) {
                dsCache.getAllPhotosBounced(id, race, value);
            }
        }.fetch(callback);


    }

    @Override
    public void getAthletePhotos(String id, String race, String athletePhoto, String event, DefaultCallback<PhotosResponse> callback) {

        // Same pattern as getAllPhotos, with athletePhoto and event added to every store call.
        new GenericDataStoreFetcher<PhotosResponse>() {
            @Override
            public void fetchDiskDataStore(DefaultCallback<PhotosResponse> result) {
                dsDisk.getAthletePhotos(id, race, athletePhoto, event, result);
            }

            @Override
            public void storeDiskDataStore(PhotosResponse value) {
                dsDisk.getAthletePhotosBounced(id, race, athletePhoto, event, value);
            }

            @Override
            public void fetchCloudDataStore(DefaultCallback<PhotosResponse> result) {
                dsCloud.getAthletePhotos(id, race, athletePhoto, event, result);
            }

            @Override
            public void fetchRamDataStore(DefaultCallback<PhotosResponse> result) {
                dsCache.getAthletePhotos(id, race, athletePhoto, event, result);
            }

            @Override
            public void storeRamDataStore(PhotosResponse value) {
                dsCache.getAthletePhotosBounced(id, race, athletePhoto, event, value);
            }
        }.fetch(callback);
    }

    /**
     * Clears all three stores, the cloud one included, in disk, cloud, cache order.
     */
    @Override
    public void invalidateCache() {
        dsDisk.invalidateCache();
        dsCloud.invalidateCache();
        dsCache.invalidateCache();
    }
}
