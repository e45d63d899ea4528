package com.allefen.view_selector.service.analytics;

/**
 * The analytics the race selector reports to: the shared screens' set plus the race list. The app
 * hands in its own; AnalyticsServiceEmpty drops everything.
 */
public interface AnalyticsService extends com.allefen.view_commons.service.AnalyticsService {

    /**
     * This is the only report added on top of the shared set.
     */
    void raceList(String race);
}
