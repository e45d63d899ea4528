/*
 * Fetches from the cloud first and falls back to RAM only when the cloud fails. A cloud result is
 * stored in RAM before the caller hears of it; if that store fails, the error is printed and
 * ignored.
 */
package com.allefen.core_commons.base.datastore.utils;

import com.allefen.core_commons.base.dao.api.DefaultCallback;

public abstract class CloudCacheDataStoreFetcher<T> implements
        ICloudDataStoreFetcher<T>,
        ICacheDataStoreFetcher<T> {

    //If cloud is down
    private void fetchFromRam(final DefaultCallback<T> finalResult) {
        // Passes the caller's callback straight through, so a RAM miss reaches the caller
        // unchanged.
        fetchRamDataStore(finalResult);
    }

    public void fetch(final DefaultCallback<T> finalResult) {
        fetchCloudDataStore(new DefaultCallback<T>() {
            @Override
            public void onSuccess(T entity) {
                //Success in cloud
                try {
                    storeRamDataStore(entity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    finalResult.onSuccess(entity);
                } catch (Exception e) {
                    e.printStackTrace();
                    // If the caller's onSuccess throws, the same callback also gets onFailure, so
                    // it may see both calls.
                    finalResult.onFailure(null, 0);
                }
            }

            @Override
            public void onFailure(String error, int code) {
                //Fail in cloud
                fetchFromRam(finalResult);
            }
        });
    }
}
