/*
 * Declares blocking storage of one entity type keyed by String id: count, existence check,
 * lookups, and save, update or delete of one entity or a batch. Each method returns its result
 * directly.
 */
package com.allefen.core_commons.base.repository;

/**
 * Synchronous repository of entities identified by a String id.
 */
public interface GenericRepository<T> {

    long count();

    void delete(String id);

    void delete(Iterable<String> entities);

    void delete(T entity);

    void deleteAll();

    T findOne(String id);

    boolean exists(String id);

    Iterable<T> find();

    Iterable<T> find(Iterable<String> ids);

    T save(T entity);

    Iterable<T> save(Iterable<T> entities);

    T update(T entity);

    Iterable<T> update(Iterable<T> entities);

    T update(String id, T entity);
}
