package com.allefen.view_commons.ioc.components;

import com.allefen.core_proxy.service.race.CVRaceService;

/**
 * Receives the race proxy service from AppComponent.inject.
 */
public interface InjectableVirtualRaceService {

    void setVirtualRaceService(CVRaceService raceService);
}
