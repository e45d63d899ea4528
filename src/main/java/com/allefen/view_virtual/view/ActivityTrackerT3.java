/*
 * Acts as the listener of a ViewControllerActionTracker, which owns the tracking logic. Each
 * status or data callback is routed to one of the three fragment fields, and show() keeps only one
 * of them visible. init needs those fields already set, which ActivityTrackerT3_ does from the
 * layout before calling it. init also registers the listener before starting the controller.
 * Lifecycle events, back presses and stop requests are passed to the controller, whose answers
 * decide whether the screen closes.
 */
package com.allefen.view_virtual.view;

import android.content.Intent;
import android.location.Location;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.allefen.core_proxy.model.race.CVLatLng;
import com.allefen.core_virtual.model.CVTrackingStatus;
import com.allefen.core_virtual.model.tracking.CVTrackList;
import com.allefen.core_virtual.model.tracking.CVTrackingPayload;
import com.allefen.core_virtual.service.feedback.CVFeedbackService;
import com.allefen.view_virtual.R;
import com.allefen.view_virtual.ViewVirtualApp;
import com.allefen.view_virtual.view.fragment.FragmentTrackingT2;
import com.allefen.view_virtual.view.fragment.FragmentTrackingT3;
import com.allefen.view_virtual.view.fragment.FragmentWarmingGPS;
import com.allefen.view_virtual.view.viewcontroller.ViewControllerActionTracker;
import com.allefen.view_virtual.view.viewcontroller.ViewControllerActionTracker_;

import javax.inject.Inject;

/**
 * The tracking screen: warms up the GPS (FragmentWarmingGPS), then follows the run on the map
 * (FragmentTrackingT2) or by distance (FragmentTrackingT3), all three declared in its layout and
 * shown one at a time as ViewControllerActionTracker reports the tracking status. At the end it
 * opens ActivityTrackingDone or ActivityTrackingError and hands their answer back to its caller
 * under the activitytrackert3: keys.
 */
public class ActivityTrackerT3 extends AppCompatActivity implements ViewControllerActionTracker.OnViewEventListener {

    /**
     * These are the keys the caller reads from this screen's result Intent, filled in
     * onRequestCodeTrackingDone.
     */
    public static final String EXTRA_ACTION = "activitytrackert3:action";
    public static final String EXTRA_ATHLETE_ID = "activitytrackert3:athlete_id";
    public static final String EXTRA_RACE_SLUG = "activitytrackert3:raceSlug";
    public static final String EXTRA_EVENT_NAME = "activitytrackert3:eventCopName";

    /**
     * Matched in ActivityTrackerT3_.onActivityResult to hand ActivityTrackingDone's answer to
     * onRequestCodeTrackingDone.
     */
    protected static final int REQUEST_CODE_TRACKING_DONE = 47;

    @Inject
    protected CVFeedbackService feedbackService;

    /**
     * Set by ActivityTrackerT3_.onViewChanged before init runs; null until then.
     */
    protected FragmentWarmingGPS fragmentWarmingGPS;
    protected FragmentTrackingT2 fragmentTrackingT2;
    protected FragmentTrackingT3 fragmentTrackingT3;

    /**
     * Null until init runs, which is why onDestroy checks it.
     */
    private ViewControllerActionTracker viewController;

    protected void init() {
        // The app component fills the @Inject field feedbackService before anything else here
        // runs.
        ViewVirtualApp.getInstance().getAppComponent().inject(this);
        viewController = ViewControllerActionTracker_.getInstance_(this);
        // The listener is set before viewController.init below, so callbacks the controller fires
        // while starting reach this activity.
        viewController.setOnViewEventListener(this);
        fragmentWarmingGPS.setOnGoButtonClickedListener(view -> onWarmingGo());
        // The map fragment's Go starts tracking directly, while the warming fragment's Go passes
        // through onWarmingGo.
        fragmentTrackingT2.setOnGoButtonClickListener(view -> viewController.go());
        // The warming fragment is shown before the controller starts, so the GPS wait is the first
        // thing on screen.
        show(fragmentWarmingGPS);
        viewController.init(getString(R.string.display_language));
    }

