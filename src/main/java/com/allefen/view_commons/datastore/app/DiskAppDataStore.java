/*
 * Loads a bundled AppProfile from the raw resource app_profile and parses it with Gson, ignoring
 * the package name, so every package gets the same profile.
 */
package com.allefen.view_commons.datastore.app;

import android.content.Context;

import com.google.gson.Gson;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.view_commons.R;
import com.allefen.view_commons.model.AppProfile;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class DiskAppDataStore implements IAppDataStore {

    private Context context;
    private Gson gson;

    public DiskAppDataStore(Context context, Gson gson){
        this.context = context;
        this.gson = gson;
    }


    @Override
    public void getAppProfile(String packageName, DefaultCallback<AppProfile> callback) {

        // try-with-resources closes the reader and the stream whether parsing succeeds or fails.
        try (InputStream rawResource = context.getResources().openRawResource(R.raw.app_profile);
             BufferedReader reader = new BufferedReader(new InputStreamReader(rawResource, StandardCharsets.UTF_8))
        ) {
            callback.onSuccess(gson.fromJson(reader, AppProfile.class));
        } catch (Exception exception) {
            // Any failure, such as a missing resource or invalid JSON, is reported as onFailure
            // with null and code 0, the same as a cache miss.
            callback.onFailure(null,0);
        }

    }

    @Override
    public void getAppProfileBounced(String packageName, AppProfile appProfile) {
        //no se hace nada
    }
}
