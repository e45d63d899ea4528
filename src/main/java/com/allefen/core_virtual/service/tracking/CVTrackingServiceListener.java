package com.allefen.core_virtual.service.tracking;

import com.allefen.core_virtual.model.CVTrackingFullStatus;

/**
 * Receives what the tracking service reports; called on the main thread.
 */
public interface CVTrackingServiceListener {

    /**
     * Also receives the report asked for by getTrackingStatus with a null callback.
     */
    void onStatusChanged(CVTrackingFullStatus status);

    /**
     * The location provider could not start.
     */
    void onError();

    void onErrorPermission();

    void onErrorGPSDisabled();

    /**
     * The location provider started.
     */
    void onOk();
}
