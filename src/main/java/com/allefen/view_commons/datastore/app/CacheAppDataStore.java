/*
 * Keeps AppProfile objects in memory, keyed by package name, for the life of this instance;
 * getAppProfile answers only from that map and getAppProfileBounced fills it.
 */
package com.allefen.view_commons.datastore.app;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.view_commons.model.AppProfile;

import java.util.HashMap;
import java.util.Map;

public class CacheAppDataStore implements IAppDataStore {

    private Map<String, AppProfile> cache = new HashMap<>();

    @Override
    public void getAppProfile(String packageName, DefaultCallback<AppProfile> callback) {
        if(cache.containsKey(packageName)){
            callback.onSuccess(cache.get(packageName));
        }else{
            // A miss reports failure with a null argument and code 0.
            callback.onFailure(null,0);
        }
    }

    @Override
    public void getAppProfileBounced(String packageName, AppProfile appProfile) {
        cache.put(packageName,appProfile);
    }
}
