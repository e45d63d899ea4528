/*
 * Connects the tracking service to a tracker screen. It loads the tracking payload, may ask the
 * virtual races service for an event index and write it back, then reports the race type to the
 * view. While resumed, it receives status updates from the service, turns each new status into one
 * view callback, passes on location and progress, and starts tracking when the status is IDLE.
 * Call setOnViewEventListener before init and onResume, and pair onResume with onPause.
 * trackingPayload, trackingStatus, lastTrackingStatusProcessed and track are shared by the service
 * callbacks and the view calls.
 */
package com.allefen.view_virtual.view.viewcontroller;

import android.location.Location;
import android.os.Handler;
import android.util.Log;

import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_copernico.model.CalculatedEventResponse;
import com.allefen.core_copernico.model.Inscription;
import com.allefen.core_copernico.model.Point;
import com.allefen.core_copernico.service.virtualraces.VirtualRacesService;
import com.allefen.core_proxy.model.race.CVEvent;
import com.allefen.core_proxy.model.race.CVLatLng;
import com.allefen.core_proxy.model.race.CVMap;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.core_virtual.model.CVTrackingFullStatus;
import com.allefen.core_virtual.model.CVTrackingStatus;
import com.allefen.core_virtual.model.tracking.CVTrackList;
import com.allefen.core_virtual.model.tracking.CVTrackingPayload;
import com.allefen.core_virtual.service.tracking.CVTrackingService;
import com.allefen.core_virtual.service.tracking.CVTrackingServiceListener;
import com.allefen.view_commons.service.app.AppService;
import com.allefen.view_virtual.ViewVirtualApp;

import javax.inject.Inject;

public class ViewControllerTracker {

    /**
     * Receives every view callback. This class calls it directly, so it must be set before init()
     * or the first status update.
     */
    protected OnViewEventListener onViewEventListener;

    /**
     * onFail codes sent by this class are 0 for a generic error or missing payload, 1 for a
     * permission error and 2 for disabled GPS. Every one of those calls passes finish as true.
     */
    public interface OnViewEventListener {
        void onPopulateRace(int raceType, boolean haveMap);
        void onPopulateLocation(Location location, CVLatLng lastPos, long pointsCleared);
        void onPopulateTrackingByMap(long utcTimeStart, double distanceTraveled, double pace100m);
        void onPopulateTrackingByDistance(long utcTimeStart, double distanceTraveled, double pace100m, double distanceProgress);
        void onStatusWarmingUp();
        void onStatusReadyToGoToStart();
        void onStatusReadyToGoToMap();
        void onStatusReadyToGoToDistance();
        void onStatusMovingToStart();
        void onStatusTrackingByMap();
        void onStatusTrackingByDistance();
        void onStatusWarningByMap(boolean healthCard);
        void onStatusWarningByDistance(boolean healthCard);
        void onStatusWarningOutOfMap();
        void onFail(int error, boolean finish);
        void onTrackingError();
        void onTrackingDone(CVTrackList lastTrackedList);
        String getPackageName();
    }

    /**
     * Bound to the looper of the thread that builds the controller. Here it is only used to drop
     * pending messages in onPause.
     */
    private final Handler handler;
    /**
     * These four services are assigned by the app component's injection in the constructor, before
     * any method can use them.
     */
    @Inject
    protected CVTrackingService trackingService;
    @Inject
    protected VirtualRacesService virtualRacesService;
    @Inject
    protected AppService appService;
    @Inject
    protected AppUserService appUserService;

    protected CVTrackingPayload trackingPayload;
    protected CVTrackingStatus trackingStatus;
    /**
     * Holds the last status sent to the switch in populateTrackingStatus, so a repeated status
     * does not notify the view twice.
     */
    protected CVTrackingStatus lastTrackingStatusProcessed;
    /**
     * Route map used to start map tracking. provideRace sets it once and never replaces it.
     */
    protected CVMap track;
    protected Location location;

