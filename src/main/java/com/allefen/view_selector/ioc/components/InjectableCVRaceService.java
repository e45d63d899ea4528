package com.allefen.view_selector.ioc.components;

import com.allefen.core_proxy.service.race.CVRaceService;

/**
 * Receives the race proxy service from AppComponent.inject.
 */
public interface InjectableCVRaceService {

    /**
     * Takes the proxy CVRaceService, which is a separate type from either RaceService.
     */
    void setCVRaceService(CVRaceService cvRaceService);
}
