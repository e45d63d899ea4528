// Stand-in for org.matomo.sdk.extra.DimensionQueue (Matomo Android SDK, not served): custom
// dimensions queued here travel with the tracker's next hit as "dimension<id>".
package org.matomo.sdk.extra;

import org.matomo.sdk.Tracker;

import java.util.ArrayList;
import java.util.List;

public class DimensionQueue {

    private final List<Object[]> queue = new ArrayList<>();

    public DimensionQueue(Tracker tracker) {
        tracker.addTrackingCallback(trackMe -> {
            synchronized (queue) {
                for (Object[] dimension : queue) {
                    trackMe.set("dimension" + dimension[0], (String) dimension[1]);
                }
                queue.clear();
            }
            return trackMe;
        });
    }

    public void add(int id, String value) {
        synchronized (queue) {
            queue.add(new Object[]{id, value});
        }
    }
}
