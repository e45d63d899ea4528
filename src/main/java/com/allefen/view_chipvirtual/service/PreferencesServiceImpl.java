/*
 * Stores the developer-mode flag in the "VCV_PREFS" shared preferences and reports it through
 * callbacks. Both methods call back synchronously, before they return, and the flag reads false
 * until setDeveloperMode has written it.
 */
package com.allefen.view_chipvirtual.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.utils.PreferenceUtils;

public class PreferencesServiceImpl implements PreferencesService {

    private SharedPreferences sharedPreferences;

    public PreferencesServiceImpl(Context context){
        sharedPreferences = PreferenceUtils.getSharedPreferences(context, "VCV_PREFS");
    }

    @Override
    public void isDeveloperMode(DefaultCallback<Boolean> callback) {
        callback.onSuccess(sharedPreferences.getBoolean("IS_DEV", false));
    }

    @Override
    public void setDeveloperMode(boolean isDeveloperMode, DefaultCallback<Boolean> callback) {
        // apply() updates the in-memory values at once and writes to disk later, so an
        // isDeveloperMode call right after this already sees the new flag.
        sharedPreferences.edit().putBoolean("IS_DEV", isDeveloperMode).apply();
        callback.onSuccess(true);
    }
}
