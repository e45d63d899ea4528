/*
 * Saves a value to the cloud and, only on success, copies the returned payload into RAM and disk
 * before passing it to the caller; cloud failures pass through unchanged.
 */
package com.allefen.core_commons.base.datastore.utils;

import com.allefen.core_commons.base.dao.api.DefaultCallback;

public abstract class CloudDataStoreSetter<T> {

    protected abstract void storeCloudDataStore(final DefaultCallback<T> result);
    protected abstract void storeRamDataStore(final T entity);
    protected abstract void storeDiskDataStore(final T entity);

    public void set(final DefaultCallback<T> finalResult) {
        storeCloudDataStore(new DefaultCallback<T>() {
            @Override
            public void onSuccess(T payload) {
                // These stores are not guarded, so if either throws, the caller is not notified
                // from here.
                storeRamDataStore(payload);
                storeDiskDataStore(payload);
                finalResult.onSuccess(payload);
            }

            @Override
            public void onFailure(String error, int code) {
                finalResult.onFailure(error, code);
            }
        });
    }
}
