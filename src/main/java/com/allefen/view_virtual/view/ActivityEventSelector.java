/*
 * Screen where the athlete picks an event of a race, in race mode or training mode, before the
 * permission and tracking steps. init must run after the view fields and extras are set: it
 * injects analytics, builds the race or training controller from trainingMode, configures it and
 * wires the events list. From then on the controller drives the screen through the ViewListener
 * callbacks, such as populateEvents, populateFixedEvent, openGeoPermissions and openTracking. Each
 * activity started for result has its own request code, and its onRequestCode handler either
 * forwards the outcome to the controller or finishes this screen with a result for its caller.
 */
package com.allefen.view_virtual.view;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_proxy.model.race.CVBrand;
import com.allefen.core_proxy.model.race.CVEvent;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_commons.view.widget.banners.BannerView;
import com.allefen.view_virtual.R;
import com.allefen.view_virtual.ViewVirtualApp;
import com.allefen.view_virtual.service.VVAnalyticsService;
import com.allefen.view_virtual.view.adapter.VVEventsAdapter;
import com.allefen.view_virtual.view.fragment.FragmentEventDetail;
import com.allefen.view_virtual.view.viewcontroller.ViewControllerEventSelector;
import com.allefen.view_virtual.view.viewcontroller.ViewControllerEventSelectorRace;
import com.allefen.view_virtual.view.viewcontroller.ViewControllerEventSelectorTraining;
import com.allefen.view_virtual.view.widget.ModalCountdown;

import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

public class ActivityEventSelector extends AppCompatActivity implements ViewControllerEventSelector.ViewListener {

    /**
     * Set as the action of the RESULT_CANCELED intent returned when the athlete logs out from the
     * profile screen.
     */
    public static final String EXTRA_ACTION_LOGOUT = "activityeventselector:action_logout";
    /**
     * Key under which the value "athlete_detail" is returned after tracking ends with an athlete
     * id.
     */
    public static final String EXTRA_ACTION = "activityeventselector:action";

    /**
     * These three keys carry athlete id, race slug and event name, copied from the tracker result
     * to this screen's caller.
     */
    public static final String EXTRA_ATHLETE_ID = "activityeventselector:athlete_id";
    public static final String EXTRA_RACE_SLUG = "activityeventselector:raceSlug";
    public static final String EXTRA_EVENT_NAME = "activityeventselector:eventCopName";

    /**
     * Request codes passed to startForResult; each maps to one onRequestCode handler, so the
     * values must stay distinct.
     */
    private static final int REQUEST_CODE_EVENT_DETAIL = 90;
    private static final int REQUEST_CODE_GEO_PERMISSIONS = 85;
    private static final int REQUEST_CODE_BATTERY = 245;
    private static final int REQUEST_CODE_TRACKER = 46;
    private static final int REQUEST_CODE_PROFILE_DETAIL = 21;

    /**
     * Passed unchanged to the controller's configure.
     */
    protected boolean inscriptionInjected = false;
    /**
     * Selects the controller subclass and the adapter flags, and is forwarded to the event detail
     * screens.
     */
    protected boolean trainingMode = false;

    private ViewControllerEventSelector viewControllerEventSelector;

    protected String raceId;
    protected String eventId;
    protected String appId;
    protected String eventName;
    protected String eventDistance;
    protected HashMap<String, String> inscriptionMap;

    private VVEventsAdapter eventsAdapter;
    /**
     * Holds the trainings modal only while it is on screen; the button handler nulls it, and
     * onDestroy dismisses it if it is still set.
     */
    private AlertDialog alertDialogModalTrainings;

    // Views
    protected View layoutFixedElement;
    protected FragmentEventDetail fragmentEventDetail;
    protected RecyclerView recyclerViewEvents;
    protected TextView textViewRaceTitle;
    protected TextView textViewAthleteName;
    protected TextView textViewDorsal;
    protected View progressBarGeneral;
    protected TextView textViewWorkouts;
    protected View listEmpty;
    protected ImageView imageViewWorkouts;
    protected BannerView bannerView;
    protected View frameLayoutLogo;
    @Inject protected VVAnalyticsService analyticsService;

