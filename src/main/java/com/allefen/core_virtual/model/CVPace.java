/*
 * Computes a pace over roughly the last 100 distance units of movement. add pairs each new
 * timestamped position with the previous one to make a distance/time segment, then recomputes
 * pace100m from the newest segments. calculate derives the same figure from a CVLocationHelper's
 * stored locations instead. get100m returns pace100m, and reset clears only that value, not the
 * segments or the last position.
 */
package com.allefen.core_virtual.model;

import android.util.Log;

import com.allefen.core_proxy.model.race.CVLatLng;
import com.allefen.core_virtual.service.tracking.gps.CVLocationHelper;
import com.allefen.core_virtual.util.DistanceUtils;

import java.io.Serializable;
import java.util.LinkedList;

public class CVPace implements Serializable {

    private LinkedList<MovementItem> items = new LinkedList<>();

    private double pace100m = 0d;
    private CVLatLng lastPos = null;
    private long lastPosTime;

    public void reset(){
        pace100m = 0d;
    }

    public double get100m(){
        return pace100m;
    }

    /**
     * The first call only records the position. Example: three segments of 40 each with time 10000
     * sum backwards to 40, 80 and 120, stopping at index 0, so pace100m = 30000/60/120 ≈ 4.17.
     */
    public synchronized void add(CVLatLng latLng, long time){
        if (lastPos != null){
            items.add(new MovementItem(lastPos, latLng, time-lastPosTime));
            double dTotal = 0d;
            long time2 = 0;
            int pos = items.size()-1;
            for(; pos >= 0; pos--){
                MovementItem item = items.get(pos);
                dTotal+=item.distance;
                time2+=item.time;
                if (dTotal >= 100d){
                    // Keeps the segments from index pos-1 onward and drops the older ones.
                    for(int i=0; i<pos-1; i++){
                        items.remove(0);
                    }
                    break;
                }
            }

            // A zero total distance leaves the previous pace in place.
            if (dTotal > 0){
                pace100m = time2/60d/dTotal;
            }
        }
        lastPos = latLng;
        lastPosTime = time;
    }

    public void calculate(CVLocationHelper locationHelper) {
        double dTotal = 0d;
        long time2 = 0;
        long lastTime = -1;
        int pos = locationHelper.getInternalLocations().size()-1;
        for(; pos >= 0; pos--){
            CVLocationHelper.InternalLocation loc = (CVLocationHelper.InternalLocation) locationHelper.getInternalLocations().get(pos);
            if (lastTime == -1){
                lastTime = loc.location.getTime();
            } else {
                time2 = (lastTime - loc.location.getTime());
            }

            // Tested before this location's distance is added; if the total never reaches 100,
            // pace100m is left unchanged.
            if (dTotal >= 100d){
                pace100m = time2/60d/dTotal;
                Log.d(CVPace.class.toString(), "Pace for 100m: " + pace100m);
                break;
            }
            dTotal+=loc.distance;
        }
    }

    private static class MovementItem implements Serializable {
        double distance;
        long time;

        public MovementItem(CVLatLng lastPos, CVLatLng latLng, long time) {
            distance = DistanceUtils.distance(lastPos.getLat().floatValue(), lastPos.getLng().floatValue(), latLng.getLat().floatValue(), latLng.getLng().floatValue());
            this.time = time;
        }
    }
}
