package com.allefen.core_commons.base.dao.api;

/**
 * Callback of an asynchronous call: it receives either the entity or an error message with a
 * code.
 */
public interface DefaultCallback<T> {

    void onSuccess(T entity);

    /**
     * errorCode can be 0 when there is no HTTP status, as in CCVAthleteServiceImpl.
     */
    void onFailure(String errorMessage, int errorCode);
}
