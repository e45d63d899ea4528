/*
 * Declares callback-based access to one endpoint's entities: reads by id or filter, whole-list
 * reads, writes by id or by entity, a count and a bitmap fetch by URL. No method returns a value;
 * each result goes to a DefaultCallback.
 */
package com.allefen.core_commons.base.dao.api;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * Asynchronous access to the entities of one API endpoint; every result goes to a callback.
 */
@SuppressWarnings("rawtypes")
public interface GenericApiDaoAsync<T> {

    void get(String id, DefaultCallback<T> callback);

    void get(DefaultCallback<ArrayList<T>> callback);

    void find(String filter, DefaultCallback<ArrayList<T>> callback);

    void patch(String id, T entity, DefaultCallback<T> callback);

    void patch(T entity, DefaultCallback<T> callback);

    void count(DefaultCallback<Integer> callback);

    /**
     * Takes a raw DefaultCallback, which is why the interface suppresses rawtypes warnings.
     */
    void delete(String id, DefaultCallback callback);

    void put(String id, T entity, DefaultCallback<T> callback);

    void post(T entity, DefaultCallback<T> callback);

    void get(String filter, String id, DefaultCallback<T> callback);

    void getBitmap(String url, DefaultCallback<Bitmap> callback);
}
