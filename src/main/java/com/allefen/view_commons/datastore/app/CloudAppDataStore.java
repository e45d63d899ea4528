/*
 * Fetches an AppProfile over HTTP as JSON through the inherited async call helper; it stores
 * nothing, so getAppProfileBounced does nothing.
 */
package com.allefen.view_commons.datastore.app;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.impl.GenericApiDaoImplAsync;
import com.allefen.view_commons.model.AppProfile;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class CloudAppDataStore extends GenericApiDaoImplAsync<AppProfile> implements IAppDataStore{

    private String baseUrl;

    public CloudAppDataStore(OkHttpClient okHttpClient, Gson gson, SharedPreferences sharedPreferences,String baseUrl) {
        super(AppProfile.class, okHttpClient, gson, sharedPreferences,baseUrl);
        this.baseUrl = baseUrl;
    }



    @Override
    public void getAppProfile(String packageName, DefaultCallback<AppProfile> callback) {

        // The path is appended directly, so baseUrl needs a trailing slash: baseUrl "B/" and
        // package "p.q" give "B/android/p.q.json".
        Request request = new Request.Builder()
                .get()
                .url(baseUrl+"android/"+packageName+".json").build();
        makeCallReceiveObject(request, callback, AppProfile.class);
    }

    @Override
    public void getAppProfileBounced(String packageName, AppProfile appProfile) {
        //no se hace nada
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * Changes only this class's field, read by later getAppProfile calls; this setter does not
     * pass the new value to the superclass.
     */
    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }
}
