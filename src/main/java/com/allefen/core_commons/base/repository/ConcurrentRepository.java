/*
 * Merges concurrent asynchronous requests: callers hand their callback to enqueueCall with a
 * method name and parameters, and requests with the same key share one in-flight call. The first
 * caller gets back a wrapping callback to give to the real request, while later callers get null
 * and simply wait. When the wrapper fires, each queued callback is notified once and the key is
 * freed for new calls. The pending map is guarded by a one-permit semaphore inside synchronized
 * methods.
 */
package com.allefen.core_commons.base.repository;

import com.allefen.core_commons.base.dao.api.DefaultCallback;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;

public abstract class ConcurrentRepository {

    /**
     * Maps a request key to the callbacks waiting on it, in arrival order; an entry exists only
     * while its call is in flight.
     */
    private final Map<String, List<DefaultCallback>> calls = new LinkedHashMap<>();
    private volatile Semaphore callsMutex = new Semaphore(1);

    /**
     * Concatenates method and parameters with no separator and keeps only the String hash code, so
     * method "get" with parameter "ab" and method "geta" with parameter "b" share a key.
     */
    private String generateHash(String method, String... params) {

        StringBuilder hash = new StringBuilder(method);

        if(params != null) {
            for (String param : params) {
                hash.append(param);
            }
        }

        return String.valueOf(hash.toString().hashCode());
    }

    /**
     * The entry is removed before any callback runs, so a call for the same key made after this
     * point starts a fresh request instead of joining this finished one. A callback whose
     * onSuccess throws is then given onFailure with a null error and code 0, and the remaining
     * callbacks still run.
     */
    private synchronized <T> void notifyOnSuccess(String hash, T entity) {

        List<DefaultCallback> callList = null;

        try {

            callsMutex.acquire();

            if (calls.containsKey(hash)) {

                callList = calls.get(hash);
                calls.remove(hash);
            }

        } catch (InterruptedException e) {
            e.printStackTrace();

        } finally {
            callsMutex.release();
        }

        if (callList != null) {
            for (DefaultCallback call : callList) {

                try {
                    call.onSuccess(entity);

                } catch (Exception e) {

                    e.printStackTrace();
                    call.onFailure(null, 0);
                }
            }

            callList.clear();
        }
    }

    /**
     * Same hand-off as notifyOnSuccess but for failure; an exception from one callback is logged
     * and does not stop the others.
     */
    private synchronized void notifyOnError(String hash, String error, int errorCode) {

        List<DefaultCallback> callList = null;

        try {

            callsMutex.acquire();

            if (calls.containsKey(hash)) {

                callList = calls.get(hash);
                calls.remove(hash);
            }

        } catch (InterruptedException e) {
            e.printStackTrace();

        } finally {
            callsMutex.release();
        }

        if (callList != null) {
            for (DefaultCallback call : callList) {

                try {
                    call.onFailure(error, errorCode);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            callList.clear();
        }
    }


    /**
     * Returns null when the key is already pending, meaning the caller must not start a request.
     * Otherwise it returns a wrapper that must be passed to the real request so its result reaches
     * every queued callback. If waiting on the semaphore is interrupted, the caller's own callback
     * comes back unregistered.
     */
    protected synchronized <T> DefaultCallback<T> enqueueCall(DefaultCallback<T> callback, String method, String... params) {

        final String hash = generateHash(method, params);

        try {

            callsMutex.acquire();

            if (calls.containsKey(hash)) {

                // A call with the same hash is already pending: queue the callback on it.

                List<DefaultCallback> callList = calls.get(hash);
                callList.add(callback);
                return null;

            } else {

                List<DefaultCallback> callList = new LinkedList<>();
                callList.add(callback);
                calls.put(hash, callList);

                return new DefaultCallback<T>() {
                    @Override
                    public void onSuccess(T entity) {
                        notifyOnSuccess(hash, entity);
                    }

                    @Override
                    public void onFailure(String error, int errorCode) {
                        notifyOnError(hash, error, errorCode);
                    }
                };
            }

        } catch (InterruptedException e) {
            e.printStackTrace();

        } finally {
            callsMutex.release();
        }

        return callback;
    }
}
