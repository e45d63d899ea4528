package com.allefen.core_proxy.model.race;

import com.allefen.core_proxy.model.CPResponse;

/**
 * Answer of GET apps/{group}/{id}: one race as the app shows it.
 */
public class CVAppRaceResponse extends CPResponse<CVAppRace> {
}
