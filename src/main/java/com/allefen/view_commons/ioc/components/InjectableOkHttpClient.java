package com.allefen.view_commons.ioc.components;

import okhttp3.OkHttpClient;

/**
 * Receives the shared OkHttp client from AppComponent.inject.
 */
public interface InjectableOkHttpClient {

    /**
     * The method name has a lower-case c in "Httpclient", and implementers must match it exactly.
     */
    void setOkHttpclient(OkHttpClient okHttpClient);
}
