package com.allefen.view_commons.ioc.components;

import com.allefen.core_sportmaniacs.service.club.ClubService;

/**
 * Receives the Sportmaniacs club service from AppComponent.inject.
 */
public interface InjectableClubService {

    void setClubService(ClubService clubService);
}
