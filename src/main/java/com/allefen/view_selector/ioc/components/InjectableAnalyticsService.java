package com.allefen.view_selector.ioc.components;

import com.allefen.view_selector.service.analytics.AnalyticsService;

/**
 * Receives the selector's analytics service from AppComponent.inject.
 */
public interface InjectableAnalyticsService {

    /**
     * Takes the selector's AnalyticsService, not the view_commons one it extends.
     */
    void setAnalyticsService(AnalyticsService analyticsService);
}
