package com.allefen.core_virtual.service.analytics;

/**
 * Events of the virtual-race core that the app reports.
 */
public interface CVAnalyticsService {

    /**
     * A finished track could not be uploaded: the app version, the race and the track's archive id.
     */
    void errorSynchronization(String version, String raceId, String idGps);
}