    private void onWarmingGo() {
        // With a map, the user first sees the map fragment in its ready state and starts from that
        // fragment's own Go button. Without a map, tracking starts at once.
        if (viewController.haveMap()) {
            show(fragmentTrackingT2);
            fragmentTrackingT2.onStatusReadyToGo();
        } else {
            viewController.go();
        }
    }

    /**
     * Hides all three, then shows the one that is the same object as the argument; any other
     * object leaves all three hidden.
     */
    private void show(Object fragment) {
        fragmentWarmingGPS.hide();
        fragmentTrackingT2.hide();
        fragmentTrackingT3.hide();
        if (fragment == fragmentWarmingGPS) fragmentWarmingGPS.show();
        if (fragment == fragmentTrackingT2) fragmentTrackingT2.show();
        if (fragment == fragmentTrackingT3) fragmentTrackingT3.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        viewController.onResume();
    }

    @Override
    protected void onPause() {
        // The controller is paused before the activity's own pause work, the reverse of the order
        // in onResume.
        viewController.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (viewController != null) viewController.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The controller decides; when it returns false the back press is consumed and the screen
        // stays open.
        if (viewController.onBackPressed()) {
            super.onBackPressed();
        }
    }

    public void setSoundEnabled(boolean enabled) {
        viewController.setSoundEnabled(enabled);
    }

    public boolean isWorkout() {
        CVTrackingPayload payload = viewController.getTrackingPayload();
        // False until the controller has a payload.
        return payload != null && payload.isTraining();
    }

