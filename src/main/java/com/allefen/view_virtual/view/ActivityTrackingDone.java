/*
 * Shows the summary screen after a tracked run: it loads the last tracked list and the race, then
 * fills in the title, date, duration, distance, pace, finish-status flags and a map of the
 * recorded path against the event route. init resolves the tracking payload and athlete id and
 * sets up the banner. It also opens the camera when the race's "tracking_done" actions include a
 * photo upload. onResume then chains loadTrackAndPopulate, loadRaceAndPopulate and populate. The
 * shared Handler drives one-second retries for the race load and for the athlete id lookup, and
 * onDestroy clears it. Leaving the screen either returns an action code and athlete id to the
 * caller or shares a capture of the layout with the map composited in.
 */
package com.allefen.view_virtual.view;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;

import com.google.android.gms.maps.model.LatLng;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.EmptyDefaultCallback;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_commons.base.utils.DateTimeUtils;
import com.allefen.core_commons.base.utils.DateUtil;
import com.allefen.core_commons.base.utils.RequestPermissions;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_proxy.model.race.CVActionDescriptor;
import com.allefen.core_proxy.model.race.CVAppRaceResponse;
import com.allefen.core_proxy.model.race.CVBrand;
import com.allefen.core_proxy.model.race.CVRace;
import com.allefen.core_proxy.service.race.CVRaceService;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.core_virtual.model.tracking.CVTrackItem;
import com.allefen.core_virtual.model.tracking.CVTrackList;
import com.allefen.core_virtual.model.tracking.CVTrackingPayload;
import com.allefen.core_virtual.service.feedback.CVFeedbackService;
import com.allefen.core_virtual.service.tracking.CVTrackingService;
import com.allefen.core_virtual.util.DistanceUtils;
import com.allefen.view_commons.service.app.AppService;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_commons.utils.ImageShareUtils;
import com.allefen.view_commons.view.widget.banners.BannerView;
import com.allefen.view_virtual.R;
import com.allefen.view_virtual.ViewVirtualApp;
import com.allefen.view_virtual.service.VVAnalyticsService;
import com.allefen.view_virtual.utils.MapUtils;
import com.allefen.view_virtual.view.widget.CameraButton;
import com.allefen.view_virtual.view.widget.ResultMap;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * None of the layout views are assigned in this class, and init reads textViewVersion without a
 * null check, so a subclass has to bind the views before it calls init.
 */
public class ActivityTrackingDone extends ActivitySelfieAbstract {
    //Actions to follow when finishing the result activity.
    public static final String EXTRA_ATHLETE_ID = "activitytrackingdone:athelte_id";
    /**
     * Key for the int result action: the caller gets ACTION_ATHLETE_DETAIL together with
     * EXTRA_ATHLETE_ID, or ACTION_TRAININGS alone for training sessions.
     */
    public static final String EXTRA_ACTION = "activitytrackingdone:action";
    public static final int ACTION_ATHLETE_DETAIL = 0;
    public static final int ACTION_TRAININGS = 1;
    /**
     * Request code handed to ImageShareUtils.capture on the fallback share path; the matching
     * result is expected back through onRequestShare.
     */
    public static final int REQUEST_CODE_SHARE = 250;

    //SERVICES
    @Inject
    protected CVRaceService raceService;
    @Inject
    protected AssetsService assetsService;
    @Inject
    protected CVTrackingService trackingService;
    @Inject
    protected AppUserService appUserService;
    @Inject
    protected CVFeedbackService feedbackService;
    @Inject
    protected AppService appService;
    @Inject
    protected VVAnalyticsService analyticsService;

    //DATA
    protected CVTrackList track;
    /**
     * Created in init and used for every delayed retry and for the deferred share; onDestroy drops
     * all of its pending messages.
     */
    private Handler handler;
    /**
     * Race, event and athlete context for the finished session. A subclass may set it before init;
     * otherwise it comes from trackingService, and fixTrackingPayload may fill in its athlete id
     * later.
     */
    protected CVTrackingPayload trackingPayload;
    /**
     * Replaced with a new instance on each shareAux run and kept so onRequestShare can pass the
     * share result on; it is null until shareAux has run.
     */
    private ImageShareUtils imageShareUtils;

