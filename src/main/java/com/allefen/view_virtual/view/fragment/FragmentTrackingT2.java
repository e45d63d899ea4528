/*
 * Drives a race tracking screen: a navigation map, a distance-to-start hint with a directions
 * shortcut, a Go button, a live statistics bar and a stop button, plus banners for poor GPS
 * accuracy and leaving the route. The host calls init, then populateRace, then one of the
 * onStatus… methods whenever the tracking state changes. Each status method sets map layers and
 * view mode and then calls configUI, which decides which widgets are visible. Widget visibility
 * also serves as state: populateLocation reads it back through isTracking and isInWarning to
 * decide where the marker goes. Stop, sound and close actions are handed to the host
 * ActivityTrackerT3.
 */
package com.allefen.view_virtual.view.fragment;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.model.LatLng;
import com.allefen.core_commons.base.utils.DateTimeUtils;
import com.allefen.core_proxy.model.race.CVEvent;
import com.allefen.core_proxy.model.race.CVLatLng;
import com.allefen.core_proxy.model.race.CVMap;
import com.allefen.core_virtual.model.tracking.CVTrackingPayload;
import com.allefen.core_virtual.util.DistanceUtils;
import com.allefen.core_virtual.util.LocationUtils;
import com.allefen.view_commons.view.widget.ModalAsk;
import com.allefen.view_virtual.R;
import com.allefen.view_virtual.ViewVirtualApp;
import com.allefen.view_virtual.service.VVAnalyticsService;
import com.allefen.view_virtual.utils.MapUtils;
import com.allefen.view_virtual.view.ActivityTrackerT3;
import com.allefen.view_virtual.view.widget.AnimatedButton;
import com.allefen.view_virtual.view.widget.CameraButton;
import com.allefen.view_virtual.view.widget.GPSSignalLite;
import com.allefen.view_virtual.view.widget.NavigationMap;
import com.allefen.view_virtual.view.widget.StopButton;

import javax.inject.Inject;

/**
 * The status, populate and click methods use the protected widget fields without null checks,
 * apart from navigateMap, toolbarLayout and textViewRaceTime in a few places. Those widgets must
 * therefore be assigned before any of these methods run.
 */
public class FragmentTrackingT2 extends FragmentSelfieAbstract {

    /**
     * Carries the result of a pre-action check back to this fragment; onConfirmation starts the Go
     * sequence only when the result is true.
     */
    public interface OnConfirmationListener {
        void onResult(boolean confirmed);
    }

    /**
     * Lets a host step in before Go takes effect; it receives a callback and may answer later, and
     * if it never calls onResult the Go action never fires.
     */
    public interface OnPreActionListener {
        void onPreAction(OnConfirmationListener listener);
    }

    // Infraestructure

    @Inject protected VVAnalyticsService analyticsService;

    /**
     * Created in init and used only by populateTime for its one-second refresh of the race clock.
     */
    private Handler handler;

    // Widgets

    protected View toolbarLayout;
    protected View statisticsLayout;
    protected TextView textViewRaceTimeTitle;
    protected TextView textViewRaceTime;
    protected TextView textViewCurrentDistanceTitle;
    protected TextView textViewCurrentDistance;
    protected TextView textViewCurrentPaceTitle;
    protected TextView textViewCurrentPace;

    protected TextView title3;

    protected NavigationMap navigateMap;
    protected ImageView directionsButton;
    protected TextView textViewDistance;
    protected TextView textViewDirectionsInfo;
    protected StopButton stopButton;
    protected TextView textViewStopButtonInfo;
    protected TextView textViewAllSet;
    protected AnimatedButton buttonGo;
    protected ProgressBar raceProgressBar;
    protected View shadeView;

    protected GPSSignalLite gpsIcon;
    protected TextView textViewWarningGPS;
    protected TextView textViewWarningOutOfMap;

    protected ImageView soundButton;
    protected CameraButton camera;

    // Data

    private String raceSlug;
    private String raceId;

    /**
     * Kept for the camera flow, where getImageOwner and getImageComment read it; it stays null
     * until populateRace runs.
     */
    private CVTrackingPayload payload;

    // Data - Sound

    private boolean soundEnabled = true;

