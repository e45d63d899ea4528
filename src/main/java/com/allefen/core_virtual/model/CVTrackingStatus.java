package com.allefen.core_virtual.model;

/**
 * The states of a tracking session. Enums are Serializable, so a status travels in broadcasts and
 * is stored on disk as is.
 */
public enum CVTrackingStatus {
    /**
     * Java serializes enum constants by name. Renaming or removing one makes statuses already
     * stored or sent unreadable.
     */
    IDLE,
    WARMING_UP_GPS,
    READY_TO_GO,
    READY_TO_GO_TO_START,
    MOVING_TO_START_POSITION,
    TRACKING,
    TRACKING_WARNING_GPS,
    TRACKING_WARNING_OUT_OF_MAP,
    TRACKING_ERROR,
    END_OF_TRACKING_OK,
    END_OF_TRACKING_OK_WARNING,
    END_OF_TRACKING_KO,
    END_OF_TRACKING_CANCELED,
    END_OF_TRACKING_INVALID
}