    //LAYOUT
    protected View content;
    protected View progressBar;
    protected View progressAthleteId;
    protected View share;
    protected View mainView;
    protected ResultMap trackMap;
    protected CameraButton camera;
    protected BannerView bannerView;
    protected TextView title;
    protected TextView titleMain;
    protected TextView subTitle;
    protected TextView date;
    protected TextView time;
    protected TextView timeTitle;
    protected TextView textViewVersion;
    protected TextView textViewDistance;
    protected TextView textViewDistanceTitle;
    protected TextView textViewPace;
    protected TextView textViewPaceTitle;
    protected TextView textViewRealDistance;
    protected TextView textViewRealDistanceTitle;
    protected TextView textViewRealPace;
    protected TextView textViewRealPaceTitle;
    protected View buttonSeeProfile;
    protected View layoutInfoReal;
    protected View layoutPending;
    protected View layoutError;



    /**
     * Injection comes first because every later step calls a service. The payload must exist
     * before fixTrackingPayload and initBanner read it, and handler must exist before any retry is
     * posted.
     */
    protected void init() {
        ViewVirtualApp.getInstance().getAppComponent().inject(this);
        if (trackingPayload == null)
            trackingPayload = trackingService.getTrackingPayload();

        handler = new Handler();

        // Passing null only fills in a missing athlete id in the background, so later lookups are
        // more likely to find it already set.
        fixTrackingPayload(null);

        initBanner();

        initVersion();

        checkForActions();
    }

    private void initVersion() {
        try {
            PackageManager manager = getPackageManager();
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            textViewVersion.setText(getString(R.string.version_x, info.versionName));
            textViewVersion.setVisibility(View.VISIBLE);
        } catch (PackageManager.NameNotFoundException e) {
            // Hides the label rather than showing a version line when the package lookup fails.
            textViewVersion.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the camera by itself, with no tap, when the race asks for a photo.
     */
    private void checkForActions() {
        mustUploadPhoto(new EmptyDefaultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean entity) {
                if (Boolean.TRUE.equals(entity))
                    cameraClicked();
            }
        });
    }

    /**
     * Checks whether the race asks for a photo upload once tracking is done.
     */
    private void mustUploadPhoto(DefaultCallback<Boolean> callback) {
        // With no payload nothing is requested and the callback is never invoked.
        if (trackingPayload != null) {
            appService.getRaceActionDescriptors(
                    trackingPayload.getRaceId(),
                    getString(R.string.display_language),
                    trackingPayload.getEventId(),
                    "tracking_done",
                    new UnifiedDefaultCallback<List<CVActionDescriptor>>() {
                        @Override
                        public void onResult(boolean success, List<CVActionDescriptor> entity, String error, int code) {
                            // A failed or null response counts as no photo required; the first
                            // descriptor bound to "upload_photo" is enough to answer true.
                            boolean mustUplodaPhoto = false;
                            if (success && entity != null) {
                                for (CVActionDescriptor actionDescriptor : entity) {
                                    if (StringUtils.isEqual(actionDescriptor.getBind(), "upload_photo")) {
                                        mustUplodaPhoto = true;
                                        break;
                                    }
                                }
                            }
                            callback.onSuccess(mustUplodaPhoto);
                        }
                    });
        }
    }

