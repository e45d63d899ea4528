/*
 * Builds OkHttp requests for a storage endpoint named by a base URL and a storage id, and hands
 * each one to a private async API helper that parses the reply into a given response class and
 * reports through a DefaultCallback. Subclasses call get to query with a query string, post to
 * send an object as a JSON body, and delete to remove an entry by id. The Gson instance given to
 * the constructor is shared: the helper uses it to parse replies and post uses it to serialise
 * bodies.
 */
package com.allefen.core_virtual.datastore;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.impl.GenericApiDaoImplAsync;
import com.allefen.core_virtual.model.inscription.CVAddStorageResponse;
import com.allefen.core_virtual.model.inscription.CVDelStorageResponse;
import com.allefen.core_virtual.model.inscription.CVGetStorageResponse;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public abstract class CloudStorageDataStore {

    /**
     * Content type of the JSON body built in post.
     */
    private final String jsonType = "application/json; charset=utf-8";
    private final String baseUrl;
    private final String storageId;
    private final CloudStorageDataStore.Api api;
    private Gson gson;

    public CloudStorageDataStore(String baseUrl, String storageId, OkHttpClient httpClient, Gson gson) {
        this.baseUrl = baseUrl;
        this.storageId = storageId;
        this.gson = gson;
        // The helper gets Object as its class, no SharedPreferences and an empty token; the reply
        // class is passed instead on each makeCallReceiveObject call.
        this.api = new CloudStorageDataStore.Api(Object.class, httpClient, gson, null, "");
    }

    /**
     * Private subclass whose override only delegates to GenericApiDaoImplAsync, giving this store
     * its own helper instance.
     */
    private static class Api extends GenericApiDaoImplAsync {

        Api(Class tClass, OkHttpClient httpClient, Gson gson, SharedPreferences parameters, String token) {
            super(tClass, httpClient, gson, parameters, token);
        }

        @Override
        public void makeCallReceiveObject(Request request, final DefaultCallback callback, final Class mClass) {
            super.makeCallReceiveObject(request, callback, mClass);

        }

    }

    /**
     * Same as the four-argument get with an empty extra path, so the URL becomes baseUrl +
     * storageId + "/?" + seek.
     */
    protected <T> void get(String seek, Class<T> clazz, DefaultCallback<CVGetStorageResponse<T>> callback) {

        get("", seek, clazz, callback);
    }

    protected <T> void get(String pathExtra, String seek, Class<T> clazz, DefaultCallback<CVGetStorageResponse<T>> callback) {

        // The parts are joined exactly as given and seek is not encoded here; e.g. base "B/",
        // storage "s", pathExtra "/u" and seek "a=1" give "B/s/u/?a=1".
        String url = baseUrl + storageId + pathExtra + "/?" + seek;

        Request request = new Request.Builder()
                .get()
                .url(url)
                .build();

        // The instance only supplies its runtime class as the reply type; because of erasure that
        // class is the raw CVGetStorageResponse.
        CVGetStorageResponse<T> locus = new CVGetStorageResponse<>();
        api.makeCallReceiveObject(request, callback, locus.getClass());
    }

    protected <T> void post(T data, DefaultCallback<CVAddStorageResponse> callback) {

        // Here a slash is put between baseUrl and storageId, e.g. base "B" and storage "s" give
        // "B/s".
        String url = baseUrl + "/" + storageId;

        Request request = new Request.Builder()
                .post(RequestBody.create(MediaType.parse(jsonType), gson.toJson(data)))
                .url(url)
                .build();

        api.makeCallReceiveObject(request, callback, CVAddStorageResponse.class);
    }

    protected <T> void delete(String id, DefaultCallback<CVDelStorageResponse> callback) {

        // The id is appended without URL encoding, e.g. base "B", storage "s" and id "7" give
        // "B/s/7".
        String url = baseUrl + "/" + storageId + "/" + id;

        Request request = new Request.Builder()
                .delete()
                .url(url)
                .build();

        api.makeCallReceiveObject(request, callback, CVDelStorageResponse.class);
    }

}
