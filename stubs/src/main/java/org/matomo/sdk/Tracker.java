// Stand-in for org.matomo.sdk.Tracker (Matomo Android SDK, not served). The Matomo host can't be
// had, so a tracked hit runs the tracking callbacks and is logged; nothing is sent.
package org.matomo.sdk;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Tracker {

    /**
     * Sees every hit before it would be sent; returning null drops it.
     */
    public interface Callback {
        TrackMe onTrack(TrackMe trackMe);
    }

    private final String apiUrl;
    private final int siteId;
    private final List<Callback> callbacks = new ArrayList<>();

    Tracker(String apiUrl, int siteId) {
        this.apiUrl = apiUrl;
        this.siteId = siteId;
    }

    public void addTrackingCallback(Callback callback) {
        callbacks.add(callback);
    }

    public Tracker track(TrackMe trackMe) {
        for (Callback callback : callbacks) {
            trackMe = callback.onTrack(trackMe);
            if (trackMe == null) {
                return this;
            }
        }
        Log.i("Matomo", apiUrl + " idsite=" + siteId + " " + trackMe);
        return this;
    }
}
