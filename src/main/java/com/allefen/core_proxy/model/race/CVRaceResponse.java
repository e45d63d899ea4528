package com.allefen.core_proxy.model.race;

import com.allefen.core_proxy.model.CPResponse;

/**
 * Answer of GET race/{id}: one race.
 */
public class CVRaceResponse extends CPResponse<CVRace> {
}
