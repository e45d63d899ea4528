package com.allefen.view_commons.datastore.app;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.view_commons.model.AppProfile;

/**
 * One source of the app profile (memory, the bundled resource or the profile host).
 */
public interface IAppDataStore {

    /**
     * The profile comes back through the callback.
     */
    void getAppProfile(String packageName, DefaultCallback<AppProfile> callback);

    /**
     * Hands a profile found elsewhere to this store, which keeps it or ignores it.
     */
    void getAppProfileBounced(String packageName, AppProfile appProfile);
}
