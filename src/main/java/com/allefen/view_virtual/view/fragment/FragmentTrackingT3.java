/*
 * Fragment shown while a run or workout is tracked; it displays the race name, elapsed time,
 * distance, pace and race progress, and has a stop button. The host pushes data in through
 * populateRace, setStatus and populateTracking. populateTracking stores the start time, and
 * populateTime then redraws the clock once per second on the Handler for as long as the fragment
 * is visible. Widget fields are filled before init() is called, and init() must run before methods
 * that use handler or analyticsService. Stopping asks for confirmation and then hands control to
 * an ActivityTrackerT3 host.
 */
package com.allefen.view_virtual.view.fragment;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.allefen.core_commons.base.utils.DateTimeUtils;
import com.allefen.core_proxy.model.race.CVEvent;
import com.allefen.core_virtual.model.CVTrackingStatus;
import com.allefen.core_virtual.util.DistanceUtils;
import com.allefen.view_commons.view.widget.ModalAsk;
import com.allefen.view_virtual.R;
import com.allefen.view_virtual.ViewVirtualApp;
import com.allefen.view_virtual.service.VVAnalyticsService;
import com.allefen.view_virtual.view.ActivityTrackerT3;

import javax.inject.Inject;

public class FragmentTrackingT3 extends Fragment {

    /**
     * Created in init(); populateTime posts its one-second refresh on it.
     */
    private Handler handler;

    @Inject
    protected VVAnalyticsService analyticsService;
    protected TextView title2;
    protected View gpsIcon;
    protected TextView textViewTime;
    protected TextView textViewDistance;
    protected TextView textViewPace;
    protected ProgressBar raceProgressBar;
    protected View layoutWarning;
    /**
     * Start time in epoch milliseconds from the last populateTracking call; it stays -1 until
     * then, and any value of 0 or below makes the clock show zero.
     */
    protected long last_start_time = -1;
    private double raceDistance = 1;

    /**
     * Must run before populateRace, populateTracking or stopButtonClicked, which rely on
     * analyticsService or handler; a second call creates a new Handler and injects again.
     */
    protected void init() {
        handler = new Handler();
        // Fills the @Inject field analyticsService through the application's Dagger component.
        ViewVirtualApp.getInstance().getAppComponent().inject(this);
    }

    public void hide() {
        if (getView() != null) {
            getView().setVisibility(View.GONE);
        }
        animateGpsIcon(false);
    }

    public void show() {
        if (getView() != null) {
            getView().setVisibility(View.VISIBLE);
        }
    }

    public void populateRace(CVEvent raceEvent) {
        // A null event still records the screen view; only the event id report and the title
        // update are skipped.
        if (raceEvent != null) {
            analyticsService.currentRaceAndEvent(null, raceEvent.getId());
        }
        analyticsService.screenTrackingT3();
        if (title2 != null
            && raceEvent != null) {
            title2.setText(raceEvent.getName());
        }
    }

    private void animateGpsIcon(boolean animate) {
        if (gpsIcon == null) {
            return;
        }
        if (animate) {
            // fade_out with an INFINITE repeat count makes the icon blink once per second until
            // hide() cancels it; calling this again restarts the animation.
            Animation alphaAnimation = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
            alphaAnimation.setDuration(1000);
            alphaAnimation.setRepeatCount(Animation.INFINITE);
            gpsIcon.startAnimation(alphaAnimation);
        } else {
            Animation animation = gpsIcon.getAnimation();
            if (animation != null) {
                animation.cancel();
            }
        }
    }

    // BUTTONS
    protected void stopButtonClicked() {
        analyticsService.eventTrackingT3stop();
        Context context = getContext();
        // The keyguard manager is fetched only when a context exists, and the check below reads it
        // only in that same case thanks to the short-circuit &&.
        KeyguardManager myKM = context != null ? (KeyguardManager) getContext().getSystemService(Context.KEYGUARD_SERVICE) : null;
        // While the screen is locked, the user gets a toast asking to unlock instead of the stop
        // dialog.
        if (context != null
            && myKM.inKeyguardRestrictedInputMode()) {
            Toast.makeText(context, R.string.vv_unlock_first, Toast.LENGTH_SHORT).show();
        } else if (getActivity() instanceof ActivityTrackerT3) {
            boolean isWorkout = ((ActivityTrackerT3) getActivity()).isWorkout();
            if (isWorkout) {
                askDiscardWorkout();
            } else {
                askDiscardRunning();
            }
        }
    }

    private void stopTracking() {
        // Differs from discardTracking only in the flag passed to the host's stopTracking: false
        // here, true there.
        if (getActivity() instanceof ActivityTrackerT3) {
            ((ActivityTrackerT3) getActivity()).stopTracking(false);
        }
    }

    private void discardTracking() {
        if (getActivity() instanceof ActivityTrackerT3) {
            ((ActivityTrackerT3) getActivity()).stopTracking(true);
        }
    }

