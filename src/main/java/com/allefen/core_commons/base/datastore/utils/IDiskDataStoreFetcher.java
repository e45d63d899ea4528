package com.allefen.core_commons.base.datastore.utils;

import com.allefen.core_commons.base.dao.api.DefaultCallback;

/**
 * Disk side of a data store fetcher: reads and stores the entity on disk.
 */
public interface IDiskDataStoreFetcher<T> {

    void fetchDiskDataStore(DefaultCallback<T> result);

    /**
     * Keeps entity on disk for later fetchDiskDataStore calls.
     */
    void storeDiskDataStore(T entity);
}
