/*
 * Fetches from RAM, then disk, then cloud, stopping at the first success. A disk hit is copied
 * into RAM, and a cloud hit into RAM and disk, so the next fetch is served from a nearer store.
 * Only a cloud failure reaches the caller with its error and code, since earlier misses just move
 * on to the next store.
 */
package com.allefen.core_commons.base.datastore.utils;

import com.allefen.core_commons.base.dao.api.DefaultCallback;

public abstract class GenericDataStoreFetcher<T> implements
        IDiskDataStoreFetcher<T>,
        ICacheDataStoreFetcher<T>,
        ICloudDataStoreFetcher<T> {

    private void fetchCloud(final DefaultCallback<T> finalResult) {
        fetchCloudDataStore(new DefaultCallback<T>() {
            @Override
            public void onSuccess(T entity) {
                //Only fetch if disk fails
                try {
                    // Each store sits in its own try, so a failing RAM write does not block the
                    // disk write or the caller's notification.
                    storeRamDataStore(entity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    storeDiskDataStore(entity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    finalResult.onSuccess(entity);
                } catch (Exception e) {
                    e.printStackTrace();
                    // If the caller's onSuccess throws, the caller is also sent onFailure with a
                    // null message and code 0.
                    finalResult.onFailure(null, 0);
                }
            }

            @Override
            public void onFailure(String error, int code) {
                finalResult.onFailure(error, code);
            }
        });
    }

    private void fetchDisk(final DefaultCallback<T> finalResult) {
        fetchDiskDataStore(new DefaultCallback<T>() {
            @Override
            public void onSuccess(T entity) {
                try {
                    storeRamDataStore(entity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    finalResult.onSuccess(entity);
                } catch (Exception e) {
                    e.printStackTrace();
                    finalResult.onFailure(null, 0);
                }
            }

            @Override
            public void onFailure(String error, int code) {
                fetchCloud(finalResult);
            }
        });
    }

    public void fetch(final DefaultCallback<T> finalResult) {
        fetchRamDataStore(new DefaultCallback<T>() {
            @Override
            public void onSuccess(T entity) {
                // A RAM hit is passed on without being stored anywhere else.
                finalResult.onSuccess(entity);
            }

            @Override
            public void onFailure(String error, int code) {
                fetchDisk(finalResult);
            }
        });
    }
}
