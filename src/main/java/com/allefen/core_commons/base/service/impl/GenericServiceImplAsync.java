/*
 * Exposes a callback-based service over an asynchronous repository given at construction. The
 * calls that have bodies forward their arguments and callback to the repository. When and on which
 * thread the callback fires, and with what result, is decided there. The service adds no state,
 * queuing or error handling of its own.
 */
package com.allefen.core_commons.base.service.impl;

import android.graphics.Bitmap;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.repository.GenericRepositoryAsync;
import com.allefen.core_commons.base.service.GenericServiceAsync;

import java.util.ArrayList;

public class GenericServiceImplAsync <T> implements GenericServiceAsync<T> {
    /**
     * Set once by the constructor and read by every forwarding method, none of which check it for
     * null.
     */
    private GenericRepositoryAsync<T> genericRepository;

    public GenericServiceImplAsync(GenericRepositoryAsync<T> genericRepository) {
        this.genericRepository = genericRepository;
    }

    @Override
    public void getBitmap(String filename, DefaultCallback<Bitmap> callback) {
        genericRepository.getBitmap(filename, callback);
    }

    @Override
    public void get(String sId, DefaultCallback<T> callback) {
        genericRepository.get(sId, callback);
    }

    @Override
    public void find(DefaultCallback<T> callback) {

    }

    /**
     * The query string goes to the repository unchanged, and the matches arrive as a list through
     * the callback, unlike find(DefaultCallback<T>), whose callback is typed for a single element.
     */
    @Override
    public void find(String params, DefaultCallback<ArrayList<T>> callback) {
        genericRepository.find(params, callback);
    }


    @Override
    public void find(Iterable<String> iStringIds, DefaultCallback<T> callback) {
    }

    @Override
    public void save(T tElement, DefaultCallback<T> callback) {
        genericRepository.save(tElement, callback);
    }

    @Override
    public void save(Iterable<T> iTElements, DefaultCallback<T> callback) {
    }

    @Override
    public void update(T tElement, DefaultCallback<T> callback) {
    }

    @Override
    public void update(String sId, T tElement, DefaultCallback<T> callback) {
        genericRepository.update(sId, tElement, callback);
    }

    @Override
    public void patch(String sId, T tElement, DefaultCallback<T> callback) {
        genericRepository.patch(sId, tElement, callback);
    }

    @Override
    public void update(Iterable<T> iTElements, DefaultCallback<T> callback) {
    }

    @Override
    public void delete(String sId, DefaultCallback<T> callback) {
    }

    @Override
    public void delete(T tElement, DefaultCallback<T> callback) {
    }

    @Override
    public void delete(Iterable<String> iStringIds, DefaultCallback<T> callback) {
    }

    @Override
    public void deleteAll(DefaultCallback<T> callback) {
    }

    @Override
    public void count(DefaultCallback<T> callback) {
    }

    /**
     * Maps the service-level get(params, id) onto the repository's find(params, id) overload,
     * keeping the argument order and the same callback.
     */
    @Override
    public void get(String params, String id, DefaultCallback<T> callback) {
        genericRepository.find(params, id, callback);
    }

    @Override
    public void exists(String sId, DefaultCallback<T> callback) {
    }
}
