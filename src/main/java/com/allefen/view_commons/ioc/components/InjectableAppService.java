package com.allefen.view_commons.ioc.components;

import com.allefen.view_commons.service.app.AppService;

/**
 * Receives the app profile service from AppComponent.inject.
 */
public interface InjectableAppService {

    void setAppService(AppService appService);
}
