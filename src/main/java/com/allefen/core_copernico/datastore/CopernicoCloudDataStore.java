package com.allefen.core_copernico.datastore;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.impl.GenericApiDaoImplAsync;
import com.google.gson.Gson;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Base of the Copernico API data stores: builds URLs under the API base URL (which ends with
 * "/") from encoded path segments and query values, and sends JSON bodies. Answers are parsed
 * by GenericApiDaoImplAsync and reach the callbacks on OkHttp's threads.
 */
public abstract class CopernicoCloudDataStore extends GenericApiDaoImplAsync<Object> {

    /**
     * RequestBody.create encodes the JSON text with the charset named here.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Kept here so url() can parse it on each call.
     */
    private final String baseUrl;

    protected CopernicoCloudDataStore(OkHttpClient client, Gson gson, String baseUrl) {
        // Object.class as in core_proxy: each call names its own answer class.
        super(Object.class, client, gson, null, baseUrl);
        this.baseUrl = baseUrl;
    }

    /**
     * The base URL followed by the given path segments, each one encoded.
     */
    protected HttpUrl.Builder url(String... segments) {
        // HttpUrl.parse gives null for a URL it cannot read, so a bad base URL fails with a
        // NullPointerException on the first call.
        HttpUrl.Builder builder = HttpUrl.parse(baseUrl).newBuilder();
        for (String segment : segments) {
            // A "/" inside a segment is sent as %2F and stays one segment. A null becomes an empty
            // segment, which the next segment fills. At the end, it leaves a trailing "/".
            builder.addPathSegment(segment == null ? "" : segment);
        }
        return builder;
    }

    /**
     * Adds the query parameter only when the value is not null.
     */
    protected static HttpUrl.Builder query(HttpUrl.Builder builder, String name, Object value) {
        // String.valueOf writes a Double such as 0.0001 as "1.0E-4" and an int as plain decimal.
        return value == null ? builder : builder.addQueryParameter(name, String.valueOf(value));
    }

    protected <T> void httpGet(HttpUrl.Builder url, Class<T> answer, DefaultCallback<T> callback) {
        makeCallReceiveObject(new Request.Builder().get().url(url.build()).build(), callback, answer);
    }

    protected <T> void httpPost(HttpUrl.Builder url, Object body, Class<T> answer, DefaultCallback<T> callback) {
        makeCallReceiveObject(new Request.Builder().post(json(body)).url(url.build()).build(), callback, answer);
    }

    protected <T> void httpPut(HttpUrl.Builder url, Object body, Class<T> answer, DefaultCallback<T> callback) {
        makeCallReceiveObject(new Request.Builder().put(json(body)).url(url.build()).build(), callback, answer);
    }

    protected <T> void httpDelete(HttpUrl.Builder url, Object body, Class<T> answer, DefaultCallback<T> callback) {
        // The body travels with the DELETE. OkHttp allows this.
        makeCallReceiveObject(new Request.Builder().delete(json(body)).url(url.build()).build(), callback, answer);
    }

    /**
     * Posts the body and answers true on any successful status, whatever the answer holds.
     */
    protected void postNoAnswer(HttpUrl.Builder url, Object body, final DefaultCallback<Boolean> callback) {
        // No answer class is passed. Only success or failure is used, and the value handed back is
        // dropped.
        httpPost(url, body, null, new DefaultCallback<Object>() {
            @Override
            public void onSuccess(Object entity) {
                callback.onSuccess(true);
            }

            @Override
            public void onFailure(String errorMessage, int errorCode) {
                callback.onFailure(errorMessage, errorCode);
            }
        });
    }

    private RequestBody json(Object body) {
        // Gson turns a null body into the text "null", which is sent as is.
        return RequestBody.create(JSON, gson.toJson(body));
    }
}
