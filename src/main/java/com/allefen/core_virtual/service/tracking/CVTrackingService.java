package com.allefen.core_virtual.service.tracking;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_copernico.model.Inscription;
import com.allefen.core_copernico.model.virtual.TrainingResult;
import com.allefen.core_proxy.model.race.CVMap;
import com.allefen.core_virtual.model.CVTrackingFullStatus;
import com.allefen.core_virtual.model.tracking.CVTrackList;
import com.allefen.core_virtual.model.tracking.CVTrackingPayload;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * GPS tracking of a virtual race: starts, drives and stops a session, reports its status to the
 * registered listeners and gives the tracked track. The payload says what the session is for.
 */
public abstract class CVTrackingService {

    /**
     * One call made on each registered listener.
     */
    protected interface ListenerCall {
        /**
         * Used by notifyListeners so that subclasses name a single listener method per report.
         */
        void call(CVTrackingServiceListener listener);
    }

    /**
     * Copy-on-write: a listener may register or unregister while being notified. A running
     * notification goes over the list as it was when it began.
     */
    private final List<CVTrackingServiceListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * May be null until a session is set up. Subclasses read it directly.
     */
    protected CVTrackingPayload trackingPayload;

    public CVTrackingPayload getTrackingPayload() {
        return trackingPayload;
    }

    public void setTrackingPayload(CVTrackingPayload trackingPayload) {
        this.trackingPayload = trackingPayload;
    }

    public void registerListener(CVTrackingServiceListener listener) {
        // Null and duplicates are ignored, so each listener gets each call once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterListener(CVTrackingServiceListener listener) {
        // Removing a listener that is not registered does nothing.
        listeners.remove(listener);
    }

    protected void notifyListeners(ListenerCall call) {
        for (CVTrackingServiceListener listener : listeners) {
            // Called on the caller's thread. Listeners expect the main thread, so subclasses
            // notify from it.
            call.call(listener);
        }
    }

    /**
     * The callback gets the next status report (a null callback only asks for one, which reaches
     * the listeners).
     */
    public abstract void getTrackingStatus(DefaultCallback<CVTrackingFullStatus> callback);

    /**
     * Starts a session that ends after the distance, in metres (0: no end distance).
     */
    public abstract void startTracking(long distance);

    /**
     * Starts a session along the route of the map.
     */
    public abstract void startTracking(CVMap cvMap);

    public abstract void go();

    /**
     * Stops the session; with withStatus the stored status goes back to IDLE.
     */
    public abstract void stopTracking(boolean withStatus);

    /**
     * Ends the session as finished.
     */
    public abstract void endTracking();

    public abstract void getLastTrackedInfo(DefaultCallback<CVTrackList> callback);

    public abstract void getLastTrackedList(DefaultCallback<CVTrackList> callback);

    public abstract void calculateTrackListDistance(CVTrackList list, DefaultCallback<Double> callback);

    public abstract void getTrainings(String appId, String raceId, Inscription inscription, DefaultCallback<TrainingResult> callback);

    public abstract void setSoundEnabled(boolean soundEnable);
}
