package com.allefen.view_rankings.ioc.modules;

import android.app.Application;

import java.io.File;

import dagger.Provides;

import javax.inject.Singleton;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

/**
 * HTTP pieces of the rankings module: a disk cache in the application's cache folder and the
 * OkHttpClient that uses it.
 */
@dagger.Module
public class ApiModule {

    private final Application application;
    private final String baseUrl;

    public ApiModule(Application application, String baseUrl) {
        this.application = application;
        this.baseUrl = baseUrl;
    }

    @Singleton
    @Provides
    public Cache provideHttpCache() {
        // Caps the disk cache at 10 * 1024 * 1024 = 10,485,760 bytes, in a vr_http folder under
        // the app cache directory, which the system may clear.
        return new Cache(new File(application.getCacheDir(), "vr_http"), 10 * 1024 * 1024);
    }

    @Singleton
    @Provides
    public OkHttpClient provideOkHttpClient(Cache cache) {
        return new OkHttpClient.Builder().cache(cache).build();
    }
}
