/*
 * Callback counterpart of GenericRepository for one entity type keyed by String id. It adds a
 * bitmap fetch by URL, a filtered find and a patch, and every method returns void, so results go
 * to a DefaultCallback.
 */
package com.allefen.core_commons.base.repository;

import android.graphics.Bitmap;

import com.allefen.core_commons.base.dao.api.DefaultCallback;

import java.util.ArrayList;

/**
 * Asynchronous repository of entities identified by a String id; every result goes to a callback.
 */
public interface GenericRepositoryAsync<T> {

    /**
     * Count, exists and the delete variants all take a DefaultCallback typed by T, not a number or
     * boolean type.
     */
    void count(DefaultCallback<T> callback);

    void delete(String id, DefaultCallback<T> callback);

    void delete(Iterable<String> entities, DefaultCallback<T> callback);

    void delete(T entity, DefaultCallback<T> callback);

    void deleteAll(DefaultCallback<T> callback);

    void exists(String id, DefaultCallback<T> callback);

    void get(String id, DefaultCallback<T> callback);

    void find(DefaultCallback<T> callback);

    void find(Iterable<String> ids, DefaultCallback<T> callback);

    /**
     * The only method whose callback receives an ArrayList of entities; its String argument is
     * passed in place of the id list.
     */
    void find(String ids, DefaultCallback<ArrayList<T>> callback);

    void save(Iterable<T> entities, DefaultCallback<T> callback);

    void save(T entity, DefaultCallback<T> callback);

    void update(Iterable<T> entities, DefaultCallback<T> callback);

    void update(T entity, DefaultCallback<T> callback);

    void update(String id, T entity, DefaultCallback<T> callback);

    void getBitmap(String url, DefaultCallback<Bitmap> callback);

    void find(String filter, String id, DefaultCallback<T> callback);

    void patch(String id, T entity, DefaultCallback<T> callback);
}