    /**
     * First route point as a Location, used for the "meters to the start" text and the navigation
     * intent; it stays null when the route is empty, which turns both off.
     */
    private android.location.Location startLocation;

    /**
     * Receives the Go click, which buttonGoClickedAux passes on with a null view once the button
     * animation finishes.
     */
    private View.OnClickListener onGoButtonClickListener = null;
    private OnPreActionListener onGoButtonPreClickListener = null;

    /**
     * Must run before the other methods, because it injects analyticsService, which every click
     * handler and populateRace use, and creates the handler that populateTime needs.
     */
    protected void init() {
        ViewVirtualApp.getInstance().getAppComponent().inject(this);

        gpsIcon.setGPSRunning(true);

        this.handler = new Handler();
    }

    public void hide() {
        if (getView() != null) getView().setVisibility(View.GONE);
    }

    /**
     * The map is filled the first time the fragment is shown after prePopulateMap; isPopulated
     * stops it from being filled again on later shows.
     */
    public void show() {
        if (getView() != null) getView().setVisibility(View.VISIBLE);

        if (navigateMap != null && !navigateMap.isPopulated()) {
            navigateMap.populateMap();
        }
    }

    /**
     * The first route point becomes the start location and start marker, and the bearing from
     * point 0 to point 1 orients that marker. For example, a one-point route keeps bearing 0, and
     * a route whose second point lies due east of the first gives about 90.
     */
    public void populateRace(CVEvent race, String eventSlug, String raceId, CVMap map, CVTrackingPayload payload) {
        title3.setText(race.getName());

        this.raceSlug = eventSlug;
        this.raceId = raceId;
        this.payload = payload;

        LatLng poiStartPos = null;
        int startBearing = 0;
        if (map != null && map.getRoute() != null && map.getRoute().size() > 0) {
            this.startLocation = MapUtils.toLocation(map.getRoute().get(0));

            poiStartPos = MapUtils.toLatLng(map.getRoute().get(0));

            if (map.getRoute().size() > 1) {
                startBearing = (int) LocationUtils.getDegreesBetweenPoints(map.getRoute().get(0), map.getRoute().get(1));
            }
        }
        // Records the race and event identifiers before the screen event, so the screen event is
        // linked to them.
        this.analyticsService.currentRaceAndEvent(raceId, race.getId());
        this.analyticsService.screenTrackingT2();

        // These are the same map layers that onStatusReadyToGo and onStatusMovingToStart set:
        // start marker on, good-location marker and go-back line off.
        this.navigateMap.setStartPOI(poiStartPos, startBearing);
        this.navigateMap.setStartPOIVisible(true);
        this.navigateMap.setGoodLocationPOIVisible(false);
        this.navigateMap.setGoBackLineVisible(false);
        // Only prepares the map here; show completes it through populateMap.
        this.navigateMap.prePopulateMap(getChildFragmentManager(), MapUtils.toLatLng(map));
    }

    /**
     * Clears the camera badge and passes the race identifiers and the payload-derived owner and
     * comment to the inherited selfie flow.
     */
    protected void cameraClicked() {
        this.analyticsService.eventTrackingT2camera();
        this.camera.showBadge(false);
        this.cameraButtonClicked(raceSlug, raceId, "", getImageOwner(payload), getImageComment(payload));
    }