    /**
     * discard true drops the session and closes; false ends it, and the end of tracking then opens
     * ActivityTrackingDone (a race with a distance is dropped either way).
     */
    public void stopTracking(boolean discard) {
        // Only a true answer closes the screen here, with RESULT_CANCELED and no data.
        if (viewController.stopTracking(discard)) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onPopulateRace(int raceType, boolean haveMap) {
        // The payload is used without a null check, so the controller must hold one before this
        // callback. The warming fragment always gets the race, and only the fragment matching
        // haveMap is populated.
        CVTrackingPayload payload = viewController.getTrackingPayload();
        fragmentWarmingGPS.populateRace(payload.getEvent(), payload.getRaceSlug(), raceType, payload.getRaceId(), viewController.getTrack(), payload);
        if (haveMap) {
            fragmentTrackingT2.populateRace(payload.getEvent(), payload.getRaceSlug(), payload.getRaceId(), viewController.getTrack(), payload);
        } else {
            fragmentTrackingT3.populateRace(payload.getEvent());
        }
    }

    @Override
    public void onPopulateLocation(Location location, CVLatLng lastPos, long pointsCleared) {
        // Null fixes are dropped, and the map fragment gets positions only when the controller has
        // a map.
        if (location == null) return;
        fragmentWarmingGPS.populateLocation(location);
        if (viewController.haveMap()) {
            fragmentTrackingT2.populateLocation(location, lastPos, pointsCleared);
        }
    }

    @Override
    public void onPopulateTrackingByMap(long utcTimeStart, double distanceTraveled, double pace100m) {
        fragmentTrackingT2.populateTracking(utcTimeStart, distanceTraveled, pace100m);
    }

    @Override
    public void onPopulateTrackingByDistance(long utcTimeStart, double distanceTraveled, double pace100m, double distanceProgress) {
        fragmentTrackingT3.populateTracking(utcTimeStart, distanceTraveled, pace100m, distanceProgress);
    }

    @Override
    public void onStatusWarmingUp() {
        show(fragmentWarmingGPS);
        fragmentWarmingGPS.setStatus(CVTrackingStatus.WARMING_UP_GPS);
    }

    @Override
    public void onStatusReadyToGoToStart() {
        fragmentWarmingGPS.setStatus(CVTrackingStatus.READY_TO_GO_TO_START);
    }

    @Override
    public void onStatusReadyToGoToMap() {
        // Map and distance races both show READY_TO_GO here; haveMap in onWarmingGo chooses which
        // fragment follows.
        fragmentWarmingGPS.setStatus(CVTrackingStatus.READY_TO_GO);
    }

    @Override
    public void onStatusReadyToGoToDistance() {
        fragmentWarmingGPS.setStatus(CVTrackingStatus.READY_TO_GO);
    }

    @Override
    public void onStatusMovingToStart() {
        // Moving to the start point is always shown on the map fragment.
        show(fragmentTrackingT2);
        fragmentTrackingT2.onStatusMovingToStart();
    }

    @Override
    public void onStatusTrackingByMap() {
        show(fragmentTrackingT2);
        fragmentTrackingT2.onStatusTracking();
    }

    @Override
    public void onStatusTrackingByDistance() {
        show(fragmentTrackingT3);
        fragmentTrackingT3.setStatus(CVTrackingStatus.TRACKING);
    }

    @Override
    public void onStatusWarningByMap(boolean healthCard) {
        fragmentTrackingT2.onStatusWarningAccuracy();
    }

    @Override
    public void onStatusWarningByDistance(boolean healthCard) {
        fragmentTrackingT3.setStatus(CVTrackingStatus.TRACKING_WARNING_GPS);
    }

    @Override
    public void onStatusWarningOutOfMap() {
        fragmentTrackingT2.onStatusWarningOutOfMap();
    }

    @Override
    public void onFail(int error, boolean finish) {
        // The toast shows for every error code; only finish set to true closes the screen.
        Toast.makeText(this, R.string.error_occurred, Toast.LENGTH_SHORT).show();
        if (finish) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onTrackingError() {
        // The error screen is started without asking for a result, and this screen closes as
        // cancelled at once.
        ActivityTrackingError_.intent(this).start();
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onTrackingDone(CVTrackList lastTrackedList) {
        // Started for a result, so this screen stays open until onRequestCodeTrackingDone gets the
        // answer.
        ActivityTrackingDone_.intent(this).startForResult(REQUEST_CODE_TRACKING_DONE);
    }

    /**
     * Passes ActivityTrackingDone's answer on under this screen's keys.
     */
    protected void onRequestCodeTrackingDone(int resultCode, Intent data) {
        Intent result = new Intent();
        // Trace: RESULT_OK with no action extra gives ACTION_TRAININGS, so the result holds only
        // EXTRA_ACTION. A cancel, or null data, gives RESULT_CANCELED with no Intent.
        if (resultCode == RESULT_OK && data != null) {
            CVTrackingPayload payload = viewController.getTrackingPayload();
            int action = data.getIntExtra(ActivityTrackingDone.EXTRA_ACTION, ActivityTrackingDone.ACTION_TRAININGS);
            result.putExtra(EXTRA_ACTION, action);
            // The athlete id is forwarded only for ACTION_ATHLETE_DETAIL with an id present, and
            // the race slug and event only when a payload exists.
            if (action == ActivityTrackingDone.ACTION_ATHLETE_DETAIL && data.hasExtra(ActivityTrackingDone.EXTRA_ATHLETE_ID)) {
                result.putExtra(EXTRA_ATHLETE_ID, data.getStringExtra(ActivityTrackingDone.EXTRA_ATHLETE_ID));
                if (payload != null) {
                    result.putExtra(EXTRA_RACE_SLUG, payload.getRaceSlug());
                    // EXTRA_EVENT_NAME carries the payload's event index.
                    result.putExtra(EXTRA_EVENT_NAME, payload.getEventIndex());
                }
            }
            setResult(RESULT_OK, result);
        } else {
            setResult(RESULT_CANCELED);
        }
        // Finishes in every branch, so the caller always gets a result.
        finish();
    }
}
