/*
 * Passes each success or failure on to the wrapped callback when one was given, so subclasses can
 * override either method, do their own work and still reach the wrapped callback through super.
 */
package com.allefen.core_commons.base.dao.api;

/**
 * Extension for wrapping the two callback methods
 */
public abstract class DefaultCallbackExt<T> implements DefaultCallback<T> {

    private DefaultCallback<T> delegate;

    public DefaultCallbackExt(DefaultCallback<T> callback) {
        this.delegate = callback;
    }

    @Override
    public void onSuccess(T entity) {
        if (delegate != null) {
            delegate.onSuccess(entity);
        }
    }

    @Override
    public void onFailure(String errorMessage, int errorCode) {
        if (delegate != null) {
            delegate.onFailure(errorMessage, errorCode);
        }
    }
}
