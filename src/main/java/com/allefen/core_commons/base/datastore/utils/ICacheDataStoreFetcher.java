package com.allefen.core_commons.base.datastore.utils;

import com.allefen.core_commons.base.dao.api.DefaultCallback;

/**
 * RAM side of a data store fetcher: reads and stores the entity in memory.
 */
public interface ICacheDataStoreFetcher<T> {

    void fetchRamDataStore(DefaultCallback<T> result);

    /**
     * Keeps entity in memory for later fetchRamDataStore calls.
     */
    void storeRamDataStore(T entity);
}
