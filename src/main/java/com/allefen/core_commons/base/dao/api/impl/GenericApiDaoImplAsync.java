/*
 * Gives callback-based REST access to one resource type, with OkHttp enqueueing the calls and Gson
 * mapping the JSON. Each public method builds a Request from endpointUrl plus an id or a filter,
 * and adds the stored "token" preference. It then passes the request to makeCallReceiveObject, or
 * to makeCallReceiveArray for lists. Those helpers reduce every outcome to one onSuccess or
 * onFailure call. Connection failures are reported as 504, parse failures as -1 and HTTP errors as
 * their status code. Callbacks run on an OkHttp worker thread, not the Android main thread.
 */
package com.allefen.core_commons.base.dao.api.impl;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.GenericApiDaoAsync;
import com.allefen.core_commons.base.model.LoopbackException;
import com.allefen.core_commons.base.utils.Utils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Generic API Dao implementation that handles the http calls toward an api using okhttp.
 * Especially suits requests toward loopback api.
 *
 * @param <T>
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class GenericApiDaoImplAsync<T> implements GenericApiDaoAsync<T> {

    // Joins baseUrl and the entity's path with no separator, so any needed slash must come from
    // one of them. HttpUrl.parse returns null when the result is not a valid URL.
    protected final HttpUrl endpointUrl;
    protected final Gson gson;
    protected final OkHttpClient okHttpClient;
    // Holds the access token under the key "token"; each request reads it at call time, so a token
    // saved later is picked up.
    protected SharedPreferences sharedPreferences;
    public String addFilter = "?filter=";
    // Used after a filter that already starts the query with "?". The NoFilter variant opens the
    // query itself.
    public String addAccessToken = "&access_token=";
    public String addAccessTokenNoFilter = "?access_token=";
    protected String jsonType = "application/json; charset=utf-8";
    private final Class tClass;

    public GenericApiDaoImplAsync(Class tClass, final OkHttpClient okHttpClient, final Gson gson, SharedPreferences sharedPreferences, String baseUrl) {
        this.tClass = tClass;
        this.okHttpClient = okHttpClient;
        this.gson = gson;
        // Example: baseUrl ending in "/" and path "items" give baseUrl + "items"; the id and
        // filter methods then append "/" + id or the filter string.
        this.endpointUrl = HttpUrl.parse(baseUrl + Utils.getEndpointPath(tClass));
        this.sharedPreferences = sharedPreferences;

    }

    /**
     * Reports a loopback error to the callback.
     *
     * @param exception the parsed error response
     */
    private void responseStatusCodeHandler(LoopbackException exception, DefaultCallback callback) {
        // Passes the message and status code from the loopback error body, not the HTTP reason
        // phrase.
        callback.onFailure(exception.getError().getMessage(), exception.getError().getStatusCode());
    }

    /**
     * Searches an element with id and delivers the object as entity to the callback.
     *
     * @param id the identifier
     */
    @Override
    public void get(String id, final DefaultCallback<T> callback) {
        HttpUrl url;
        // Only get(id) checks whether a token is stored; the other methods append or send an empty
        // string when it is missing.
        if (sharedPreferences.contains("token")) {
            // While a token is stored, it is sent as the access_token query parameter.
            url = HttpUrl.parse(endpointUrl + "/" + id + addAccessTokenNoFilter + sharedPreferences.getString("token", ""));
        } else {
            url = HttpUrl.parse(endpointUrl + "/" + id);
        }
        Request request = new Request.Builder().get().url(url).build();
        makeCallReceiveObject(request, callback, tClass);
    }

    /**
     * When no filter is available
     *
     * @param callback
     */
    @Override
    public void get(DefaultCallback<ArrayList<T>> callback) {

    }

    /**
     * Search by a given filter. This filter expects "url friendly" string
     *
     * @param callback receives the matching entities
     */
    @Override
    public void find(String filter, final DefaultCallback<ArrayList<T>> callback) {

        // The filter is inserted as given and then "&access_token=" is appended, so it must
        // already open the query, e.g. with FilterGenerator.generate() output ("?filter=...").
        HttpUrl url = HttpUrl.parse(endpointUrl + filter + addAccessToken + sharedPreferences.getString("token", ""));

        Request request = new Request.Builder()
                .get()
                .url(url)
                .build();

        Log.e(GenericApiDaoImplAsync.class.toString(), endpointUrl + filter);
        makeCallReceiveArray(request, callback, tClass);
    }


    /**
     * Updates parts of the entity.
     *
     * @param entity the entity
     */
    @Override
    public void patch(String id, T entity, final DefaultCallback<T> callback) {

        // Serializes with a fresh default Gson, so settings of the injected gson do not apply to
        // PATCH bodies.
        String bodyJson = new Gson().toJson(entity);
        RequestBody body = RequestBody.create(MediaType.parse(jsonType), bodyJson);
        // The token goes in the Authorization header as the raw stored string, with no scheme
        // prefix, and is empty when absent.
        Request request = new Request.Builder()
                .header("Authorization", sharedPreferences.getString("token", ""))
                .patch(body)
                .url(endpointUrl + "/" + id)
                .build();

        makeCallReceiveObject(request, callback, tClass);

    }

    /**
     * Updates parts of the entity.
     *
     * @param entity the entity
     */
    @Override
    public void patch(T entity, DefaultCallback<T> callback) {

    }

    /**
     * Counts entities satisfying the given filter
     */
    @Override
    public void count(DefaultCallback<Integer> callback) {

    }

    /**
     * Deletes an entity by id
     *
     * @param id the id
     */
    @Override
    public void delete(String id, DefaultCallback callback) {

    }

    /**
     * Replaces the entity with the given id
     *
     * @param entity the entity
     */
    @Override
    public void put(String id, T entity, final DefaultCallback<T> callback) {

        // PUT and POST bodies use the injected gson, unlike patch.
        String bodyJson = gson.toJson(entity);
        RequestBody body = RequestBody.create(MediaType.parse(jsonType), bodyJson);

        Request request = new Request.Builder()
                .header("Authorization", sharedPreferences.getString("token", ""))
                .put(body)
                .url(endpointUrl + "/" + id)
                .build();

        makeCallReceiveObject(request, callback, tClass);

    }

    /**
     * Simple method to insert an entity default callback
     *
     * @param entity the entity
     */
    @Override
    public void post(T entity, final DefaultCallback<T> callback) {

        Request request = new Request.Builder()
                .header("Authorization", sharedPreferences.getString("token", ""))
                .post(RequestBody.create(MediaType.parse(jsonType), gson.toJson(entity)))
                .url(endpointUrl)
                .build();

        makeCallReceiveObject(request, callback, tClass);

    }

    @Override
    public void get(String filter, String id, final DefaultCallback<T> callback) {
        // Result form: endpoint/{id}{filter}&access_token={token}; the filter must start with "?"
        // for the query to parse.
        HttpUrl url = HttpUrl.parse(endpointUrl + "/" + id + filter + addAccessToken + sharedPreferences.getString("token", ""));
        Request request = new Request.Builder().get().url(url).build();
        makeCallReceiveObject(request, callback, tClass);
    }

    protected void makeCallReceiveNull(Request request, final DefaultCallback callback) {

        // For calls whose success carries no entity: any 2xx reports onSuccess("") and anything
        // else reports the HTTP reason phrase and code.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(e.getMessage(), 504);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // Reading the whole body with string() also closes it, and it happens before the
                // status check, so error bodies are consumed too.
                String responseString = response.body().string();
                Log.e("response", responseString);
                if (response.isSuccessful()) {
                    callback.onSuccess("");
                } else {
                    callback.onFailure(response.message(), response.code());
                }
            }
        });
    }

    protected void makeCallReceiveObject(Request request, final DefaultCallback callback, final Class mClass, int timeout) {

        // newBuilder() makes a client that shares the original's pool and settings but overrides
        // the read timeout, given in milliseconds; the shared client stays unchanged.
        makeCallReceiveObject(okHttpClient.newBuilder().readTimeout(timeout, TimeUnit.MILLISECONDS).build(), request, callback, mClass);

    }

    protected void makeCallReceiveObject(Request request, final DefaultCallback callback, final Class mClass) {
        makeCallReceiveObject(okHttpClient, request, callback, mClass);
    }

    /**
     * Makes a request to the server and serializes the response into the callback
     *
     * @param client   http client to perform the request
     * @param request  http request
     * @param callback callback for exit
     */
    private void makeCallReceiveObject(OkHttpClient client, Request request, final DefaultCallback callback, final Class mClass) {

        // Each outcome maps to exactly one callback call, which the branches below check in order:
        // transport error, unreadable body, success with or without a target class, then HTTP
        // error.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(e.getMessage(), 504);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseString;
                try {
                    // Reading the body fully first lets it be logged and then parsed; if reading
                    // throws, the status line is reported instead.
                    responseString = response.body().string();
                    Log.e("response", responseString);
                } catch (Exception e) {
                    callback.onFailure(response.message(), response.code());
                    return;
                }
                if (response.isSuccessful()) {
                    // Passing a null class lets callers accept any 2xx response without parsing
                    // it, and onSuccess then receives null.
                    if (mClass != null) {
                        try {
                            T object = (T) gson.fromJson(responseString, mClass);
                            callback.onSuccess(object);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Code -1 marks a 2xx response whose JSON does not fit mClass,
                            // separating it from HTTP status codes.
                            callback.onFailure("Error " + e.getMessage(), -1);
                        }

                    } else {
                        callback.onSuccess(null);
                    }
                } else {
                    callback.onFailure(response.message(), response.code());
                }
            }
        });
    }

    protected void makeCallReceiveArray(Request request, final DefaultCallback callback, final Class mClass) {

        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(e.getMessage(), 504);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // On success the body must be a JSON array; each element is converted separately
                // with the injected gson into mClass and collected in order.
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        Reader reader = body.charStream();
                        // The body must be a top-level JSON array. Any other shape is reported
                        // with code -1.
                        JsonArray asJsonArray;
                        try {
                            asJsonArray = new JsonParser().parse(reader).getAsJsonArray();
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.onFailure("Error " + e.getMessage(), -1);
                            return;
                        }
                        ArrayList<T> list = new ArrayList<>();
                        for (int i = 0; i < asJsonArray.size(); i++) {
                            list.add((T) gson.fromJson(asJsonArray.get(i), mClass));
                        }
                        callback.onSuccess(list);
                    } else {
                        Log.w(GenericApiDaoImpl.class.toString(), "No response body found for api call:" + endpointUrl);
                    }
                } else {
                    // Error bodies are first parsed as a loopback error. If that fails, or the
                    // body has no "error" field, the HTTP reason phrase and status code are used
                    // instead.
                    LoopbackException exception = null;
                    try {
                        exception = new Gson().fromJson(response.body().string(), LoopbackException.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (exception == null || exception.getError() == null) {
                        callback.onFailure(response.message(), response.code());
                        return;
                    }
                    responseStatusCodeHandler(exception, callback);
                }
            }
        });
    }

    /**
     * Receive a bitmap object
     *
     * @param url
     * @param callback
     */
    @Override
    public void getBitmap(String url, final DefaultCallback<Bitmap> callback) {
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        // Unlike the other helpers, this uses code 0 for transport failures and does not check the
        // HTTP status.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("Tag", "error" + e.getMessage());
                callback.onFailure(e.getMessage(), 0);
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                InputStream input = response.body().byteStream();
                // BitmapFactory.decodeStream returns null for data it cannot decode, so onSuccess
                // may receive a null bitmap, for example for an error page.
                Bitmap bitmap = BitmapFactory.decodeStream(new BufferedInputStream(input));
                callback.onSuccess(bitmap);
            }
        });

    }
}
