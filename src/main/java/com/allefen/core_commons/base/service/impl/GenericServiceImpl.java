/*
 * Exposes a generic service over a repository supplied at construction. Most of its operations
 * pass their arguments straight to that repository and return its result unchanged. So lookup,
 * save, update and delete behavior, including unknown ids or null elements, is whatever the
 * repository implements. count and exists return fixed values without consulting the repository.
 */
package com.allefen.core_commons.base.service.impl;

import com.allefen.core_commons.base.repository.GenericRepository;
import com.allefen.core_commons.base.service.GenericService;

public class GenericServiceImpl<T> implements GenericService<T> {
    /**
     * Set once by the constructor and shared by every forwarding method; a null passed in surfaces
     * as a NullPointerException only when the first forwarding method runs.
     */
    private GenericRepository<T> genericRepository;

    public GenericServiceImpl(GenericRepository<T> genericRepository) {
        this.genericRepository = genericRepository;
    }

    @Override
    public T findOne(String sId) {
        return genericRepository.findOne(sId);
    }

    @Override
    public Iterable<T> find() {
        return genericRepository.find();
    }

    @Override
    public Iterable<T> find(Iterable<String> iStringIds) {
        return genericRepository.find(iStringIds);
    }

    @Override
    public T save(T tElement) {
        return genericRepository.save(tElement);
    }

    @Override
    public Iterable<T> save(Iterable<T> iTElements) {
        return genericRepository.save(iTElements);
    }

    @Override
    public T update(T tElement) {
        return genericRepository.update(tElement);
    }

    @Override
    public T update(String sId, T tElement) {
        return genericRepository.update(sId, tElement);
    }

    @Override
    public Iterable<T> update(Iterable<T> iTElements) {
        return genericRepository.update(iTElements);
    }

    @Override
    public void delete(String sId) {
        genericRepository.delete(sId);
    }

    @Override
    public void delete(T tElement) {
        genericRepository.delete(tElement);
    }

    @Override
    public void delete(Iterable<String> iStringIds) {
        genericRepository.delete(iStringIds);
    }

    @Override
    public void deleteAll() {
        genericRepository.deleteAll();
    }

    @Override
    public long count() {
        return 0;
    }

    @Override
    public boolean exists(String sId) {
        return false;
    }

}
