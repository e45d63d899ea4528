package com.allefen.view_commons.ioc.components;

import com.allefen.core_sportmaniacs.service.user.AppUserService;

/**
 * Receives the Sportmaniacs user session service from AppComponent.inject.
 */
public interface InjectableAppUserService {

    void setAppUserService(AppUserService appUserService);
}