    protected void init() {
        // Injection must come first, because analyticsService is used on the next line.
        ViewVirtualApp.getInstance().getAppComponent().inject(this);
        analyticsService.currentRaceAndEvent(raceId, eventId);
        analyticsService.screenEventSelector();

        if (trainingMode) {
            viewControllerEventSelector = new ViewControllerEventSelectorTraining(this);
        } else {
            viewControllerEventSelector = new ViewControllerEventSelectorRace(this);
        }

        // The listener is set before configure and init so that every controller callback reaches
        // this activity.
        viewControllerEventSelector.setViewListener(this);
        viewControllerEventSelector.configure(raceId, inscriptionInjected, inscriptionMap, appId, eventId, eventName, eventDistance);

        // The two flags are always opposite: the first is true in race mode, the second in
        // training mode.
        eventsAdapter = new VVEventsAdapter(this, !trainingMode, trainingMode);
        // A list click goes to the controller, which decides what follows, for example
        // openEventDetail.
        eventsAdapter.setOnEventClickListener(event -> viewControllerEventSelector.onItemClicked(event));
        recyclerViewEvents.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewEvents.setAdapter(eventsAdapter);
        ViewCompat.setNestedScrollingEnabled(recyclerViewEvents, false);

        // Runs last because its callbacks, such as populateEvents, need the adapter and the list
        // set up above.
        viewControllerEventSelector.init();
    }

