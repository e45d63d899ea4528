package com.allefen.view_commons.ioc.components;

import com.allefen.core_sportmaniacs.service.inscription.InscriptionService;

/**
 * Receives the Sportmaniacs inscription service from AppComponent.inject.
 */
public interface InjectableInscriptionService {

    void setInscriptionService(InscriptionService inscriptionService);
}