    /**
     * When the payload already has an athlete id, then runs synchronously. Otherwise it runs after
     * the asynchronous last-tracked lookup, even when that lookup fails or returns an empty id,
     * which leaves the payload unchanged.
     */
    private void fixTrackingPayload(Runnable then) {
        if (StringUtils.isEmpty(trackingPayload.getAthleteId())) {
            trackingService.getLastTrackedInfo(new UnifiedDefaultCallback<CVTrackList>() {
                @Override
                public void onResult(boolean success, CVTrackList entity, String error, int code) {
                    if (success && entity != null && !StringUtils.isEmpty(entity.getAthleteId())) {
                        trackingPayload.setAthleteId(entity.getAthleteId());
                    }

                    if (then != null)
                        then.run();
                }
            });
        } else {
            if (then != null)
                then.run();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the camera or share screens reloads the race;
        // the track is fetched only while it is still null.
        loadTrackAndPopulate();
    }

    private void initBanner() {
        if (bannerView != null) {
            bannerView.setOnBannerEventListener(new BannerView.OnBannerEventListener() {
                @Override
                public void onInitFinished(boolean hasBanner, CVBrand brand) {

                }

                @Override
                public boolean onBannerClick() {
                    return false;
                }
            });
            bannerView.setDark(false);
            bannerView.setBackgroundEnabled(false);
            bannerView.setEnabledDefaultBrand(true);
            // Reads the race slug from trackingPayload, which is why initBanner runs after the
            // payload is resolved in init.
            bannerView.init(this, assetsService, trackingPayload.getRaceSlug(), "athlete_detail");
        }
    }

    private void loadTrackAndPopulate() {
        // A failed fetch leaves track null and still goes on to load the race.
        if (track == null) {
            trackingService.getLastTrackedList(new UnifiedDefaultCallback<CVTrackList>() {
                @Override
                public void onResult(boolean success, CVTrackList entity, String error, int code) {
                    if (success && entity != null) {
                        track = entity;
                    }
                    loadRaceAndPopulate();
                }
            });
        } else {
            loadRaceAndPopulate();
        }
    }

    private void loadRaceAndPopulate() {
        if (trackingPayload != null) {
            analyticsService.currentRaceAndEvent(trackingPayload.getRaceId(), trackingPayload.getEventId());
        }

        analyticsService.screenTrackingDone();

        raceService.getRace(
                trackingPayload.getRaceId(),
                getString(R.string.display_language),
                new UnifiedDefaultCallback<CVAppRaceResponse>() {
                    @Override
                    public void onResult(boolean success, CVAppRaceResponse entity, String error, int code) {
                        if (success && entity.isOk(true)) {
                            // The GPS-measured distance is computed only when the event has a
                            // non-empty route; otherwise populate gets null and hides the
                            // real-distance block.
                            if (trackingPayload.getEvent() != null && trackingPayload.getEvent().getMap() != null && trackingPayload.getEvent().getMap().getRoute() != null && trackingPayload.getEvent().getMap().getRoute().size() != 0) {
                                final CVRace race = entity.getData().getRace();
                                // The computed distance arrives as realDistance, and a failure
                                // falls back to null instead of holding up the screen.
                                trackingService.calculateTrackListDistance(track, new DefaultCallback<Double>() {
                                    @Override
                                    public void onSuccess(Double entity) {
                                        populate(race, entity);
                                    }

                                    @Override
                                    public void onFailure(String error, int code) {
                                        populate(race, null);
                                    }
                                });
                            } else {
                                populate(entity.getData().getRace(), null);
                            }
                        } else {
                            // A failed or not-ok response repeats the whole step, analytics calls
                            // included, every second until it succeeds or onDestroy clears the
                            // handler.
                            handler.postDelayed(ActivityTrackingDone.this::loadRaceAndPopulate, 1000);
                        }
                    }
                });
    }

    private void cancelNotification() {
        NotificationManager mNotifyMgr = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotifyMgr != null)
            mNotifyMgr.cancel(5);
    }

