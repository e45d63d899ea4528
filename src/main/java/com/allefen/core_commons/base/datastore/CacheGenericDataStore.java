/*
 * Base for stores that keep values in memory: it builds Guava caches with string keys and forms
 * those keys by joining parts.
 */
package com.allefen.core_commons.base.datastore;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.util.concurrent.TimeUnit;

public abstract class CacheGenericDataStore {

    /**
     * Entries beyond size are evicted, and each expires lifeSpan milliseconds after being written;
     * the cast to the caller's value type is unchecked.
     */
    protected <T> Cache<String, T> buildCache(long lifeSpan, int size) {
        return (Cache<String, T>) CacheBuilder.newBuilder()
                .concurrencyLevel(4)
                .maximumSize(size)
                .expireAfterWrite(lifeSpan, TimeUnit.MILLISECONDS)
                .<String, T>build();
    }

    /**
     * Each part is followed by a dot, so ("a","b") gives "a.b." and no parts gives an empty
     * string.
     */
    protected String buildId(String... params) {
        StringBuilder builder = new StringBuilder();
        for (String param : params) {
            builder.append(param);
            builder.append(".");
        }
        return builder.toString();
    }
}
