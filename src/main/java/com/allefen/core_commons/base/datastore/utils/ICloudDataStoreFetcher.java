package com.allefen.core_commons.base.datastore.utils;

import com.allefen.core_commons.base.dao.api.DefaultCallback;

/**
 * Cloud side of a data store fetcher: reads the entity from the API.
 */
public interface ICloudDataStoreFetcher<T> {

    /**
     * There is no store method: the cloud side is only read.
     */
    void fetchCloudDataStore(DefaultCallback<T> result);
}
