package com.allefen.view_commons.ioc.components;

import com.allefen.view_commons.service.AnalyticsService;

/**
 * Receives the app's analytics service from AppComponent.inject.
 */
public interface InjectableAnalyticsService {

    void setAnalyticsService(AnalyticsService analyticsService);
}