    public ViewControllerTracker() {

        // Injection must come first, because the listener and every later call depend on
        // trackingService.
        ViewVirtualApp.getInstance().getAppComponent().inject(this);
        this.handler = new Handler();
        // The same listener instance is registered in onResume and removed in onPause. Each status
        // update is stored, turned into a status callback, and then forwarded as location and
        // progress. Map races pass lastPos and pointsCleared, while distance races pass null and 0
        // plus distanceProgress.
        this.listener = new CVTrackingServiceListener() {
            @Override
            public void onStatusChanged(CVTrackingFullStatus status) {
                trackingStatus = status.getStatus();
                populateTrackingStatus();
                if(ViewControllerTracker.this.haveMap()) {
                    onViewEventListener.onPopulateLocation(status.getLocation(), status.getLastPos(), status.getPointsCleared());
                    onViewEventListener.onPopulateTrackingByMap(status.getUtc_time_start(), status.getDistanceTraveled(), status.getPace100m());
                }else{
                    onViewEventListener.onPopulateLocation(status.getLocation(), null, 0);
                    onViewEventListener.onPopulateTrackingByDistance(status.getUtc_time_start(), status.getDistanceTraveled(), status.getPace100m(), status.getDistanceProgress());
                }
            }

            @Override
            public void onError() {
                onViewEventListener.onFail(0, true);
            }

            @Override
            public void onErrorPermission() {
                onViewEventListener.onFail(1, true);
            }

            @Override
            public void onErrorGPSDisabled() {
                onViewEventListener.onFail(2, true);
            }

            @Override
            public void onOk() {

            }
        };

    }
    /**
     * Loads the payload and starts the athlete and race lookup. A status already kept by this
     * instance is replayed, but populateTrackingStatus only notifies the view when the status
     * differs from the last one processed.
     */
    public void init(String language) {

        loadTrackingData();

        if(trackingStatus!=null){
            Log.d(ViewControllerTracker.class.toString(), "Recreating activity");
            populateTrackingStatus();
        }

        if(location!=null)
            onViewEventListener.onPopulateLocation(location, null, 0);
    }
    public void setOnViewEventListener(OnViewEventListener onViewEventListener){
        this.onViewEventListener = onViewEventListener;
    }


    /**
     * A missing payload or event ends here with onFail(0, true). Otherwise the chain runs
     * provideAthleteInfo, then provideRace, populateRace and checkStart.
     */
    private void loadTrackingData(){

        trackingPayload = trackingService.getTrackingPayload();

        if(trackingPayload==null || trackingPayload.getEvent()==null)
            onViewEventListener.onFail(0, true);
        else
            provideAthleteInfo();
    }

    /**
     * Starts tracking only while the status is IDLE. A map race with a track starts on that route.
     * Otherwise, including a map race whose track is still null, it starts by distance: 10000.7 m
     * is cast to 10000. If reading the distance throws, tracking is not started here.
     */
    private void checkStart(){

        if(trackingPayload==null || trackingPayload.getEvent()==null) return;

        if(trackingStatus!=null && trackingStatus == CVTrackingStatus.IDLE) {
            if (haveMap()) {

                if(track!=null) {
                    trackingService.startTracking(this.track);
                    return;
                }
            }
            try {
                long distance = (long) this.trackingPayload.getEvent().getDistanceInMeters().doubleValue();
                trackingService.startTracking(distance);
            } catch (Exception exception) { }
        }
    }

    /**
     * Skips the remote call when the payload or event is missing or an event index already exists.
     * Otherwise the race view is populated only after calculateEvent answers asynchronously.
     */
    private void provideAthleteInfo(){

        if(trackingPayload==null || this.trackingPayload.getEventIndex()!=null || trackingPayload.getEvent()==null) {
            provideRace();
            return;
        }

        virtualRacesService.calculateEvent(trackingPayload.getAppId(), trackingPayload.getRaceSlug(), trackingPayload.getEvent().getDistanceInMeters().floatValue(), trackingPayload.getEvent().getName(),
                new Inscription(trackingPayload.getInscription()), new Point(), new UnifiedDefaultCallback<CalculatedEventResponse>() {
            @Override
            public void onResult(boolean success, CalculatedEventResponse entity, String error, int statusCode) {

                // Uses the returned data as the index only when it is non-empty, and falls back to
                // the event name on failure or empty data.
                if(success && entity!=null && entity.getData()!=null && entity.getData().length() > 0) {
                    trackingPayload.setEventIndex(entity.getData());
                }else{
                    trackingPayload.setEventIndex(trackingPayload.getEvent().getName());
                }

                // Stores the updated payload in the service, so a later load finds the index set
                // and skips the call.
                trackingService.setTrackingPayload(trackingPayload);

                provideRace();
            }
        });
    }

    private final CVTrackingServiceListener listener;

    /**
     * Registers for updates, asks the service for the current status, and marks the tracker view
     * as shown on the app singleton. onDestroy clears that mark.
     */
    public void onResume() {

        trackingService.registerListener(listener);
        trackingService.getTrackingStatus(null);
        ViewVirtualApp.getInstance().setTrackerView(true);
    }
    public void onPause(){
        trackingService.unregisterListener(listener);
        // Passing null removes every pending callback and message on the handler.
        handler.removeCallbacksAndMessages(null);
    }

    public void onDestroy() {
        ViewVirtualApp.getInstance().setTrackerView(false);
    }

    public CVTrackingStatus getTrackingStatus() {
        return trackingStatus;
    }

    private void provideRace(){

        // Takes the event map as the track only in map mode and only if no track is set yet.
        if(haveMap() && track==null && trackingPayload.getEvent()!=null && trackingPayload.getEvent().getMap()!=null && trackingPayload.getEvent().getMap().getRoute().size() > 0)
            track = trackingPayload.getEvent().getMap();

        populateRace();
    }

