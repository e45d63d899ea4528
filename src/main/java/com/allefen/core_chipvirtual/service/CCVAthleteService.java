package com.allefen.core_chipvirtual.service;

import com.allefen.core_chipvirtual.model.CCVAthlete;
import com.allefen.core_commons.base.dao.api.DefaultCallback;

/**
 * Keeps the athlete of this phone and makes new chip numbers.
 */
public interface CCVAthleteService {

    /**
     * The athlete may be null when none is stored.
     */
    void getCurrentAthlete(DefaultCallback<CCVAthlete> callback);

    void setCurrentAthlete(CCVAthlete athlete, DefaultCallback<Boolean> callback);

    /**
     * Each call gives a new number, and it is not stored.
     */
    String generateChipNumber();
}
