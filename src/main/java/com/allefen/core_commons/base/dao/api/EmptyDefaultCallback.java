package com.allefen.core_commons.base.dao.api;

/**
 * Default callback that is doing nothing on success or failure
 */
public class EmptyDefaultCallback<T> implements DefaultCallback<T> {

    /**
     * Use this where a callback is required but the outcome is ignored.
     */
    @Override
    public void onSuccess(T entity) {
        // left implementation empty intentionally
    }

    @Override
    public void onFailure(String errorMessage, int errorCode) {
        // left implementation empty intentionally
    }
}
