package com.allefen.core_proxy.model.race;

/**
 * Where a race or event stands in time.
 */
public enum CVRaceStatus {
    /**
     * Constants follow time order; ordinal() and compareTo depend on that order.
     */
    NOT_STARTED,
    STARTED,
    FINISHED
}
