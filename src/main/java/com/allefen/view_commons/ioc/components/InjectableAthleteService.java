package com.allefen.view_commons.ioc.components;

import com.allefen.core_copernico.service.athlete.AthleteService;

/**
 * Receives the copernico athlete service from AppComponent.inject.
 */
public interface InjectableAthleteService {

    void setAthleteService(AthleteService athleteService);
}
