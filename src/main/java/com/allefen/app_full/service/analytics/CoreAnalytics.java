/*
 * Adds the core_commons analytics contract to CommonsAnalytics, recording each warning as a
 * Crashlytics custom key named by its scope through logNonFatal.
 */
package com.allefen.app_full.service.analytics;

/**
 * Analytics methods from Core_commons module
 */
public class CoreAnalytics extends CommonsAnalytics implements com.allefen.core_commons.base.service.CoreAnalytics {

    public CoreAnalytics(com.allefen.app_full.service.AnalyticsService analyticsService) {
        super(analyticsService);
    }

    @Override
    public void logWarning(String scope, String msg) {
        analyticsService.logNonFatal(scope, msg);
    }
}
