/*
 * Callback counterpart of GenericService for one entity type keyed by String id. It adds
 * getBitmap, a string-parameter find, a patch and a get with params and id. Every method returns
 * void and reports through DefaultCallback.
 */
package com.allefen.core_commons.base.service;

import android.graphics.Bitmap;

import com.allefen.core_commons.base.dao.api.DefaultCallback;

import java.util.ArrayList;

/**
 * Asynchronous service over a repository of entities identified by a String id; every result
 * goes to a callback.
 */
public interface GenericServiceAsync<T> {

    void getBitmap(String filename, DefaultCallback<Bitmap> callback);

    void get(String sId, DefaultCallback<T> callback);

    void find(DefaultCallback<T> callback);

    /**
     * The only method whose callback receives an ArrayList, because the string parameters may
     * match many entities.
     */
    void find(String params, DefaultCallback<ArrayList<T>> callback);

    void find(Iterable<String> iStringIds, DefaultCallback<T> callback);

    void save(T tElement, DefaultCallback<T> callback);

    void save(Iterable<T> iTElements, DefaultCallback<T> callback);

    void update(T tElement, DefaultCallback<T> callback);

    void update(String sId, T tElement, DefaultCallback<T> callback);

    void patch(String sId, T tElement, DefaultCallback<T> callback);

    void update(Iterable<T> iTElements, DefaultCallback<T> callback);

    void delete(String sId, DefaultCallback<T> callback);

    void delete(T tElement, DefaultCallback<T> callback);

    void delete(Iterable<String> iStringIds, DefaultCallback<T> callback);

    void deleteAll(DefaultCallback<T> callback);

    void count(DefaultCallback<T> callback);

    /**
     * Takes both a params string and an id, and returns a single entity through the callback.
     */
    void get(String params, String id, DefaultCallback<T> callback);

    void exists(String sId, DefaultCallback<T> callback);
}
