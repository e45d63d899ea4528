package com.allefen.core_proxy.model.race;

import com.allefen.core_proxy.model.CPResponse;

import java.util.List;

/**
 * Answer of GET apps/{group}: the races of a race group.
 */
public class CVRacesResponse extends CPResponse<List<CVRace>> {
}
