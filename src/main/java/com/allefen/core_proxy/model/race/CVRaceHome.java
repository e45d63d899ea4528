package com.allefen.core_proxy.model.race;

import java.util.ArrayList;

/**
 * The option buttons of a race home screen, in order (a JSON array).
 */
public class CVRaceHome extends ArrayList<CVButtonDescription> {
}
