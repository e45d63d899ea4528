/*
 * Replays fixed tables of latitude, longitude and accuracy on its own HandlerThread instead of
 * live GPS, pushing each row through the parent's work(). start creates the thread and handler and
 * posts startHandled, which opens storage and runs the warm-up replay. go resets the helper
 * through the parent and starts tracking replay 1, which chains into replays 2 and 3. stop does
 * its teardown on the same handler thread and saves a CVTrackList summary.
 */
package com.allefen.core_virtual.service.tracking.gps;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.allefen.core_virtual.datastore.tracking.TrackingDataStore;
import com.allefen.core_virtual.model.CVTrackingStatus;
import com.allefen.core_virtual.model.tracking.CVTrackList;
import com.allefen.core_virtual.service.feedback.CVFeedbackService;

public class CVTrackingDistanceWorkerMock extends CVTrackingDistanceWorker
{
    private Looper threadLooper;

    public CVTrackingDistanceWorkerMock(Context context, CVFeedbackService feedbackService, TrackingDataStore trackingDataStore, double desiredDistance)
    {
        super(context, feedbackService, trackingDataStore, desiredDistance);
    }

    @Override
    public void start()
    {
        // A second start call while running does nothing.
        if(!serviceRunning.get())
        {
            final HandlerThread handlerThread = new HandlerThread("CVTrackingWorkerMocked");
            handlerThread.start();
            threadLooper = handlerThread.getLooper();

            handler = new Handler(threadLooper);
            // The setup runs on the new thread, so all replay steps share that thread.
            handler.post(()->startHandled());
        }
    }

    @Override
    protected void stop(CVTrackingStatus s, Runnable runnable)
    {
        // A stop call while not running is ignored.
        if(serviceRunning.get())
        {
            handler.post(()-> {
                serviceRunning.set(false);
                // Drops any pending replay steps so the loops end.
                handler.removeCallbacksAndMessages(null);
                dataStore.closeStorage();
                // Quitting the looper lets this runnable finish but stops later messages from
                // being handled.
                threadLooper.quit();

                utc_time_end = System.currentTimeMillis();
                CVTrackList trackData = new CVTrackList();
                trackData.setUtc_start(utc_time_start);
                trackData.setUtc_end(utc_time_end);
                trackData.setDistance(distanceTravelled);

                dataStore.setInfo(trackData);
                // Intentar ver como esperamos a que vuelva del finally de setInfo para cerrar esto o bien si el setInfo no necesita las propias variables en singleton
                setStatus(s);

                // Runs after the final status has been set.
                if(runnable != null)
                    runnable.run();
            });
        }
    }

    private void startHandled()
    {
        if(!serviceRunning.get())
        {
            setStatus(CVTrackingStatus.WARMING_UP_GPS);
            try
            {
                dataStore.initStorage();
                pace.reset();
                serviceRunning.set(true);
                cvBroadcastHelper.sendInit();
                warmingPos = 0;
                warmingLoop();
            }
            catch(Exception e)
            {
                e.printStackTrace();
                // Marks the service as running so that the stop call below is not ignored.
                serviceRunning.set(true);
                stop(CVTrackingStatus.TRACKING_ERROR);
            }
        }
    }

    @Override
    public void go()
    {
        super.go();

        tracking01Pos = 0;
        trackingLoop1();
    }

    /**************************** Warming Mock ***********************************/

    private final double[][] warmingItems = {{39.470539,-0.389172, 300},{39.470539,-0.389172, 60},{39.470539,-0.389172,30},{39.470539,-0.389172,10}};
    /**
     * Row index into the warming table for the next warm-up step.
     */
    private int warmingPos = 0;

