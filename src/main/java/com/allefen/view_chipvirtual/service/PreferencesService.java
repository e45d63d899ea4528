package com.allefen.view_chipvirtual.service;

import com.allefen.core_commons.base.dao.api.DefaultCallback;

/**
 * The scanner screen's own settings: whether developer mode is on.
 */
public interface PreferencesService {

    /**
     * The answer comes through the callback, not as a return value.
     */
    void isDeveloperMode(DefaultCallback<Boolean> callback);

    void setDeveloperMode(boolean isDeveloperMode, DefaultCallback<Boolean> callback);
}
