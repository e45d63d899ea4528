package com.allefen.core_virtual.service.synchronize;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_copernico.model.Location;
import com.allefen.core_virtual.model.tracking.CVTrackingPayload;

/**
 * Sends what tracking produces: the finished tracks kept on the device, the athlete's live
 * locations and the live athlete of the current session. Callbacks run on the main thread.
 */
public interface CVSyncService {

    /**
     * True when finished tracks are still waiting on the device.
     */
    void hasPendingTracksToSync(DefaultCallback<Boolean> callback);

    /**
     * Uploads every finished track on the device, trackId (may be null) first; onFinished runs
     * once all were tried. Tracks left are tried again when the network allows.
     */
    void syncPendingTracks(Long trackId, Runnable onFinished);

    /**
     * Posts a live location of the athlete in the race.
     */
    void sendLocation(String athleteId, String raceSlug, Location location);

    /**
     * Finds the live athlete of the session: the callback gets the payload with its athlete id.
     */
    void syncCurrentPayload(CVTrackingPayload payload, DefaultCallback<CVTrackingPayload> callback);

    /**
     * Drops the answer of a syncCurrentPayload still going.
     */
    void abortSyncCurrentPayload();
}
