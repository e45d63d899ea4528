/*
 * Fetches from RAM and, on a miss, reads both disk and cloud in turn and lets determine choose
 * between them. Disk then cloud run as nested callbacks, so the cloud is asked even when disk
 * succeeds. The chosen value is stored only in RAM.
 */
package com.allefen.core_commons.base.datastore.utils;

import android.util.Log;

import com.allefen.core_commons.base.dao.api.DefaultCallback;

public abstract class CloudDiskComparerDataStoreFetcher<T> implements
        IDiskDataStoreFetcher<T>,
        ICacheDataStoreFetcher<T>,
        ICloudDataStoreFetcher<T> {

    /**
     * Either argument may be null when its source failed, and both are null if both failed.
     */
    protected abstract T determine(final T fromDisk, final T fromCloud);

    private void process(final T fromDisk, final T fromCloud,
                         final DefaultCallback<T> finalResult) {
        try {
            T entity = determine(fromDisk, fromCloud);
            storeRamDataStore(entity);
            finalResult.onSuccess(entity);
        } catch (Exception e) {
            Log.e(CloudDiskComparerDataStoreFetcher.class.toString(),
                    "Error trying to determine fetch objects");
            // Reached when determine, storeRamDataStore or the caller's onSuccess throws; in the
            // last case the caller gets both calls.
            finalResult.onFailure(null, 0);
        }
    }

    private void fetchCloud(final T fromDisk, final DefaultCallback<T> finalResult) {
        fetchCloudDataStore(new DefaultCallback<T>() {
            @Override
            public void onSuccess(T entity) {
                process(fromDisk, entity, finalResult);
            }

            @Override
            public void onFailure(String error, int code) {
                // The cloud's error and code are dropped; determine still decides using the disk
                // value alone.
                process(fromDisk, null, finalResult);
            }
        });
    }

    private void fetchDisk(final DefaultCallback<T> finalResult) {
        fetchDiskDataStore(new DefaultCallback<T>() {
            @Override
            public void onSuccess(T entity) {
                fetchCloud(entity, finalResult);
            }

            @Override
            public void onFailure(String error, int code) {
                fetchCloud(null, finalResult);
            }
        });
    }

    public void fetch(final DefaultCallback<T> finalResult) {
        fetchRamDataStore(new DefaultCallback<T>() {
            @Override
            public void onSuccess(T entity) {
                finalResult.onSuccess(entity);
            }

            @Override
            public void onFailure(String error, int code) {
                fetchDisk(finalResult);
            }
        });
    }
}