    /**
     * While tracking without a warning, the marker is placed on the matched route point
     * (goodLocation). Otherwise it shows the raw fix. Accuracy and bearing always come from
     * myLocation.
     */
    public void populateLocation(android.location.Location myLocation, CVLatLng goodLocation, long cumulativeTimeDiff) {
        if (isTracking() && !isInWarning() && goodLocation != null) {
            this.navigateMap.setLocationMarker(MapUtils.toLatLng(goodLocation), myLocation.getAccuracy(), myLocation.getBearing());
        } else {
            this.navigateMap.setLocationMarker(MapUtils.toLatLng(myLocation), myLocation.getAccuracy(), myLocation.getBearing());
        }

        // Out-of-route example: tracking with the out-of-map banner visible and a known good point
        // draws a line from the raw position back to that point.
        if (isTracking() && isInWarning() && goodLocation != null) {
            this.navigateMap.setGoBackLine(MapUtils.toLatLng(myLocation), MapUtils.toLatLng(goodLocation));
        }

        this.navigateMap.setCameraBearing((int) myLocation.getBearing());

        // The distance is rounded to whole meters before metersToHuman formats it. The text is
        // made visible only while the directions button is visible, which configUI allows only in
        // the moving-to-start state.
        if (startLocation != null) {
            this.textViewDistance.setText(getString(R.string.vv_you_are_x_meters_to_the_start, DistanceUtils.metersToHuman(Math.round(DistanceUtils.distance(myLocation, startLocation)))));

            if (directionsButton.getVisibility() == View.VISIBLE) {
                textViewDistance.setVisibility(View.VISIBLE);
            }
        }

        // The good-location marker is updated even with null, but cleared route points advance
        // only when a matched point exists.
        this.navigateMap.setGoodLocationPOI(goodLocation);
        if (goodLocation != null) {
            this.navigateMap.setPointsCleared(cumulativeTimeDiff, goodLocation);
        }
    }

