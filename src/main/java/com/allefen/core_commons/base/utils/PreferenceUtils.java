package com.allefen.core_commons.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Opens the app's named shared preferences.
 */
public class PreferenceUtils {

    /**
     * The private preferences file with the given name.
     */
    public static SharedPreferences getSharedPreferences(Context context, String name) {
        // The same name always opens the same file, such as "CCV_PREFS" in CCVAthleteServiceImpl.
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
