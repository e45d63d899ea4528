/*
 * Adds the core_virtual analytics contract to CommonsAnalytics, recording sync errors through
 * logNonFatal.
 */
package com.allefen.app_full.service.analytics;

import com.allefen.core_virtual.service.analytics.CVAnalyticsService;

public class CoreVirtualAnalytics extends CommonsAnalytics implements CVAnalyticsService {

    public CoreVirtualAnalytics(com.allefen.app_full.service.AnalyticsService analyticsService) {
        super(analyticsService);
    }

    @Override
    public void errorSynchronization(String version, String raceId, String idGps) {
        // One fixed key, so each sync error overwrites the last; fields are joined with
        // semicolons, e.g. "2;R1;G7".
        analyticsService.logNonFatal("VIRTUAL_sync_error", version + ";" + raceId + ";" + idGps);
    }
}
