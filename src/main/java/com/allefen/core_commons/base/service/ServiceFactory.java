/*
 * Creates a GenericService of the requested class with its no-argument constructor, wrapping any
 * failure in IllegalArgumentException.
 */
package com.allefen.core_commons.base.service;

/**
 * Service factory
 */
public class ServiceFactory {

    public <T extends GenericService> T get(Class<T> documentClass) {

        try {
            return documentClass.newInstance();

        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }
}
