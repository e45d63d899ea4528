/*
 * Forwards the selector module's race-list callback to the app analytics service as one event,
 * with the caller's value as the fourth string.
 */
package com.allefen.app_full.service.analytics;

import com.allefen.view_selector.service.analytics.AnalyticsService;

public class SelectorAnalytics extends CommonsAnalytics implements AnalyticsService {


    public SelectorAnalytics(com.allefen.app_full.service.AnalyticsService analyticsService) {
        super(analyticsService);
    }

    /*******************************
     * events
     * *****************************/

    @Override
    public void raceList(String value) {
        analyticsService.logEvent("CVRace List", "race_list", "", value);
    }
}
