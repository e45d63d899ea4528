package com.allefen.core_proxy.model.race;

import java.io.Serializable;

/**
 * A category of an event (CVEvent.Categories); no caller reads its content yet.
 */
public class CVEventCategory implements Serializable {
}
