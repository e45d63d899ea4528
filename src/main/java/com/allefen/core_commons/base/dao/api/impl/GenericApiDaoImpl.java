/*
 * Provides blocking REST access to one resource type, using OkHttp for transport and Gson for
 * mapping. The constructor fixes the endpoint URL once, and each request method builds on it. In
 * the shown code, get(String) is the only method that turns a response into an entity. Every other
 * path, including non-200 responses, empty bodies and I/O errors, ends by returning null.
 */
package com.allefen.core_commons.base.dao.api.impl;

import android.util.Log;

import com.google.gson.Gson;
import com.allefen.core_commons.base.dao.api.GenericApiDao;
import com.allefen.core_commons.base.utils.Utils;

import java.io.IOException;
import java.io.Reader;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class GenericApiDaoImpl<T> implements GenericApiDao<T> {

    protected final HttpUrl endpointUrl;
    protected final Gson gson;
    protected final OkHttpClient okHttpClient;
    private final Class<T> tClass;

    public GenericApiDaoImpl(Class<T> tClass, final OkHttpClient okHttpClient, final Gson gson, String apiProtocol, String baseUrl, String apiVersion) {
        this.tClass = tClass;
        this.okHttpClient = okHttpClient;
        this.gson = gson;
        this.endpointUrl = new HttpUrl.Builder()
                .scheme(apiProtocol)
                .host(baseUrl)
                .addPathSegment(apiVersion)
                .addPathSegment(Utils.getEndpointPath(tClass))
                .build();
    }

    @Override
    public T post(T entity) {
        return null;
    }

    @Override
    public Iterable<T> get() {
        Request request = new Request.Builder()
                .get()
                .url(endpointUrl)
                .build();
        try {
            // execute() is synchronous, so the calling thread blocks until the response or an I/O
            // error arrives.
            Response response = okHttpClient.newCall(request).execute();
            if (response != null) {
                if (response.code() == 200) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        body.charStream();
                        body.close();
                    } else {
                        Log.w(GenericApiDaoImpl.class.toString(), "No response body found for api call:" + endpointUrl);
                    }
                } else {
                    responseStatusCodeHandler(response);
                    response.close();
                }
            }
        } catch (IOException e) {
            Log.e(GenericApiDaoImpl.class.toString(), "Error making http request", e);
        }
        return null;
    }

    @Override
    public T get(String id) {
        // addPathSegment percent-encodes the id, so characters such as "/" or spaces stay inside
        // one segment, giving endpoint/{id}.
        Request request = new Request.Builder()
                .get()
                .url(endpointUrl.newBuilder().addPathSegment(id).build())
                .build();
        try {
            Response response = okHttpClient.newCall(request).execute();
            if (response != null) {
                if (response.code() == 200) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        Reader reader = body.charStream();
                        // The body is closed in finally, so the connection is released even if
                        // Gson throws while parsing. A JSON null body parses to null.
                        try {
                            return gson.fromJson(reader, tClass);
                        } finally {
                            body.close();
                        }
                    } else {
                        Log.w(GenericApiDaoImpl.class.toString(), "No response body found for api call:" + endpointUrl);
                    }
                } else {
                    responseStatusCodeHandler(response);
                    // Non-200 responses are closed here because their body is never read.
                    response.close();
                }
            }
        } catch (IOException e) {
            Log.e(GenericApiDaoImpl.class.toString(), "Error making http request", e);
        }
        return null;
    }

    @Override
    public Iterable<T> find(String filter) {
        return null;
    }

    @Override
    public T patch(T entity) {
        return null;
    }

    @Override
    public T patch(String id, T entity) {
        return null;
    }

    @Override
    public void delete(String id) {
    }

    @Override
    public Integer count() {
        return null;
    }

    /**
     * Handles a response with a non-OK status code.
     *
     * @param response the response
     */
    private void responseStatusCodeHandler(Response response) {
        response.code();
    }

}
