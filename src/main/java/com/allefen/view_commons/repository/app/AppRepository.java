package com.allefen.view_commons.repository.app;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.view_commons.model.AppProfile;

/**
 * The app profile of a package, from wherever the repository keeps or finds it.
 */
public interface AppRepository {

    void getAppProfile(String packageName, DefaultCallback<AppProfile> callback);
}
