package com.allefen.core_commons.base.service;

/**
 * Synchronous service over a repository of entities identified by a String id.
 */
public interface GenericService<T> {

    T findOne(String sId);

    Iterable<T> find();

    Iterable<T> find(Iterable<String> iStringIds);

    T save(T tElement);

    Iterable<T> save(Iterable<T> iTElements);

    T update(T tElement);

    /**
     * The id is given apart from the element.
     */
    T update(String sId, T tElement);

    Iterable<T> update(Iterable<T> iTElements);

    void delete(String sId);

    void delete(T tElement);

    /**
     * Deletes by ids, unlike delete(T).
     */
    void delete(Iterable<String> iStringIds);

    void deleteAll();

    long count();

    boolean exists(String sId);
}
