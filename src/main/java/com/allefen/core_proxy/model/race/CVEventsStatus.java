package com.allefen.core_proxy.model.race;

/**
 * Where the events of a race stand, taken together.
 */
public enum CVEventsStatus {
    /**
     * Declaration order fixes ordinal() and compareTo, so reordering the constants changes any
     * code that compares them.
     */
    ALL_EVENTS_NOT_STARTED,
    AT_LEAST_ON_EVENT_STARTED,
    ALL_EVENTS_STARTED,
    ALL_EVENTS_FINISHED,
    AT_LEAST_ON_EVENT_WITH_RANKINGS
}