    @Override
    public void failAndExit() {
        // Skips the toast and the back navigation once the activity is finishing or destroyed; any
        // exception is swallowed so this error path cannot crash the screen.
        if (!isDestroyed() && !isFinishing()) {
            try {
                Toast.makeText(this, R.string.error_occurred, Toast.LENGTH_SHORT).show();
                onBackPressed();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onLoadingEvents() {
    }

    @Override
    public void populateFixedEvent(CVEvent event) {
        // Shows one event inline through the detail fragment instead of the list.
        recyclerViewEvents.setVisibility(View.GONE);
        layoutFixedElement.setVisibility(View.VISIBLE);
        progressBarGeneral.setVisibility(View.GONE);
        listEmpty.setVisibility(View.GONE);

        fragmentEventDetail.setOnBackRequestedListener(this::onBackPressed);
        // Next in the fragment follows the same controller path as a click on a list item.
        fragmentEventDetail.setOnNextListener(() -> viewControllerEventSelector.onItemClicked(event));
        fragmentEventDetail.configure(appId, event.getId(), raceId,
                viewControllerEventSelector.getRaceSlug(), trainingMode, inscriptionMap);

        // Hiding the back button and loading wait until the fragment's view exists.
        fragmentEventDetail.afterViewCreated(() -> {
            fragmentEventDetail.hideBackButton();
            fragmentEventDetail.load();
        });
    }

    @Override
    public void populateEvents(List<CVEvent> eventsAvailable, List<CVEvent> eventsClosed) {
        eventsAdapter.setEvents(eventsAvailable, eventsClosed);

        recyclerViewEvents.setVisibility(View.VISIBLE);
        layoutFixedElement.setVisibility(View.GONE);
        progressBarGeneral.setVisibility(View.GONE);
        // The empty placeholder shows only when both lists are empty; with 0 available and 2
        // closed events, the list is shown without it.
        if (eventsAvailable.size() == 0 && eventsClosed.size() == 0) {
            listEmpty.setVisibility(View.VISIBLE);
        } else {
            listEmpty.setVisibility(View.GONE);
        }
    }

    protected void closeClicked() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Logs the close for every back navigation, including closeClicked and failAndExit.
        analyticsService.eventClose(getClass().getSimpleName());
        super.onBackPressed();
    }

    protected void layoutProfileClicked() {
        analyticsService.eventEventSelectorLayoutProfile();
        // Opened for result; the answer is handled by onRequestCodeProfileDetailResult.
        ActivityAthleteDetail_.intent(this)
                .appId(appId)
                .raceId(raceId)
                .raceSlug(viewControllerEventSelector.getRaceSlug())
                .inscriptionMap(viewControllerEventSelector.getInscriptionMap())
                .startForResult(REQUEST_CODE_PROFILE_DETAIL);
    }

    protected void onRequestCodeProfileDetailResult(int resultCode, Intent data) {
        // Only a logout flag acts: it clears the local inscription and finishes with
        // RESULT_CANCELED and the logout action. Any other result, or null data, leaves the screen
        // as it is.
        if (resultCode == RESULT_OK && data != null) {
            if (data.getBooleanExtra("activityathletedetail:logout", false)) {
                viewControllerEventSelector.invalidateLocalInscription();

                Intent intent = new Intent();
                intent.setAction(EXTRA_ACTION_LOGOUT);
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        }
    }

    @Override
    public void checkWorkouts(int numTrainings) {
        textViewWorkouts.setText(getString(R.string.vv_x_trainings, String.valueOf(numTrainings)));
        textViewWorkouts.setVisibility(View.VISIBLE);

        // Zero or negative counts get the grey tint and one or more get yellow, so 3 trainings
        // shows a yellow icon.
        int resColor = numTrainings <= 0 ? R.color.greyish_three : R.color.yellow;
        int colorTint = ContextCompat.getColor(this, resColor);

        ImageViewCompat.setImageTintList(imageViewWorkouts, ColorStateList.valueOf(colorTint));
        imageViewWorkouts.setVisibility(View.VISIBLE);
    }

    @Override
    public void openEventDetail(CVEvent event) {
        // Events with the map mode open the trial detail screen for result; all others go straight
        // to the controller's navigation.
        if (event.hasVirtualMode(CVEvent.VIRTUAL_MODE_WITH_MAP)) {
            ActivityTrialDetail_.intent(this)
                    .appId(appId)
                    .eventId(event.getId())
                    .raceId(raceId)
                    .raceSlug(viewControllerEventSelector.getRaceSlug())
                    .inscriptionMap(viewControllerEventSelector.getInscriptionMap())
                    .forTraining(trainingMode)
                    .startForResult(REQUEST_CODE_EVENT_DETAIL);
        } else {
            viewControllerEventSelector.navigateToEvent(event.getId());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The controller restores its state after super has restored the views.
        viewControllerEventSelector.onRestoreInstanceState(this, savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The controller writes its state into the bundle before super saves it.
        viewControllerEventSelector.onSaveInstanceState(this, outState);
        super.onSaveInstanceState(outState);
    }

    protected void onRequestCodeEventDetail(int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null) {
            // Navigates only when the go flag is true, using the event id from the same result.
            if (data.hasExtra("activitytrialdetail:go") && data.getBooleanExtra("activitytrialdetail:go", false)) {
                viewControllerEventSelector.navigateToEvent(data.getStringExtra("activitytrialdetail:eventId"));
            }
        }
    }

    @Override
    public void showModalTrainings() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        // The parent only supplies layout parameters; the view is not attached because the dialog
        // hosts it.
        View popupView = LayoutInflater.from(this).inflate(R.layout.vv_modal_training_mode, (ViewGroup) textViewRaceTitle.getParent(), false);

        final CheckBox checkBoxNoShow = popupView.findViewById(R.id.checkbox_do_not_show_again);
        View buttonPositive = popupView.findViewById(R.id.button_alertdialog_positive);

        // Closes the dialog, passes the "do not show again" choice to the controller and clears
        // the field so onDestroy skips it.
        buttonPositive.setOnClickListener(view -> {
            alertDialogModalTrainings.dismiss();
            alertDialogModalTrainings.hide();
            viewControllerEventSelector.dismissTrainingsModal(checkBoxNoShow.isChecked());
            alertDialogModalTrainings = null;
        });

        // Not cancelable, so the positive button is the only way to close the modal.
        dialogBuilder.setCancelable(false);
        dialogBuilder.setView(popupView);
        alertDialogModalTrainings = dialogBuilder.create();
        alertDialogModalTrainings.show();
    }

    @Override
    public void openCountDown(CVEvent event) {
        ModalCountdown modalCountdown = new ModalCountdown(this, (ViewGroup) textViewRaceTitle.getParent());

        // Counts down to the UTC time first; if that throws for any reason, falls back to the
        // separate date and hour.
        try {
            modalCountdown.setCountdownToTime(event.getUtc_time());
        } catch (Exception e) {
            modalCountdown.setCountdownToTime(event.getDate(), event.getHour());
        }

        modalCountdown.show();
    }

    @Override
    public void populateInscription(String name, String dorsal) {
        textViewAthleteName.setText(name);
        textViewDorsal.setText(dorsal);
        // Resets the workouts label to 0 until checkWorkouts supplies the real count.
        textViewWorkouts.setText(getString(R.string.vv_x_trainings, String.valueOf(0)));
    }

    @Override
    public void populateRace(String raceName) {
        if (textViewRaceTitle != null) {
            textViewRaceTitle.setText(raceName);
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // Wrapped so that a failing dismiss still lets the adapter release and super.onDestroy
            // run.
            if (alertDialogModalTrainings != null) {
                alertDialogModalTrainings.dismiss();
            }
        } catch (Exception ignored) {
        }

        eventsAdapter.releaseHandler();

        super.onDestroy();
    }


    @Override
    public void openGeoPermissions() {
        // The spinner stays on while the permission screen is open; it is hidden when that screen
        // fails or when openTracking runs.
        progressBarGeneral.setVisibility(View.VISIBLE);
        // Asks the permission screen to also require background location, and opens it with no
        // transition animation.
        ActivityGeoPermissions_.intent(this).askPermissionAsAlways(true).startForResult(REQUEST_CODE_GEO_PERMISSIONS).withAnimation(0, 0);
    }

    protected void onRequestCodeGeoPermissions(int resultCode) {
        // The controller is told on every result, while the spinner is hidden only when
        // permissions were not granted.
        viewControllerEventSelector.onDoneGeoPermissions(resultCode == RESULT_OK);
        if (resultCode != RESULT_OK) {
            progressBarGeneral.setVisibility(View.GONE);
        }
    }

    @Override
    public void openBatteryPermissions() {
        ActivityBatteryOptimizations_.intent(this).startForResult(REQUEST_CODE_BATTERY).withAnimation(0, 0);
    }

    protected void onRequestCodeBatteryRun(int resultCode) {
        // Only OK is forwarded to the controller; any other result just hides the spinner.
        if (resultCode == RESULT_OK) {
            viewControllerEventSelector.onDoneBatteryPermissions();
        } else {
            progressBarGeneral.setVisibility(View.GONE);
        }
    }

    @Override
    public void openTracking() {
        progressBarGeneral.setVisibility(View.GONE);
        ActivityTrackerT3_.intent(this).startForResult(REQUEST_CODE_TRACKER);
    }

    protected void onRequestCodeTracker(int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null) {
            // Action 0, which is also the default when the extra is missing, plus an athlete id
            // ends this screen with RESULT_OK and the athlete data. Action 1 reports tracking done
            // as true. Any other action, action 0 without an id, a non-OK result or null data
            // reports false.
            if (data.getIntExtra("activitytrackert3:action", 0) == 0
                    && data.hasExtra("activitytrackert3:athlete_id")) {

                Intent intent = new Intent();
                intent.putExtra(EXTRA_ATHLETE_ID, data.getStringExtra("activitytrackert3:athlete_id"));
                intent.putExtra(EXTRA_RACE_SLUG, data.getStringExtra("activitytrackert3:raceSlug"));
                intent.putExtra(EXTRA_EVENT_NAME, data.getStringExtra("activitytrackert3:eventCopName"));
                intent.putExtra(EXTRA_ACTION, "athlete_detail");

                setResult(RESULT_OK, intent);
                finish();
            } else if (data.getIntExtra("activitytrackert3:action", 0) == 1) {
                viewControllerEventSelector.onDoneTracking(true);
            } else {
                viewControllerEventSelector.onDoneTracking(false);
            }
        } else {
            viewControllerEventSelector.onDoneTracking(false);
        }
    }

    @Override
    public void openProfile() {
        layoutProfileClicked();
    }

    @Override
    public void initBanner(AssetsService assetsService, String raceSlug) {
        // When bannerView is null, nothing is set up; otherwise the logo frame shows only when the
        // banner finishes its init successfully.
        if (bannerView != null) {
            bannerView.setOnBannerEventListener(new BannerView.OnBannerEventListener() {
                @Override
                public void onInitFinished(boolean success, CVBrand brand) {
                    if (success) {
                        frameLayoutLogo.setVisibility(View.VISIBLE);
                    } else {
                        frameLayoutLogo.setVisibility(View.GONE);
                    }
                }

                @Override
                public boolean onBannerClick() {
                    // Returns false for every banner click.
                    return false;
                }
            });

            bannerView.setDark(false);
            bannerView.setAutoDarkMode(true);
            bannerView.setFragmentManager(getSupportFragmentManager());
            bannerView.setEnabledDefaultBrand(true);

            bannerView.init(this, assetsService, raceSlug, "athlete_pre_tracking");
        }
    }
}
