package com.allefen.view_selector.ioc.components;

import com.allefen.core_sportmaniacs.service.race.RaceService;

/**
 * Receives the Sportmaniacs race service from AppComponent.inject.
 */
public interface InjectableSportmaniacsRaceService {

    /**
     * Takes the Sportmaniacs RaceService; the copernico one has the same simple name.
     */
    void setSportmaniacsRaceService(RaceService smRaceService);
}
