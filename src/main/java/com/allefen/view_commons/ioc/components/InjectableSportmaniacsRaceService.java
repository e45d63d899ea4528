package com.allefen.view_commons.ioc.components;

/**
 * Receives the Sportmaniacs race service from AppComponent.inject.
 */
public interface InjectableSportmaniacsRaceService {

    /**
     * The name is fully qualified because copernico has a RaceService with the same simple name.
     */
    void setSportmaniacsRaceService(com.allefen.core_sportmaniacs.service.race.RaceService raceService);
}
