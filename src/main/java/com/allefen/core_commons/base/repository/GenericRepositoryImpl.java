/*
 * Synchronous repository that forwards single-item operations to a GenericApiDao: lookups go to
 * get, save goes to post and updates go to patch. Deleting by id is forwarded, but the bulk
 * operations and the other deletes do nothing or return null. count returns 0 and exists returns
 * false without consulting the DAO.
 */
package com.allefen.core_commons.base.repository;

import com.allefen.core_commons.base.dao.api.GenericApiDao;

public class GenericRepositoryImpl<T> implements GenericRepository<T> {

    private GenericApiDao<T> genericApiDao;

    public GenericRepositoryImpl(GenericApiDao<T> genericApiDao) {
        this.genericApiDao = genericApiDao;
    }

    @Override
    public long count() {
        return 0;
    }

    @Override
    public void delete(String id) {
        genericApiDao.delete(id);
    }

    @Override
    public void delete(Iterable<String> entities) {

    }

    @Override
    public void delete(T entity) {

    }

    @Override
    public void deleteAll() {

    }

    @Override
    public T findOne(String id) {
        return genericApiDao.get(id);
    }

    @Override
    public boolean exists(String id) {

        return false;
    }

    @Override
    public Iterable<T> find() {
        return genericApiDao.get();
    }

    /**
     * The ids are ignored; this returns the same full listing as find().
     */
    @Override
    public Iterable<T> find(Iterable<String> ids) {
        return genericApiDao.get();
    }

    @Override
    public T save(T entity) {
        return genericApiDao.post(entity);
    }

    @Override
    public Iterable<T> save(Iterable<T> entities) {
        return null;
    }

    @Override
    public T update(T entity) {
        return genericApiDao.patch(entity);
    }

    @Override
    public Iterable<T> update(Iterable<T> entities) {
        return null;
    }

    @Override
    public T update(String id, T entity) {
        return genericApiDao.patch(id, entity);
    }
}
