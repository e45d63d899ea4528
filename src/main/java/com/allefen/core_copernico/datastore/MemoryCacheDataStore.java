package com.allefen.core_copernico.datastore;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.datastore.CacheGenericDataStore;
import com.google.common.cache.Cache;

/**
 * In-memory answers of one kind by key, kept for a fixed time after they are stored. A miss is
 * reported as a failure with code 0, as the core_proxy caches do, so a CacheCloudDataStoreFetcher
 * goes on to the cloud.
 */
public class MemoryCacheDataStore<T> extends CacheGenericDataStore {

    private final Cache<String, T> cache;
    /**
     * Volatile, so a put from a callback thread sees a count raised on another thread.
     */
    private volatile int invalidations;

    /**
     * @param lifeSpan milliseconds an answer stays
     * @param size     answers kept at most
     */
    public MemoryCacheDataStore(long lifeSpan, int size) {
        this.cache = buildCache(lifeSpan, size);
    }

    public void get(String key, DefaultCallback<T> callback) {
        T value = cache.getIfPresent(key);
        if (value != null) {
            callback.onSuccess(value);
        } else {
            // A null message with code 0 marks a miss, not a server error.
            callback.onFailure(null, 0);
        }
    }

    public void put(String key, T value) {
        // Guava caches refuse null values, so a null answer is just not kept.
        if (value != null) {
            cache.put(key, value);
        }
    }

    /**
     * Stores an answer fetched when invalidations() was since, unless the cache was invalidated
     * while it was on its way: it may be older than the change that invalidated it.
     */
    public void put(String key, T value, int since) {
        // For example, the count was 3 when the call started. If invalidate ran meanwhile, it is 4
        // now and the answer is dropped.
        if (since == invalidations) {
            put(key, value);
        }
    }

    public int invalidations() {
        return invalidations;
    }

    public void invalidate(String key) {
        // The count is raised before the entry goes, so a put that checks right after this line is
        // already refused.
        invalidations++;
        cache.invalidate(key);
    }

    public void invalidateAll() {
        invalidations++;
        cache.invalidateAll();
    }

    /**
     * The key of a request, built from its parts.
     */
    public String key(String... parts) {
        return buildId(parts);
    }
}