    private void askDiscardWorkout() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        // Workout dialog: the positive button saves through stopTracking, and the neutral button
        // discards through discardTracking.
        new ModalAsk(context, (ViewGroup) getView())
            .setTitle(getString(R.string.vv_have_you_finish_title))
            .setMessage(getString(R.string.vv_have_you_finish_msg))
            .setDismissOnClickButton(true)
            .setPositiveMessage(getString(R.string.vv_save))
            .setOnPositiveClickedListener(() -> {
                analyticsService.eventTrackingT3finishedYes();
                stopTracking();
            })
            .setNeutralMessage(getString(R.string.vv_discard))
            .setNeutralVisible(true)
            .setOnNeutralClickedListener(() -> {
                analyticsService.eventTrackingT3finishedNo();
                discardTracking();
            }).show();
    }

    private void askDiscardRunning() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        // Running dialog: the positive button ends tracking through stopTracking, while the
        // neutral button only logs an event and leaves tracking running.
        new ModalAsk(context, (ViewGroup) getView())
            .setTitle(getString(R.string.vv_have_you_finish_run_title))
            .setMessage(getString(R.string.vv_have_you_finish_run_msg))
            .setDismissOnClickButton(true)
            .setPositiveMessage(getString(R.string.vv_have_you_finish_run_yes))
            .setPositiveVisible(true)
            .setOnPositiveClickedListener(() -> {
                analyticsService.eventTrackingT3discardContinueRunNo();
                stopTracking();
            })
            .setNeutralMessage(getString(R.string.vv_have_you_finish_run_no))
            .setNeutralVisible(true)
            .setOnNeutralClickedListener(() -> {
                analyticsService.eventTrackingT3discardContinueRunYes();
            }).show();
    }


    public void setStatus(CVTrackingStatus status) {
        // Only TRACKING and TRACKING_WARNING_GPS are handled, and any other status changes
        // nothing; a null status throws NullPointerException from the switch.
        switch (status) {
            case TRACKING:
                if (getView() != null) {
                    getView().setBackgroundResource(R.color.vv_tracking_color_ok);
                }
                if (layoutWarning != null) {
                    layoutWarning.setVisibility(View.GONE);
                }
                animateGpsIcon(true);
                break;
            case TRACKING_WARNING_GPS:
                if (getView() != null) {
                    getView().setBackgroundResource(R.color.vv_tracking_color_ko);
                }
                if (layoutWarning != null) {
                    layoutWarning.setVisibility(View.VISIBLE);
                }
                animateGpsIcon(true);
                break;
        }
    }

    public void populateTracking(long utc_time_start, double distanceAccumulated, double pace100m, double progressRace) {
        last_start_time = utc_time_start;
        // -1 means there is no progress to show and hides the bar as INVISIBLE, keeping its layout
        // space; otherwise progressRace is a fraction, so 0.374 becomes Math.round(37.4) = 37 as
        // the progress value.
        if (progressRace != -1) {
            if (raceProgressBar.getVisibility() == View.INVISIBLE) {
                raceProgressBar.setVisibility(View.VISIBLE);
            }
            int value = (int) Math.round(progressRace * 100);
            raceProgressBar.setProgress(value);
        } else {
            raceProgressBar.setVisibility(View.INVISIBLE);
        }
        // Negative distances are clamped to 0, so both the display and the pace test below treat
        // them as no distance.
        if (distanceAccumulated <= 0) {
            distanceAccumulated = 0;
        }
        textViewDistance.setText(DistanceUtils.metersToHuman(distanceAccumulated));
        // Pace comes from the first available source: the supplied pace100m when positive, then a
        // value derived from distance and the milliseconds elapsed since start, then the
        // placeholder.
        if (pace100m > 0) {
            textViewPace.setText(DistanceUtils.paceToHuman(pace100m));
        } else if (distanceAccumulated > 0 && utc_time_start != 0) {
            textViewPace.setText(DistanceUtils.paceToHuman(distanceAccumulated, (System.currentTimeMillis() - utc_time_start)));
        } else {
            textViewPace.setText("--:--");
        }
        // Redraws the clock immediately and, while the fragment is visible, restarts the
        // one-second loop.
        populateTime();
    }

    private void populateTime() {
        if (textViewTime != null) {
            // Covers both the initial -1 and a start time of 0.
            if (last_start_time <= 0) {
                textViewTime.setText(DateTimeUtils.millisToHuman(0));
            } else {
                textViewTime.setText(DateTimeUtils.millisToHuman((System.currentTimeMillis() - last_start_time)));
            }
            if (isVisible()) {
                // Dropping pending ticks first means repeated calls from populateTracking keep a
                // single loop; once the fragment is no longer visible, the loop stops after the
                // current tick.
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(() -> FragmentTrackingT3.this.populateTime(), 1000);
            }
        }
    }
}
