package com.allefen.core_commons.base.service;

import android.util.Log;

/**
 * Core analytics empty class (used if no core analytics implementation).
 */

public class CoreAnalyticsEmpty implements CoreAnalytics {

    @Override
    public void logWarning(String source, String message) {
        Log.w(CoreAnalyticsEmpty.class.toString(), source + " = " + message);
    }
}
