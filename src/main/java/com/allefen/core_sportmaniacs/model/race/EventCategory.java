package com.allefen.core_sportmaniacs.model.race;

import java.io.Serializable;

/**
 * A category an event is run in. No caller reads it yet, so it has no fields.
 */
public class EventCategory implements Serializable {
}
