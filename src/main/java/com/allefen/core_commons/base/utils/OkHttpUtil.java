package com.allefen.core_commons.base.utils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Builds the HTTP client that the modules share.
 */
public class OkHttpUtil {

    private static final long TIMEOUT_SECONDS = 30;

    /**
     * A plain client with 30 s connect, read and write timeouts.
     */
    public static OkHttpClient provideOkHttpClient() {
        // Each call builds a new client with its own connection pool and threads, so callers share
        // one only by keeping it.
        return new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .build();
    }
}
