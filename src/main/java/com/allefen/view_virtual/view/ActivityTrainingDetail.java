/*
 * Shows one stored exercise record against the athlete's best one, with a map of the recorded
 * track and, when available, the planned route, and lets the user share a screenshot. init injects
 * the services and fills any still-null registers from the extras stored under transactionName,
 * then loadRace fetches the race. Its callback always runs populateRace and loadTrainings, whose
 * own callback reloads the register from the training or route service and then calls populate.
 * populate fills the texts, the map and the percentage comparison, then swaps the progress bar for
 * the content. Sharing checks storage permission first, then shareAux composites a map screenshot
 * onto a capture of the main view.
 */
package com.allefen.view_virtual.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.model.LatLng;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_commons.base.utils.DateTimeUtils;
import com.allefen.core_commons.base.utils.DateUtil;
import com.allefen.core_commons.base.utils.RequestPermissions;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_copernico.model.virtual.Register;
import com.allefen.core_copernico.model.virtual.RouteResult;
import com.allefen.core_copernico.model.virtual.TrainingResult;
import com.allefen.core_copernico.service.virtualraces.VirtualRacesService;
import com.allefen.core_proxy.model.race.CVAppRaceResponse;
import com.allefen.core_proxy.model.race.CVEvent;
import com.allefen.core_proxy.model.race.CVMap;
import com.allefen.core_proxy.model.race.CVRace;
import com.allefen.core_proxy.service.race.CVRaceService;
import com.allefen.core_virtual.model.tracking.CVTrackItem;
import com.allefen.core_virtual.model.tracking.CVTrackList;
import com.allefen.core_virtual.service.tracking.gps.CVFriendlyMapHelper;
import com.allefen.core_virtual.util.DistanceUtils;
import com.allefen.core_virtual.util.GpxUtils;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_commons.utils.ActivityExtraUtil;
import com.allefen.view_commons.utils.ImageShareUtils;
import com.allefen.view_commons.view.widget.banners.BannerView;
import com.allefen.view_virtual.R;
import com.allefen.view_virtual.ViewVirtualApp;
import com.allefen.view_virtual.service.VVAnalyticsService;
import com.allefen.view_virtual.utils.MapUtils;
import com.allefen.view_virtual.view.widget.ResultMap;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class ActivityTrainingDetail extends AppCompatActivity {

    /**
     * Request code passed to ImageShareUtils.capture when the map screenshot fails.
     */
    public static final int REQUEST_CODE_SHARE = 10;

    @Inject
    protected VirtualRacesService virtualRacesService;

    @Inject
    protected CVRaceService raceService;

    @Inject
    protected AssetsService assetsService;

    @Inject
    protected VVAnalyticsService analyticsService;

    protected String appId;
    protected String raceId;
    protected String raceSlug;
    protected String transactionName;
    /**
     * The record being shown; init reads it from the extras only if it is still null, and
     * loadTrainings replaces it with the first entry the service returns.
     */
    protected Register currentRegister;
    /**
     * Reference record for the comparison; populate dereferences it with no null check, so it must
     * be set before populate runs.
     */
    protected Register bestRegister;
    /**
     * Chooses getTraining or getRoute in loadTrainings; as a boxed Boolean it is unboxed there, so
     * it must be non-null by the time loadTrainings runs.
     */
    protected Boolean isTraining;

    protected View mainView;
    protected TextView title;
    protected TextView eventName;
    protected TextView date;
    protected TextView practiceTime;
    protected TextView pace;
    protected TextView distance;
    protected TextView distanceTitle;
    protected TextView elevationGain;
    protected TextView time;
    protected TextView percentTime;
    protected TextView percentPace;
    protected TextView percentDistance;
    protected TextView compared;
    protected TextView textViewPace;
    protected TextView textViewDistance;
    protected TextView textViewBestPractise;
    protected TextView trackDistance;
    protected TextView trackPace;

    protected ScrollView scrollViewContent;
    protected View progressBar;
    protected View trackInfoLayout;
    protected View separatorTrackInfo;
    protected ResultMap resultTrackMap;
    protected BannerView bannerView;

    /**
     * Created in init on the calling thread's looper; shareClicked posts shareAux through it.
     */
    private Handler handler;
    /**
     * Created anew in each shareAux callback; onRequestShare uses the latest instance, so it needs
     * a share to have run first.
     */
    private ImageShareUtils imageShareUtils;
    /**
     * Set by loadRace only on a successful response that carries data; while it is null,
     * populateRace does nothing and getCurrentEvent returns null.
     */
    private CVRace currentRace = null;

    protected void init(){
        // Injection must come first, because loadRace uses analyticsService and raceService
        // straight away.
        ViewVirtualApp.getInstance().getAppComponent().inject(this);
        handler = new Handler();

        // Registers already set on the fields win; the extras stored under transactionName fill
        // only those that are still null.
        if (!StringUtils.isEmpty(transactionName)) {
            ActivityExtraUtil.Reader extraUtil = new ActivityExtraUtil(this, transactionName).read();
            if (currentRegister == null) {
                currentRegister = (Register) extraUtil.readExtra("currentRegister");
            }
            if (bestRegister == null) {
                bestRegister = (Register) extraUtil.readExtra("bestRegister");
            }
        }

        loadRace();
        initBanner();
    }

    /**
     * Configures the banner only when the layout supplies one, passing raceSlug and the fixed tag
     * athlete_trainings.
     */
    protected void initBanner() {
        if (bannerView != null) {
            bannerView.setDark(true);
            bannerView.setFragmentManager(getSupportFragmentManager());
            bannerView.init(this, assetsService, raceSlug, "athlete_trainings");
        }
    }

    /**
     * Logs the screen, then requests the race in the language given by the display_language
     * string. The callback runs populateRace and loadTrainings whatever the outcome, so a failed
     * race request only leaves out the title and the planned route.
     */
    private void loadRace() {
        analyticsService.currentRaceAndEvent(raceId, "");
        analyticsService.screenTrainingDetail();
        raceService.getRace(raceId, getString(R.string.display_language), new UnifiedDefaultCallback<CVAppRaceResponse>() {
            @Override
            public void onResult(boolean success, CVAppRaceResponse entity, String error, int errorCode) {
                if (success && entity != null && entity.getData() != null) {
                    currentRace = entity.getData().getRace();
                }
                populateRace();
                loadTrainings();
            }
        });
    }

    /**
     * Hides the content behind the progress bar, then reloads the current register by id from the
     * training or the route endpoint, depending on isTraining.
     */
    protected void loadTrainings() {
        scrollViewContent.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        if (isTraining) {
            virtualRacesService.getTraining(appId, raceSlug, currentRegister.getId(),
                    new UnifiedDefaultCallback<TrainingResult>() {
                        @Override
                        public void onResult(boolean isSuccess, TrainingResult entity, String error, int errorCode) {
                            // On success the first data element replaces currentRegister; an empty
                            // list or a failed cast is logged and the old register is kept.
                            // populate runs either way and shows whichever register is current.
                            if (isSuccess) {
                                try {
                                    currentRegister = (Register) entity.getData().get(0);
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                }
                            }
                            populate(true);
                        }
                    });
        } else {
            virtualRacesService.getRoute(appId, raceSlug, currentRegister.getId(),
                    new UnifiedDefaultCallback<RouteResult>() {
                        @Override
                        public void onResult(boolean isSuccess, RouteResult entity, String error, int errorCode) {
                            // Mirrors the training branch: the first element of the route result
                            // replaces currentRegister when present, and populate(false) runs
                            // regardless.
                            if (isSuccess) {
                                try {
                                    currentRegister = (Register) entity.getData().get(0);
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                }
                            }
                            populate(false);
                        }
                    });
        }
    }

    /**
     * Shows a short error toast and leaves through onBackPressed, so the close event is still
     * logged.
     */
    protected void failAndExit() {
        Toast.makeText(this, R.string.error_occurred, Toast.LENGTH_SHORT).show();
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Logs the close under the runtime class name, so a subclass reports its own name.
        analyticsService.eventClose(getClass().getSimpleName());

        super.onBackPressed();
    }

    /**
     * Uses an empty string when the race name is empty; the title is left untouched when no race
     * was loaded.
     */
    protected void populateRace() {
        if (currentRace != null) {
            title.setText(StringUtils.isEmpty(currentRace.getName()) ? "" : currentRace.getName());

        }
    }

    /**
     * Returns the race event whose name equals the register's event id. No match gives null, and
     * so does any exception, such as one from a null race, event list or event id.
     */
    private CVEvent getCurrentEvent() {
        try {
            for (CVEvent cvEvent : currentRace.getEvents()) {
                if (currentRegister.getEventId().equals(cvEvent.getName())) {
                    return cvEvent;
                }
            }
        } catch (Exception ignored) {}
        return null;
    }

    /**
     * Feeds every recorded track point into a CVFriendlyMapHelper built on the planned map and
     * returns the distance it has accumulated; populate shows this as the planned-route distance.
     */
    public double getTrackDistance(CVTrackList trackList, CVMap map){
        CVFriendlyMapHelper friendlyMapHelper = new CVFriendlyMapHelper(map, 30.0f, 10.0f);
        friendlyMapHelper.begin();
        for (CVTrackItem cvTrackItem : trackList.getItems()) {
            friendlyMapHelper.addLocation(MapUtils.toLocation(cvTrackItem));
        }
        return friendlyMapHelper.getCurrentDistance();
    }

    /**
     * The isTraining parameter shadows the field and controls only the best-exercise and
     * comparison texts.
     */
    protected void populate(boolean isTraining) {
        eventName.setText(currentRegister.getEventId());
        date.setText(getString(R.string.vv_result_date,
                DateUtil.getDateFromMillis(currentRegister.getCreated()),
                DateUtil.getTimeFromMillis(currentRegister.getCreated())));
        // stays null unless the planned route distance could be computed
        Double trackDistancePlan = null;
        // Passed to the map as null when the event has no usable route.
        List<LatLng> planPoints = null;
        // The map and the plan distance need a stored GPX track; without one the map is not
        // populated and the track info block is hidden.
        if (!StringUtils.isEmpty(currentRegister.getTrack())) {
            try {
                CVTrackList trackList = GpxUtils.toTrackList(currentRegister.getTrack());
                // plan
                CVEvent event = getCurrentEvent();
                // A plan is built only when the event was found and its map has at least one route
                // point.
                if (event != null && event.getMap() != null && event.getMap().getRoute() != null && event.getMap().getRoute().size() > 0) {
                    // A failure here drops only the plan; the recorded track is still drawn below.
                    try {
                        planPoints = MapUtils.toLatLng(event.getMap());
                        trackDistancePlan = getTrackDistance(trackList, event.getMap());
                    } catch (Exception e) {
                        // no pasa nada
                    }
                }
                List<LatLng> realTrack = formatPoints(trackList.getItems());
                resultTrackMap.populateMap(getSupportFragmentManager(), realTrack, planPoints);
            } catch (Exception e) {
                // A failure while parsing the GPX or drawing the map is only logged; the stats
                // below are still filled.
                e.printStackTrace();
            }
        }

        practiceTime.setText(DateTimeUtils.millisToHuman(currentRegister.getTotalTime()));
        pace.setText(DistanceUtils.paceToHuman(currentRegister.getTotalDistance(), currentRegister.getTotalTime()));
        distance.setText(DistanceUtils.metersToHuman(currentRegister.getTotalDistance()));
        elevationGain.setText(DistanceUtils.metersToHuman(currentRegister.getGainElevation()));

        //Add ApiTrack Info
        if (trackDistancePlan != null) {
            // With a plan distance, the track info block shows that distance and the pace over it,
            // and the register's distance is relabelled as the real one.
            separatorTrackInfo.setVisibility(View.VISIBLE);
            trackInfoLayout.setVisibility(View.VISIBLE);
            trackDistance.setText(DistanceUtils.metersToHuman(trackDistancePlan));
            trackPace.setText(DistanceUtils.paceToHuman(trackDistancePlan, currentRegister.getTotalTime()));
            distanceTitle.setText(R.string.vv_distance_real);
        } else {
            separatorTrackInfo.setVisibility(View.GONE);
            trackInfoLayout.setVisibility(View.GONE);
            distanceTitle.setText(R.string.vv_distance);
        }

        // The comparison is by id only. When the shown record is the best one, the percentages are
        // hidden and the best label is shown; for a training the label keeps its layout text.
        if (StringUtils.isEqual(currentRegister.getId(), bestRegister.getId())) {
            // this is the best time -> not show comparison
            if (!isTraining) {
                textViewBestPractise.setText(R.string.vv_best_exercise_so_far);
            }
            textViewBestPractise.setVisibility(View.VISIBLE);
            percentTime.setVisibility(View.GONE);
            percentPace.setVisibility(View.GONE);
            percentDistance.setVisibility(View.GONE);
            compared.setVisibility(View.GONE);
        } else {
            textViewBestPractise.setVisibility(View.GONE);
            percentTime.setVisibility(View.VISIBLE);
            try {
                // Each ratio is current divided by best, and formatPercentage turns it into a
                // signed difference. For example, a time of 1,200,000 ms against a best of
                // 1,000,000 gives 1.2, shown as +20. A failing value hides only its own
                // percentage.
                percentTime.setText(formatPercentage(currentRegister.getTotalTime() / (float) bestRegister.getTotalTime()));
            } catch (Exception e) {
                e.printStackTrace();
                percentTime.setVisibility(View.GONE);
            }
            percentPace.setVisibility(View.VISIBLE);
            try {
                percentPace.setText(formatPercentage((float) currentRegister.getTotalPace() / (float) bestRegister.getTotalPace()));
            } catch (Exception e) {
                e.printStackTrace();
                percentPace.setVisibility(View.GONE);
            }
            percentDistance.setVisibility(View.VISIBLE);
            try {
                percentDistance.setText(formatPercentage((float) (currentRegister.getTotalDistance() / bestRegister.getTotalDistance())));
            } catch (Exception e) {
                e.printStackTrace();
                percentDistance.setVisibility(View.GONE);
            }
            compared.setVisibility(View.VISIBLE);
            // For trainings, compared keeps its layout text.
            if (!isTraining)compared.setText(R.string.vv_compared_with_your_best_exercise);
        }

        // Content appears only here, after every field is set, which undoes the first step of
        // loadTrainings.
        progressBar.setVisibility(View.GONE);
        scrollViewContent.setVisibility(View.VISIBLE);
    }

    /**
     * Turns a ratio into a rounded percent difference, with a plus sign for zero or more. For
     * example, 0.954 becomes -0.046, rounds to -5 and gives -5, while 1.0 gives +0. A ratio of
     * 0.996 rounds -0.4 to 0 and gets no sign, because the sign test uses the unrounded value.
     */
    private String formatPercentage(float value) {
        value = value - 1.0f;

        String percentageString = String.valueOf(Math.round(value * 100f));
        if (value >= 0) {
            percentageString = "+" + percentageString;
        }

        return getString(R.string.vv_differential_percent, percentageString);
    }

    /**
     * Copies each track item's latitude and longitude into a LatLng; a null list gives an empty
     * list.
     */
    private List<LatLng> formatPoints(ArrayList<CVTrackItem> items) {
        List<LatLng> result = new ArrayList<>();
        if (items != null) {
            for (CVTrackItem item : items) {
                result.add(new LatLng(item.getLat(), item.getLon()));
            }
        }
        return result;
    }

    protected void closeClicked() {
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (resultTrackMap != null) {
            resultTrackMap.release();
        }
        super.onDestroy();
    }

    /**
     * Logs the share event. It then either requests storage permission, in which case sharing
     * resumes in onRequestPermissionsResult, or posts shareAux to run on the handler's next pass.
     */
    protected void shareClicked() {
        analyticsService.eventTrainingDetail();

        if (RequestPermissions.Storage.shouldRequestStorage(this)) {
            RequestPermissions.Storage.requestStorage(this, "");
        } else {
            handler.post(this::shareAux);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        // shareAux runs only when the permission helper reports a grant for this result; the
        // superclass is notified in every case.
        if (RequestPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
            shareAux();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * This method obtain recursively the accumulated absolute position relative to the a parent view.
     * @param c the accumulated location
     * @param current the view that needs to be translated
     * @param top the parent to which the relation needs to be computed
     */
    private void getLocationOnScreen(int[] c, View current, View top){
        // The walk stops at top or at a null parent. If a parent is not a View, the cast throws,
        // and the exception is logged and ends the walk.
        if (current == top || current == null){
            return;
        } else {
            int[] c1 = new int[2];
            current.getLocationOnScreen(c1);
            for (int i = 0; i < 2; i++){
                c[i] = c[i] + c1[i];
            }
            try{
                getLocationOnScreen(c, (View)current.getParent(), top);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * This method captures a screen-shot of the result map, composites it over the main view and shares the image.
     * If the map screen-shot fails, only the main view is captured.
     */
    private void shareAux(){
        resultTrackMap.screenshot(new UnifiedDefaultCallback<Bitmap>() {
            @Override
            public void onResult(boolean isSuccess, Bitmap entity, String error, int errorCode) {
                //Find the absolute Location of the ScreenTrack
                int[] iLocationWeight = new int[2];
                iLocationWeight[0] = 0;
                iLocationWeight[1] = 0;
                // Gets the map's position in screen pixels; the overlay offset is then given as a
                // fraction of the screen size. For example, a map at y 540 on a 1920-pixel-high
                // screen gives 0.28125.
                resultTrackMap.getLocationOnScreen(iLocationWeight);
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int screenHeight = displayMetrics.heightPixels;
                int screenWidth = displayMetrics.widthPixels;
                // Kept in the field so that onRequestShare can complete the same share flow.
                imageShareUtils = new ImageShareUtils();

                // Only the fallback capture passes REQUEST_CODE_SHARE; the composite call takes
                // the relative offsets instead.
                if (isSuccess) {
                    imageShareUtils.captureWithComposite(
                            ActivityTrainingDetail.this,
                            mainView,
                            entity,
                            iLocationWeight[0]/(float) screenWidth,
                            iLocationWeight[1]/(float) screenHeight
                    );
                } else{
                    imageShareUtils.capture(ActivityTrainingDetail.this, mainView, REQUEST_CODE_SHARE);
                }
            }
        });

    }
    /**
     * This method pass the control of the request for sharing a screenshot image with the {@link ImageShareUtils} instance of the {@link ActivityTrainingDetail}.
     */
    protected void onRequestShare(int resultCode, Intent intent){
        // Depends on a prior shareAux run, since imageShareUtils is created only there.
        imageShareUtils.onActivityResult(this, resultCode, intent);
    }
}
