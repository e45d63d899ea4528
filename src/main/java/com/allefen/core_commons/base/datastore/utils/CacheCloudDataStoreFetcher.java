/*
 * A fetcher that skips disk: disk reads always fail and disk writes do nothing, so
 * GenericDataStoreFetcher's fetch goes from RAM straight to the cloud.
 */
package com.allefen.core_commons.base.datastore.utils;

import com.allefen.core_commons.base.dao.api.DefaultCallback;

public abstract class CacheCloudDataStoreFetcher<T> extends GenericDataStoreFetcher<T> {

    //Disk not necessary
    @Override
    public void fetchDiskDataStore(final DefaultCallback<T> result) {
        result.onFailure(null, 0);
    }

    //Disk not necessary
    @Override
    public void storeDiskDataStore(final T entity) {
    }
}
