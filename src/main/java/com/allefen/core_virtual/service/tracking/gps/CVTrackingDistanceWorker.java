/*
 * Feeds GPS fixes to a CVLocationHelper according to the tracking status. While warming up, fix
 * accuracy decides between WARMING_UP_GPS and READY_TO_GO. While tracking, accurate fixes are
 * added and poor ones move the status to TRACKING_WARNING_GPS, and the tracking ends KO after five
 * minutes in that state without an accurate fix. Each added fix updates the distance, progress,
 * feedback and pace, stores a track item with the battery level, and stops the tracking OK when
 * the helper reports the finish.
 */
package com.allefen.core_virtual.service.tracking.gps;

import android.content.Context;
import android.location.Location;
import android.os.BatteryManager;
import android.util.Log;

import com.allefen.core_virtual.datastore.tracking.TrackingDataStore;
import com.allefen.core_virtual.model.CVTrackingStatus;
import com.allefen.core_virtual.model.tracking.CVTrackItem;
import com.allefen.core_virtual.service.feedback.CVFeedbackService;

public class CVTrackingDistanceWorker extends CVTrackingGPS
{
    /**
     * Location accuracy limits in meters, where lower is better; warm-up needs 20 or less,
     * tracking accepts up to 30.
     */
    public static final float MIN_ACCURACY_WARMING = 20f;
    public static final float MIN_ACCURACY_RUNNING = 30f;
    private static final int MAX_BAD_LOCATIONS_BEFORE_WARNING = 10;
    private final CVLocationHelper locationHelper;
    /**
     * Counts switches from TRACKING into the warning state; it is reset only when an accurate fix
     * arrives while the status is TRACKING.
     */
    private int badLocationCounter;
    /**
     * Time the warning state was last entered; the five-minute limit counts from it.
     */
    private long warning_stared;

    public CVTrackingDistanceWorker(Context context, CVFeedbackService feedbackService, TrackingDataStore trackingDataStore, double desiredDistance)
    {
        super(context, feedbackService, trackingDataStore);
        badLocationCounter = 0;
        locationHelper = new CVLocationHelper(MIN_ACCURACY_RUNNING, desiredDistance);
    }

    @Override
    public void go()
    {
        // The helper is reset before the parent starts tracking.
        locationHelper.begin();
        super.go();
    }

    @Override
    protected void work()
    {
        // work assumes lastLocation is already set.
        Log.d(CVTrackingDistanceWorker.class.toString(),"Location: "+lastLocation.toString());
        switch (status)
        {
            case WARMING_UP_GPS:
            case READY_TO_GO:
                workWarmingUp();
                break;

            case TRACKING:
            case TRACKING_WARNING_GPS:
                workTracking();
                break;

            // Any other status ignores the fix.
            default:

        }
    }

    private void workWarmingUp()
    {
        if(lastLocation.getAccuracy() <= MIN_ACCURACY_WARMING)
        {
            // An accurate fix moves WARMING_UP_GPS to READY_TO_GO, or only resends the status when
            // already ready; an inaccurate fix drops either state back to WARMING_UP_GPS.
            if(status == CVTrackingStatus.WARMING_UP_GPS)
                setStatus(CVTrackingStatus.READY_TO_GO);
            else
                sendStatus();// Send a feedback signal for updating ui if necessary
        }
        else
        {
            setStatus(CVTrackingStatus.WARMING_UP_GPS);
        }
    }

    private void workTracking()
    {
        if(status == CVTrackingStatus.TRACKING)
        {
            if(lastLocation.getAccuracy() <= MIN_ACCURACY_RUNNING)
            {
                badLocationCounter=0;
                addLocation(lastLocation);
                sendStatus();
            }
            else
            { // Aqui deberia hacer el control de puntos malos
                badLocationCounter++;
                // The first nine switches enter the warning state and restart its timer; from the
                // tenth on, bad fixes leave the status at TRACKING and are skipped.
                if(badLocationCounter < MAX_BAD_LOCATIONS_BEFORE_WARNING) // Si no superan el limite de puntos iremos dando aviso
                {
                    setStatus(CVTrackingStatus.TRACKING_WARNING_GPS);
                    warning_stared = System.currentTimeMillis();
                }
                // Si supera el limite dejamos pasar mas puntos
            }
        }
        else
        {
            if(lastLocation.getAccuracy() <= MIN_ACCURACY_RUNNING)
            {
                addLocation(lastLocation);
                setStatus(CVTrackingStatus.TRACKING);
            }
            else if(System.currentTimeMillis() - warning_stared > 300000L)
                stop(CVTrackingStatus.END_OF_TRACKING_KO); // Llego al límite de tiempo de posible tracking
            else
                sendStatus(); // Send a feedback signal for updating ui only
        }
    }

    @Override
    protected void addLocation(Location newLocation)
    {
        // Returns true when the helper judges the target reached.
        boolean generateFinish = locationHelper.addLocation(newLocation);
        feedback.distanceHit(locationHelper.getDistance());
        distanceTravelled = locationHelper.getDistance();
        distanceProgress = locationHelper.getDistanceProgress();

        BatteryManager bm = (BatteryManager)context.getSystemService(Context.BATTERY_SERVICE);
        // Stays -1 when the battery service is unavailable.
        int batPercentage = -1;
        if(bm!=null) {
            batPercentage = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        }

        CVTrackItem trackItem = new CVTrackItem(locationHelper.getLastLocation(),batPercentage);
        dataStore.addPoint(trackItem);

        pace.calculate(locationHelper);

        // Stop comes after the point is stored, so the last fix is kept.
        if(generateFinish)
            stop(CVTrackingStatus.END_OF_TRACKING_OK);
    }

    @Override
    protected boolean canCancel()
    {
        double maxDist = locationHelper.getMaxDistance();
        double currentDist = locationHelper.getDistance();
        // Cancelling is allowed when there is no target distance or at most 250 has been covered;
        // e.g. a target of 5000 with 300 covered returns false.
        return (maxDist <= 0 || currentDist <= 250);
    }
}