    protected void populate(final CVRace race, Double realDistance) {
        // Guards against the asynchronous callbacks arriving after the activity has begun
        // finishing or has been destroyed.
        if (isFinishing() || isDestroyed())
            return;

        // Any exception while filling the views is printed and swallowed, which leaves whatever
        // was already set visible.
        try {
            content.setVisibility(View.VISIBLE);
            share.setVisibility(View.VISIBLE);

            progressBar.setVisibility(View.GONE);
            title.setText(StringUtils.isEmpty(race.getName()) ? "" : race.getName());
            titleMain.setText(StringUtils.isEmpty(race.getName()) ? "" : race.getName());

            if (trackingPayload.isTraining()) {
                subTitle.setText(R.string.vv_training);
            } else {
                subTitle.setText(R.string.vv_racing);
            }

            date.setText(getString(R.string.vv_result_date, DateUtil.getDateFromMillis(track.getUtc_start()), DateUtil.getTimeFromMillis(track.getUtc_start())));
            // Duration is end minus start in millis; for example, a start of 1,000,000 and an end
            // of 2,800,000 give 1,800,000 ms, shown as 30 minutes.
            time.setText(DateTimeUtils.millisToHuman(track.getUtc_end() - track.getUtc_start()));

            // The event distance passes through float before being widened back to double.
            double displayEventDistance = trackingPayload.getEvent().getDistanceInMeters().floatValue();

            // For an event of 10000 m, a track of 9600 m is within the 500 m tolerance and shows
            // 10000, a track of 10300 m is longer and also shows 10000, and a track of 9400 m is
            // 600 m short and shows 9400.
            if (track.getDistance() > displayEventDistance || Math.abs(track.getDistance() - displayEventDistance) <= displayEventDistance * 0.05) {
                // Fijamos la distancia del tracking a la misma que la distancia del evento
                textViewDistance.setText(DistanceUtils.metersToHuman(displayEventDistance));
            } else {
                textViewDistance.setText(DistanceUtils.metersToHuman(track.getDistance()));
            }

            // Pace always uses the raw tracked distance, even when the displayed distance was
            // replaced by the event's.
            textViewPace.setText(DistanceUtils.paceToHuman(track.getDistance(), track.getUtc_end() - track.getUtc_start()));

            // Null, NaN and non-positive values all hide the real-distance block and restore the
            // plain distance title.
            if (realDistance != null && !Double.isNaN(realDistance) && realDistance > 0) {
                textViewRealDistance.setText(DistanceUtils.metersToHuman(realDistance));
                textViewRealPace.setText(DistanceUtils.paceToHuman(realDistance, track.getUtc_end() - track.getUtc_start()));
                layoutInfoReal.setVisibility(View.VISIBLE);
                textViewDistanceTitle.setText(R.string.vv_distance_official);
            } else {
                layoutInfoReal.setVisibility(View.GONE);
                textViewDistanceTitle.setText(R.string.vv_distance);
            }

            // Finish status 3 maps to the pending flag and 0 to the not-finished flag; null or any
            // other value sets neither, so the profile button stays visible.
            showFlags(trackingPayload.getAthleteFinishStatus() != null && trackingPayload.getAthleteFinishStatus() == 3, trackingPayload.getAthleteFinishStatus() != null && trackingPayload.getAthleteFinishStatus() == 0);

            populateMap();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Recolors every metric label and value together and tints the drawable on time with
     * tickColor, so each flag state switches the whole palette in one call.
     */
    private void showFlagWarningTextColors(int textColor, int tickColor) {
        timeTitle.setTextColor(textColor);
        time.setTextColor(textColor);
        TextViewCompat.setCompoundDrawableTintList(time, ColorStateList.valueOf(tickColor));
        textViewDistance.setTextColor(textColor);
        textViewDistanceTitle.setTextColor(textColor);
        textViewPace.setTextColor(textColor);
        textViewPaceTitle.setTextColor(textColor);
        textViewRealDistance.setTextColor(textColor);
        textViewRealDistanceTitle.setTextColor(textColor);
        textViewRealPace.setTextColor(textColor);
        textViewRealPaceTitle.setTextColor(textColor);
    }

    /**
     * The flags are checked in order, so if both were true the pending icon would win; the profile
     * button shows only when neither is set.
     */
    private void showFlags(boolean pending, boolean notFinished) {
        layoutPending.setVisibility(pending ? View.VISIBLE : View.GONE);
        layoutError.setVisibility(notFinished ? View.VISIBLE : View.GONE);

        buttonSeeProfile.setVisibility(pending || notFinished ? View.GONE : View.VISIBLE);

        if (pending) {
            title.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.ic_warning_black_24dp), null, null, null);
            showFlagWarningTextColors(ContextCompat.getColor(this, R.color.grey), ContextCompat.getColor(this, R.color.grey));
        } else if (notFinished) {
            title.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.vv_ic_cancel_24), null, null, null);
            showFlagWarningTextColors(ContextCompat.getColor(this, R.color.grey), ContextCompat.getColor(this, R.color.grey));
        } else {
            title.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.vv_ic_sharp_check_circle_24), null, null, null);
            showFlagWarningTextColors(ContextCompat.getColor(this, R.color.black), ContextCompat.getColor(this, R.color.kermit_green));
        }
    }

    private void populateMap() {
        // Builds the recorded path in item order; with no track or no items it stays empty but is
        // still passed to the map.
        List<LatLng> realRoue = new ArrayList<>();

        if (track != null && track.getItems() != null) {
            for (CVTrackItem offlineTrackItemModel : track.getItems()) {
                realRoue.add(new LatLng(offlineTrackItemModel.getLat(), offlineTrackItemModel.getLon()));
            }
        }

        // Passed to the map as null when the event has no map.
        List<LatLng> eventRoute = null;
        if (trackingPayload != null && trackingPayload.getEvent() != null && trackingPayload.getEvent().getMap() != null) {
            eventRoute = MapUtils.toLatLng(trackingPayload.getEvent().getMap());
        }

        if (trackMap != null)
            trackMap.populateMap(getSupportFragmentManager(), realRoue, eventRoute);
    }

    @Override
    protected void onDestroy() {
        // Removing every callback stops the one-second retry loops of loadRaceAndPopulate and
        // tryOpenAthleteDetailAux, so they cannot touch a destroyed activity.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);

        if (trackMap != null) {
            trackMap.release();
        }

        super.onDestroy();
    }

    protected void failExit() {
        Toast.makeText(this, R.string.error_occurred, Toast.LENGTH_SHORT).show();
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * The notification is cancelled and tracking stopped before either exit path, so both leave
     * the session closed.
     */
    protected void buttonSeeProfileClicked() {
        cancelNotification();
        trackingService.stopTracking(true);
        if (trackingPayload.isTraining()) {
            Intent resultData = new Intent();
            resultData.putExtra(EXTRA_ACTION, ACTION_TRAININGS);
            setResult(RESULT_OK, resultData);
            finish();
        } else {
            tryOpenAthleteDetail();
        }
    }

    /**
     * Polls once a second while the id is empty, showing progressAthleteId meanwhile. Each retry
     * looks the id up again, and polling ends once an id is found or onDestroy clears the
     * handler.
     */
    private void tryOpenAthleteDetailAux(final String athletId) {
        if (StringUtils.isEmpty(athletId)) {
            progressAthleteId.setVisibility(View.VISIBLE);
            handler.postDelayed(this::tryOpenAthleteDetail, 1000);
        } else {
            openAthleteDetail(athletId);
        }
    }

    /**
     * Each attempt first repeats the athlete id lookup, then either opens the detail or waits
     * another second.
     */
    private void tryOpenAthleteDetail() {
        fixTrackingPayload(() -> tryOpenAthleteDetailAux(trackingPayload.getAthleteId()));
    }

    /**
     * Hands the id and ACTION_ATHLETE_DETAIL back to the caller as the activity result instead of
     * opening the detail screen here.
     */
    protected void openAthleteDetail(String athlete_id) {
        Intent resultData = new Intent();
        resultData.putExtra(EXTRA_ATHLETE_ID, athlete_id);
        resultData.putExtra(EXTRA_ACTION, ACTION_ATHLETE_DETAIL);
        setResult(RESULT_OK, resultData);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Same shutdown as the profile button, plus stopping the feedback sound, before the
        // default back handling.
        analyticsService.eventClose(getClass().getSimpleName());
        cancelNotification();
        trackingService.stopTracking(true);
        feedbackService.stopSound();
        super.onBackPressed();
    }

    protected void closeClicked() {
        onBackPressed();
    }

    protected void cameraClicked() {
        analyticsService.eventTrackingDoneCamera();
        camera.showBadge(false);
        // The id lookup runs first so the image owner and comment are built from a payload that
        // carries the athlete id whenever one can be found.
        fixTrackingPayload(() -> cameraButtonClicked(trackingPayload.getRaceSlug(), trackingPayload.getRaceId(), "", getImageOwner(trackingPayload), getImageComment(trackingPayload)));
    }

    protected void shareClicked() {
        analyticsService.eventTracingDoneShare();
        // While storage permission is still needed, sharing resumes in onRequestPermissionsResult
        // instead of here.
        if (RequestPermissions.Storage.shouldRequestStorage(this))
            RequestPermissions.Storage.requestStorage(this, "");
        else {
            // Posted rather than called directly, so the screenshot runs on a later pass of the
            // message loop.
            handler.post(ActivityTrackingDone.this::shareAux);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Shares only when the permission helper reports the result as handled; the super call
        // runs either way.
        if (RequestPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
            shareAux();
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void shareAux() {
        trackMap.screenshot(new UnifiedDefaultCallback<Bitmap>() {
            @Override
            public void onResult(boolean success, Bitmap entity, String error, int code) {
                // The map's top edge as a fraction of screen height positions the map bitmap on
                // the layout capture; for example, a map starting at y 600 on a 2400 px screen
                // gives 0.25.
                int[] location = new int[2];
                trackMap.getLocationOnScreen(location);

                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager()
                        .getDefaultDisplay()
                        .getMetrics(metrics);

                int height = metrics.heightPixels;
                imageShareUtils = new ImageShareUtils();

                if (success) {
                    imageShareUtils.captureWithComposite(ActivityTrackingDone.this, mainView, entity, 0, (float) location[1] / height);
                } else {
                    // Without a map bitmap the plain layout is captured, and REQUEST_CODE_SHARE
                    // routes its result.
                    imageShareUtils.capture(ActivityTrackingDone.this, mainView, REQUEST_CODE_SHARE);
                }
            }
        });
    }

    /**
     * Depends on imageShareUtils set by shareAux, so it only applies after a share has been
     * started.
     */
    protected void onRequestShare(int resultCode, Intent data) {
        imageShareUtils.onActivityResult(this, resultCode, data);
    }
}
