/*
 * Callback-based repository that passes requests straight to a GenericApiDaoAsync, which reports
 * the outcome through the given DefaultCallback. Only get, the two string-keyed find overloads,
 * single-entity save, update by id, patch and getBitmap reach the DAO. The other operations have
 * empty bodies, so their callbacks are never invoked and callers must not wait on a reply from
 * them.
 */
package com.allefen.core_commons.base.repository;

import android.graphics.Bitmap;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.GenericApiDaoAsync;

import java.util.ArrayList;

public class GenericRepositoryImplAsync<T> implements GenericRepositoryAsync<T> {

    private GenericApiDaoAsync<T> genericApiDao;

    public GenericRepositoryImplAsync(GenericApiDaoAsync<T> genericApiDao) {
        this.genericApiDao = genericApiDao;
    }

    @Override
    public void count(DefaultCallback<T> callback) {

    }

    @Override
    public void delete(String id, DefaultCallback<T> callback) {

    }

    @Override
    public void delete(Iterable<String> entities, DefaultCallback<T> callback) {

    }

    @Override
    public void delete(T entity, DefaultCallback<T> callback) {

    }

    @Override
    public void deleteAll(DefaultCallback<T> callback) {

    }

    @Override
    public void exists(String id, DefaultCallback<T> callback) {

    }

    @Override
    public void get(String id, DefaultCallback<T> callback) {
        genericApiDao.get(id, callback);
    }

    @Override
    public void find(DefaultCallback<T> callback) {

    }

    @Override
    public void find(Iterable<String> ids, DefaultCallback<T> callback) {

    }

    /**
     * The ids string is passed through unchanged, and the callback receives a list rather than a
     * single entity.
     */
    @Override
    public void find(String ids, DefaultCallback<ArrayList<T>> callback) {
        genericApiDao.find(ids, callback);
    }

    @Override
    public void save(Iterable<T> entities, DefaultCallback<T> callback) {

    }

    @Override
    public void save(T entity, DefaultCallback<T> callback) {
        genericApiDao.post(entity, callback);
    }

    @Override
    public void update(Iterable<T> entities, DefaultCallback<T> callback) {

    }

    @Override
    public void update(T entity, DefaultCallback<T> callback) {

    }

    /**
     * Update by id goes to the DAO's put method, not patch; partial changes go through patch
     * below.
     */
    @Override
    public void update(String id, T entity, DefaultCallback<T> callback) {
        genericApiDao.put(id, entity, callback);
    }

    @Override
    public void getBitmap(String url, DefaultCallback<Bitmap> callback) {
        genericApiDao.getBitmap(url, callback);
    }

    /**
     * The filter and id go to the DAO's three-argument get, and a single T comes back, unlike the
     * other string-keyed find, which yields a list.
     */
    @Override
    public void find(String filter, String id, DefaultCallback<T> callback) {
        genericApiDao.get(filter, id, callback);
    }

    @Override
    public void patch(String id, T entity, DefaultCallback<T> callback) {
        genericApiDao.patch(id, entity, callback);
    }
}
