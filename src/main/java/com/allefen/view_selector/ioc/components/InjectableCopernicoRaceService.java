package com.allefen.view_selector.ioc.components;

import com.allefen.core_copernico.service.race.RaceService;

/**
 * Receives the copernico race service from AppComponent.inject.
 */
public interface InjectableCopernicoRaceService {

    /**
     * Takes the copernico RaceService; the Sportmaniacs one has the same simple name.
     */
    void setCopernicoRaceService(RaceService copernicoRaceService);
}