    // Virtual mode 2 is the map mode
    public boolean haveMap(){
        // Needs the map mode flag and a non-empty route. A map-mode event with a missing or empty
        // route counts as a distance race everywhere haveMap is used.
        return trackingPayload!=null &&
                trackingPayload.getEvent()!=null && trackingPayload.getEvent().hasVirtualMode(CVEvent.VIRTUAL_MODE_WITH_MAP) &&
                trackingPayload.getEvent().getMap()!=null && trackingPayload.getEvent().getMap().getRoute()!=null && trackingPayload.getEvent().getMap().getRoute().size() > 0;
    }

    protected void populateRace() {
                // Runs checkStart before the payload check. checkStart does its own null check, so
                // a missing payload is safe here.
                checkStart();
        if(trackingPayload==null || trackingPayload.getEvent()==null) return;

        // 2: map race, 3: distance race
        int raceType;
        // raceType follows only the mode flag, while haveMap also needs a route. A map-mode event
        // with no route therefore reports raceType VIRTUAL_MODE_WITH_MAP with haveMap false.
        if((!(getTrackingPayload().getEvent().hasVirtualMode(CVEvent.VIRTUAL_MODE_WITH_MAP))))
            raceType = CVEvent.VIRTUAL_MODE_WITHOUT_MAP;
        else
            raceType = CVEvent.VIRTUAL_MODE_WITH_MAP;

        onViewEventListener.onPopulateRace(raceType, haveMap());
    }

    public CVTrackingPayload getTrackingPayload() {
        return trackingPayload;
    }

    public CVMap getTrack() {
        return track;
    }

    public boolean onBackPressed() {

        // Returns false, so back is not handled, during the three active tracking states. In any
        // other state it stops tracking and returns true.
        if(trackingStatus == CVTrackingStatus.TRACKING || trackingStatus == CVTrackingStatus.TRACKING_WARNING_GPS || trackingStatus == CVTrackingStatus.TRACKING_WARNING_OUT_OF_MAP)
            return false;
        trackingService.stopTracking(true);
        return true;
    }

    public boolean stopTracking(boolean applicationRelaunched) {

        if(applicationRelaunched){
            trackingService.stopTracking(true);
            return true;
        }else{

            // A race with a non-zero distance that is not training is stopped with true. Training,
            // or a distance of 0, calls endTracking and returns false.
            if(trackingPayload.getEvent().getDistanceInMeters().floatValue()!=0 && !trackingPayload.isTraining()) {
                trackingService.stopTracking(true);
                return true;
            }else {
                trackingService.endTracking();
                return false;
            }
        }
    }

    protected void populateTrackingStatus(){
        // checkStart runs on every update, so an IDLE status starts tracking even though IDLE has
        // no case below.
        checkStart();
        if( lastTrackingStatusProcessed!= trackingStatus) {
            lastTrackingStatusProcessed = trackingStatus;

            // Statuses without a case, such as IDLE, produce no view callback. Both failure states
            // end in trackingError, and both OK states end in trackingDone.
            switch (trackingStatus) {

                case WARMING_UP_GPS:
                    onViewEventListener.onStatusWarmingUp();
                    break;
                case READY_TO_GO:
                    if (haveMap())
                        onViewEventListener.onStatusReadyToGoToMap();
                    else
                        onViewEventListener.onStatusReadyToGoToDistance();
                    break;
                case READY_TO_GO_TO_START:
                    onViewEventListener.onStatusReadyToGoToStart();
                    break;
                case MOVING_TO_START_POSITION:
                    onViewEventListener.onStatusMovingToStart();
                    break;
                case TRACKING:
                    if (haveMap())
                        onViewEventListener.onStatusTrackingByMap();
                    else
                        onViewEventListener.onStatusTrackingByDistance();
                    break;
                case TRACKING_WARNING_GPS:
                    if (haveMap())
                        onViewEventListener.onStatusWarningByMap(true);
                    else
                        onViewEventListener.onStatusWarningByDistance(true);
                    break;
                case TRACKING_WARNING_OUT_OF_MAP:
                    onViewEventListener.onStatusWarningOutOfMap();
                    break;
                case TRACKING_ERROR:
                case END_OF_TRACKING_KO:
                    trackingError();
                    break;
                case END_OF_TRACKING_OK_WARNING:
                case END_OF_TRACKING_OK:
                    trackingDone();
                    break;
            }
        }
    }

    private void trackingError(){

        // Stops tracking with false before telling the view about the error.
        trackingService.stopTracking(false);
        onViewEventListener.onTrackingError();
    }

    /**
     * Stops tracking, then fetches the last tracked list asynchronously. The view hears of it only
     * when the call succeeds with a non-null list.
     */
    protected void trackingDone(){

        trackingService.stopTracking(false);

        trackingService.getLastTrackedList(new UnifiedDefaultCallback<CVTrackList>() {
            @Override
            public void onResult(boolean success, CVTrackList entity, String error, int statusCode) {
                if(success && entity!=null)
                    onViewEventListener.onTrackingDone(entity);
            }
        });
    }

    public void go() {
        trackingService.go();
    }
}