    /**
     * Applies one row per step, 3 s apart; accuracies 300, 60 and 30 are above 20 and keep
     * WARMING_UP_GPS, and only the last, 10, moves the status to READY_TO_GO.
     */
    private void warmingLoop()
    {
        // Created once and reused by the tracking loops, which rely on it already existing.
        if(lastLocation == null) {
            lastLocation = new Location("");
            lastLocation.setAltitude(100f);
        }

        lastLocation.setLatitude(warmingItems[warmingPos][0]);
        lastLocation.setLongitude(warmingItems[warmingPos][1]);
        lastLocation.setAccuracy((float) warmingItems[warmingPos][2]);
        lastLocation.setTime(System.currentTimeMillis());

        work();

        warmingPos++;
        if(warmingPos< warmingItems.length)
            handler.postDelayed(()->warmingLoop(),3000);
    }

    /**************************** Tracking Mock ***********************************/

    //             { Lat .  ,  Lon .  , Accuracy }
    private final double[][] tracking01Items = {{39.470539, -0.389172, 20},{39.472183, -0.390374, 20},
            {39.474651, -0.392085, 20},{39.476233, -0.393190, 20},{39.478833, -0.391157, 20},{39.481769, -0.393136, 20}};
    /**
     * Tracking table 1 has accuracy 20 on each row, within 30, so in TRACKING each row is added to
     * the helper.
     */
    private int tracking01Pos = 0;

    /**
     * Two rows with accuracy 100: the first moves TRACKING to the warning state, and the second,
     * still inside five minutes, only resends the status.
     */
    private final double[][] tracking02Items = {{39.470539, -0.389172, 100},{39.470539, -0.389172, 100}};
    private int tracking02Pos = 0;

    private final double[][] tracking03Items = {{39.485938, -0.395915, 20},{39.489472, -0.398841, 20},{39.470539, -0.389172, 20},{39.470539, -0.389172, 20},
            {39.454065, -0.445337, 20},{39.464065, -0.445337, 20}};
    /**
     * Rows with accuracy 20: the first, arriving in the warning state, is added and returns the
     * status to TRACKING.
     */
    private int tracking03Pos = 0;

    /**
     * Steps are 1 s apart; after the last row, replay 2 starts 1 s later.
     */
    private void trackingLoop1()
    {
        lastLocation.setLatitude(tracking01Items[tracking01Pos][0]);
        lastLocation.setLongitude(tracking01Items[tracking01Pos][1]);
        lastLocation.setAccuracy((float) tracking01Items[tracking01Pos][2]);
        lastLocation.setTime(System.currentTimeMillis());

        work();

        tracking01Pos++;
        if(tracking01Pos< tracking01Items.length)
            handler.postDelayed(()->trackingLoop1(),1000);
        else
        {
            tracking02Pos = 0;
            handler.postDelayed(()->trackingLoop2(),1000);
        }
    }

    private void trackingLoop2()
    {
        lastLocation.setLatitude(tracking02Items[tracking02Pos][0]);
        lastLocation.setLongitude(tracking02Items[tracking02Pos][1]);
        lastLocation.setAccuracy((float) tracking02Items[tracking02Pos][2]);
        lastLocation.setTime(System.currentTimeMillis());

        work();

        tracking02Pos++;
        if(tracking02Pos< tracking02Items.length)
            handler.postDelayed(()->trackingLoop2(),1000);
        else
            trackingLoop2End();
    }

    /**
     * Starts replay 3 one second after replay 2 ends.
     */
    private void trackingLoop2End()
    {
        tracking03Pos = 0;
        handler.postDelayed(()->trackingLoop3(),1000);
    }

    private void trackingLoop3()
    {
        lastLocation.setLatitude(tracking03Items[tracking03Pos][0]);
        lastLocation.setLongitude(tracking03Items[tracking03Pos][1]);
        lastLocation.setAccuracy((float) tracking03Items[tracking03Pos][2]);
        lastLocation.setTime(System.currentTimeMillis());

        work();

        tracking03Pos++;
        // Steps are 2 s apart, and the replay ends after the last row without calling stop.
        if(tracking03Pos< tracking03Items.length)
            handler.postDelayed(()->trackingLoop3(),2000);
    }
}
