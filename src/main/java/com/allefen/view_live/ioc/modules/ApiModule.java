/*
 * Provides the live module's HTTP stack as component singletons: a 10 MiB disk cache under the
 * app's cache directory, one OkHttp client that uses it, and one Gson. It also builds the Twitter
 * and photo DAOs, which share that client, that Gson, the injected SharedPreferences and the base
 * URL fixed when the module was constructed.
 */
package com.allefen.view_live.ioc.modules;

import android.content.Context;
import android.content.SharedPreferences;

import com.allefen.core_copernico.datastore.dao.api.photo.PhotoApiDao;
import com.allefen.core_copernico.datastore.dao.api.photo.PhotoApiDaoImpl;
import com.allefen.view_live.dao.twitter.TwitterApiDao;
import com.allefen.view_live.dao.twitter.TwitterApiDaoImpl;
import com.google.gson.Gson;

import java.io.File;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;
import okhttp3.Cache;
import okhttp3.OkHttpClient;

/**
 * The HTTP layer of the live module: a disk cache, the OkHttp client, Gson and the DAOs built on
 * them, all against the given base URL.
 */
@Module
public class ApiModule {

    /**
     * 10 × 1024 × 1024 = 10,485,760 bytes, the most the cache keeps on disk before it evicts
     * entries.
     */
    private static final long CACHE_SIZE = 10 * 1024 * 1024;

    private final Context context;
    private final String baseUrl;

    public ApiModule(Context context, String baseUrl) {
        this.context = context;
        this.baseUrl = baseUrl;
    }

    @Provides
    @Singleton
    public Cache provideHttpCache() {
        // A separate subdirectory, so this cache does not share files with other OkHttp caches in
        // the app's cache directory.
        return new Cache(new File(context.getCacheDir(), "view_live_http"), CACHE_SIZE);
    }

    @Provides
    @Singleton
    public OkHttpClient provideOkHttpClient(Cache cache) {
        return new OkHttpClient.Builder().cache(cache).build();
    }

    @Provides
    @Singleton
    public Gson provideGson() {
        return new Gson();
    }

    @Provides
    @Singleton
    public TwitterApiDao providesTwitterApiDao(OkHttpClient okHttpClient, Gson gson, SharedPreferences sharedPreferences) {
        // SharedPreferences is bound in ServiceModule, and baseUrl is the value captured when
        // ViewLiveApp built this module.
        return new TwitterApiDaoImpl(okHttpClient, gson, sharedPreferences, baseUrl);
    }

    @Provides
    @Singleton
    public PhotoApiDao providesPhotoApiDao(OkHttpClient okHttpClient, Gson gson, SharedPreferences sharedPreferences) {
        return new PhotoApiDaoImpl(okHttpClient, gson, sharedPreferences, baseUrl);
    }
}