    /**
     * Opens turn-by-turn walking navigation (mode=w) to the start in the Google Maps app.
     * resolveActivity prevents a launch when no matching activity exists, and other errors are
     * only printed.
     */
    protected void directionsButtonClicked() {
        this.analyticsService.eventTrackingT2directions();

        if (this.startLocation != null) {
            try {
                Uri gmmIntentUri = Uri.parse("google.navigation:q=" + this.startLocation.getLatitude() + "," + this.startLocation.getLongitude()+"&mode=w");
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                mapIntent.setPackage("com.google.android.apps.maps");
                Context context = getContext();

                if (context != null && context.getPackageManager().resolveActivity(mapIntent, 0) != null) {
                    startActivity(mapIntent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }



    /**
     * Logs the close event under the runtime class name, then leaves through the activity's back
     * handling.
     */
    protected void closeClicked() {
        this.analyticsService.eventClose(getClass().getSimpleName());

        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }


    /**
     * Toggles sound, swaps the icon, and forwards the new flag to the host; the cast requires the
     * host activity to be an ActivityTrackerT3.
     */
    protected void soundButtonClicked() {
        this.analyticsService.eventTrackingT2sound();

        soundEnabled = !soundEnabled;

        if (soundEnabled) {
            soundButton.setImageResource(R.drawable.vv_ic_volume_up_24);
        } else {
            soundButton.setImageResource(R.drawable.vv_ic_volume_off_24);
        }

        ((ActivityTrackerT3) getActivity()).setSoundEnabled(soundEnabled);
    }


    /**
     * The Go event is logged before any pre-action check, so it is recorded even when the check
     * later declines.
     */
    protected void buttonGoClicked() {
        this.analyticsService.eventTrackingT2go();

        if (this.onGoButtonPreClickListener != null) {
            this.onGoButtonPreClickListener.onPreAction(this::onConfirmation);
        } else {
            buttonGoClickedAux();
        }
    }

    public void setOnGoButtonPreClickListener(OnPreActionListener listener) {
        this.onGoButtonPreClickListener = listener;
    }

    private void onConfirmation(boolean authorized) {
        if (authorized) {
            buttonGoClickedAux();
        }
    }

    /**
     * Delays the registered click until the drawable animation completes, so the host reacts only
     * after the visual feedback ends.
     */
    private void buttonGoClickedAux() {
        buttonGo.startDrawableAnimation(() -> {
            if (onGoButtonClickListener != null) onGoButtonClickListener.onClick(null);
        });
    }

    /**
     * Shows only the "all set" text and the Go button, with the shade visible and the statistics
     * bar hidden.
     */
    public void onStatusReadyToGo() {
        this.showStatisticsBar(false);
        this.navigateMap.setStartPOIVisible(true);
        this.navigateMap.setGoodLocationPOIVisible(false);
        this.navigateMap.setGoBackLineVisible(false);
        this.navigateMap.setViewMode(NavigationMap.ViewMode.FOCUS_TO_LOCATIONS_2D);
        this.configUI(false, true, false, false, false);
    }

    /**
     * Shows only the distance and directions widgets, with the "all set" text and the Go button
     * hidden.
     */
    public void onStatusMovingToStart() {
        this.showStatisticsBar(false);
        this.navigateMap.setStartPOIVisible(true);
        this.navigateMap.setGoodLocationPOIVisible(false);
        this.navigateMap.setGoBackLineVisible(false);
        this.navigateMap.setViewMode(NavigationMap.ViewMode.FOCUS_TO_LOCATIONS_2D);
        this.configUI(true, false, false, false, false);
    }

    /**
     * When showing the bar, the map's top margin can only match the toolbar height after layout,
     * so a one-shot global-layout listener sets it and then removes itself. For example, a 120 px
     * toolbar gives the map a 120 px top margin. Layout params are reassigned only when the margin
     * actually changes.
     */
    private void showStatisticsBar(boolean show) {
        if (show) {
            toolbarLayout.setBackgroundColor(Color.BLACK);
            toolbarLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    FrameLayout.LayoutParams mapLayoutParams = (FrameLayout.LayoutParams) navigateMap.getLayoutParams();
                    if (mapLayoutParams.topMargin != toolbarLayout.getHeight()) {
                        mapLayoutParams.topMargin = toolbarLayout.getHeight();
                        navigateMap.setLayoutParams(mapLayoutParams);
                    }

                    toolbarLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });

            this.statisticsLayout.setVisibility(View.VISIBLE);
        } else {
            toolbarLayout.setBackgroundColor(Color.TRANSPARENT);
            this.statisticsLayout.setVisibility(View.GONE);

            FrameLayout.LayoutParams mapLayoutParams = (FrameLayout.LayoutParams) navigateMap.getLayoutParams();
            if (mapLayoutParams.topMargin != 0) {
                mapLayoutParams.topMargin = 0;
                navigateMap.setLayoutParams(mapLayoutParams);
            }
        }
    }

    public void setOnGoButtonClickListener(View.OnClickListener listener) {
        this.onGoButtonClickListener = listener;
    }

    /**
     * Hides the start marker and switches the map to a 3D view that follows the runner, with only
     * the stop controls shown.
     */
    public void onStatusTracking() {
        this.showStatisticsBar(true);

        this.navigateMap.setStartPOIVisible(false);
        this.navigateMap.setGoodLocationPOIVisible(false);
        this.navigateMap.setGoBackLineVisible(false);
        this.navigateMap.setViewMode(NavigationMap.ViewMode.FOCUS_MY_LOCATION_3D);
        this.configUI(false, false, true, false, false);
    }

    /**
     * Each status method calls showStatisticsBar before this method, so statisticsLayout's
     * visibility is already current when the toolbar colour is chosen. Any warning gives the error
     * colour; otherwise a visible bar gives the normal colour and a hidden bar gives a transparent
     * toolbar. The directions button becomes INVISIBLE rather than GONE, and the shade is shown
     * exactly when the stop button is hidden.
     */
    private void configUI(boolean showDistanceAndDirections, boolean showAllSet, boolean showStopButton, boolean showWarningGPS, boolean showWarningOutOfMap) {
        this.textViewDistance.setVisibility(showDistanceAndDirections ? View.VISIBLE : View.GONE);
        this.directionsButton.setVisibility(showDistanceAndDirections ? View.VISIBLE : View.INVISIBLE);
        // Keeps its space (invisible) while the "all set" state is shown
        this.textViewDirectionsInfo.setVisibility(showDistanceAndDirections ? View.VISIBLE : (showAllSet ? View.INVISIBLE : View.GONE));
        this.textViewAllSet.setVisibility(showAllSet ? View.VISIBLE : View.GONE);
        this.buttonGo.setVisibility(showAllSet ? View.VISIBLE : View.GONE);
        this.stopButton.setVisibility(showStopButton ? View.VISIBLE : View.GONE);
        this.textViewStopButtonInfo.setVisibility(showStopButton ? View.VISIBLE : View.GONE);
        this.shadeView.setVisibility(showStopButton ? View.GONE : View.VISIBLE);
        this.textViewWarningGPS.setVisibility(showWarningGPS ? View.VISIBLE : View.GONE);
        this.textViewWarningOutOfMap.setVisibility(showWarningOutOfMap ? View.VISIBLE :  View.GONE);

        if (toolbarLayout != null) {
            if (showWarningOutOfMap || showWarningGPS) {
                setToolbarLayoutBackground(true);
            } else {
                if (statisticsLayout.getVisibility() == View.VISIBLE) {
                    setToolbarLayoutBackground(false);
                } else {
                    toolbarLayout.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        }
    }

    /**
     * The error background gets white statistic titles; the normal background gets grey titles
     * (0xFF9A9A9A).
     */
    private void setToolbarLayoutBackground(boolean error) {
        if (error) {
            toolbarLayout.setBackgroundResource(R.color.vv_tracking_color_ko);
            this.textViewRaceTimeTitle.setTextColor(Color.WHITE);
            this.textViewCurrentDistanceTitle.setTextColor(Color.WHITE);
            this.textViewCurrentPaceTitle.setTextColor(Color.WHITE);
        } else {
            toolbarLayout.setBackgroundResource(R.color.vv_tracking_color_ok);
            if (getContext() != null) {
                ContextCompat.getColor(getContext(), R.color.grey);
            }
            this.textViewRaceTimeTitle.setTextColor(0xFF9A9A9A);
            this.textViewCurrentDistanceTitle.setTextColor(0xFF9A9A9A);
            this.textViewCurrentPaceTitle.setTextColor(0xFF9A9A9A);
        }
    }

    /**
     * Reads the tracking state from the stop-info label, which configUI shows in the tracking
     * state and in both warning states, so this is also true during warnings.
     */
    private boolean isTracking() {
        return this.textViewStopButtonInfo.getVisibility() == View.VISIBLE;
    }

    /**
     * True while either warning banner is visible, and so only in states that configUI set up with
     * a warning flag.
     */
    private boolean isInWarning() {
        return this.textViewWarningGPS.getVisibility() == View.VISIBLE || this.textViewWarningOutOfMap.getVisibility() == View.VISIBLE;
    }

    /**
     * Keeps the 3D follow view and the stop controls, and adds the GPS banner, which turns the
     * toolbar to the error colour.
     */
    public void onStatusWarningAccuracy() {
        this.showStatisticsBar(true);
        this.navigateMap.setStartPOIVisible(false);
        this.navigateMap.setGoodLocationPOIVisible(false);
        this.navigateMap.setGoBackLineVisible(false);
        this.navigateMap.setViewMode(NavigationMap.ViewMode.FOCUS_MY_LOCATION_3D);
        this.configUI(false, false, true, true, false);
    }

    /**
     * Switches to a 2D view framing the locations, and shows the good-location marker and go-back
     * line so the runner can see the way back to the route.
     */
    public void onStatusWarningOutOfMap() {
        this.showStatisticsBar(true);
        this.navigateMap.setStartPOIVisible(false);
        this.navigateMap.setGoodLocationPOIVisible(true);
        this.navigateMap.setGoBackLineVisible(true);
        this.navigateMap.setViewMode(NavigationMap.ViewMode.FOCUS_TO_LOCATIONS_2D);
        this.configUI(false, false, true, false, true);
    }

    /**
     * Start time in epoch milliseconds; a value of 0 or less makes populateTime show a zero clock.
     */
    private long last_start_time = 0;

    /**
     * Negative distances are shown as 0. Pace uses the supplied value if it is positive, otherwise
     * it is worked out from distance and elapsed time, otherwise "--:--" is shown. For example,
     * pace 0, 1000 m and a start 300000 ms ago call paceToHuman(1000, 300000).
     */
    public void populateTracking(long utc_time_start, double distance, double pace) {
        this.last_start_time = utc_time_start;

        this.textViewCurrentDistance.setText(DistanceUtils.metersToHuman((distance <= 0) ? 0 : distance));

        if (pace > 0) {
            this.textViewCurrentPace.setText(DistanceUtils.paceToHuman(pace));
        } else if (distance > 0 && utc_time_start != 0) {
            this.textViewCurrentPace.setText(DistanceUtils.paceToHuman(distance, System.currentTimeMillis() - utc_time_start));
        } else {
            this.textViewCurrentPace.setText("--:--");
        }

        this.populateTime();
    }

    /**
     * Shows the elapsed time and reposts itself every second while the fragment is visible.
     * Removing pending callbacks first keeps only one tick queued when populateTracking calls this
     * repeatedly. Once the fragment is no longer visible the loop stops until the next
     * populateTracking call.
     */
    private void populateTime() {
        if (this.textViewRaceTime != null) {
            if (this.last_start_time <= 0) {
                this.textViewRaceTime.setText(DateTimeUtils.millisToHuman(0));
            } else {
                this.textViewRaceTime.setText(DateTimeUtils.millisToHuman(System.currentTimeMillis() - this.last_start_time));
            }

            if (isVisible()) {
                this.handler.removeCallbacksAndMessages(null);
                handler.postDelayed(() -> FragmentTrackingT2.this.populateTime(), 1000);
            }
        }
    }

    /**
     * On a locked screen only a toast appears. Otherwise workouts get a save-or-discard dialog and
     * runs get a finish confirmation, and nothing happens when the host is not an
     * ActivityTrackerT3.
     */
    protected void stopButtonClicked() {
        this.analyticsService.eventTrackingT2stop();

        Context context = getContext();
        KeyguardManager keyguardManager = null;

        if (context != null) {
            keyguardManager = (KeyguardManager) getContext().getSystemService(Context.KEYGUARD_SERVICE);
        }

        if (context != null && keyguardManager.inKeyguardRestrictedInputMode()) {
            Toast.makeText(context, R.string.vv_unlock_first, Toast.LENGTH_SHORT).show();
        } else if (getActivity() instanceof ActivityTrackerT3) {
            if (((ActivityTrackerT3) getActivity()).isWorkout()) {
                askDiscardWorkout();
            } else {
                askDiscardRunning();
            }
        }
    }

    /**
     * Passes false to the host's stopTracking, the keep-the-result path used by the workout
     * dialog's save button.
     */
    private void stopTracking() {
        if (getActivity() instanceof ActivityTrackerT3) {
            ((ActivityTrackerT3) getActivity()).stopTracking(false);
        }
    }

    /**
     * Passes true to the host's stopTracking; both dialogs route their discard or confirm choice
     * here.
     */
    private void discardTracking() {
        if (getActivity() instanceof ActivityTrackerT3) {
            ((ActivityTrackerT3) getActivity()).stopTracking(true);
        }
    }

    /**
     * The save button keeps the workout, the neutral button discards it, and no negative button is
     * shown; every button closes the dialog.
     */
    private void askDiscardWorkout() {
        Context context = getContext();
        if (context == null) return;

        new ModalAsk(context, (ViewGroup) getView())
                .setTitle(getString(R.string.vv_have_you_finish_title))
                .setMessage(getString(R.string.vv_have_you_finish_msg))

                .setDismissOnClickButton(true)

                .setPositiveMessage(getString(R.string.vv_save))
                .setOnPositiveClickedListener(this::stopTracking)

                .setNeutralMessage(getString(R.string.vv_discard))
                .setNeutralVisible(true)
                .setOnNeutralClickedListener(this::discardTracking)

                .setNegativeVisible(false)
                .show();
    }

    /**
     * The positive "no" button only closes the dialog, so tracking continues. The neutral "yes"
     * button is this dialog's only route to ending, and it ends through discardTracking.
     */
    private void askDiscardRunning() {
        Context context = getContext();
        if (context == null) return;

        new ModalAsk(context, (ViewGroup) getView())
                .setTitle(getString(R.string.vv_have_you_finish_run_title))
                .setMessage(getString(R.string.vv_have_you_finish_run_msg))

                .setDismissOnClickButton(true)

                .setPositiveMessage(getString(R.string.vv_have_you_finish_run_no))
                .setPositiveVisible(true)
                .setOnPositiveClickedListener(() -> {})

                .setNeutralMessage(getString(R.string.vv_have_you_finish_run_yes))
                .setNeutralVisible(true)
                .setOnNeutralClickedListener(this::discardTracking)

                .setNegativeVisible(false)
                .show();
    }

    /**
     * The map is released before the superclass tears the fragment down.
     */
    @Override
    public void onDestroy() {
        if (navigateMap != null) {
            navigateMap.release();
        }
        super.onDestroy();
    }
}
