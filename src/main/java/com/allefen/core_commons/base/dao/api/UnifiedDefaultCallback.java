package com.allefen.core_commons.base.dao.api;

/**
 * Routes both success and failure into a single result method.
 */
public abstract class UnifiedDefaultCallback<T> implements DefaultCallback<T> {

    @Override
    public void onSuccess(T entity) {
        // A success always reports code 0 and a null message. A failure always reports a null
        // entity.
        onResult(true, entity, null, 0);
    }

    @Override
    public void onFailure(String errorMessage, int errorCode) {
        onResult(false, null, errorMessage, errorCode);
    }

    public abstract void onResult(boolean success, T entity, String message, int code);
}
