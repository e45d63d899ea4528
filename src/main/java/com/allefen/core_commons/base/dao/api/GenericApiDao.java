package com.allefen.core_commons.base.dao.api;

/**
 * Synchronous access to the entities of one API endpoint.
 */
public interface GenericApiDao<T> {

    T post(T entity);

    Iterable<T> get();

    T get(String id);

    /**
     * filter narrows what get() would return.
     */
    Iterable<T> find(String filter);

    T patch(T entity);

    T patch(String id, T entity);

    void delete(String id);

    Integer count();
}
