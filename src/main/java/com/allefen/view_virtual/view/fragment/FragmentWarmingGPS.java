/*
 * A fragment screen shown while GPS warms up before a virtual race. populateRace stores the race
 * identifiers and payload, sets the title, logs analytics and calls loadData. loadData shows the
 * spinner, prepares the video banner and requests event info; the "sponsors" item in that info
 * decides whether the sponsor strip appears, and then hideProgress reveals the content. While
 * tracking runs, callers send setStatus to switch the Go button between waiting and ready, and
 * populateLocation to light up to four signal bars from the location accuracy. A Go tap reaches
 * the listener set through setOnGoButtonClickedListener only once readyToGo is true.
 */
package com.allefen.view_virtual.view.fragment;

import android.content.res.ColorStateList;
import android.location.Location;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_commons.base.model.RaceInfo;
import com.allefen.core_commons.base.model.RaceInfoItem;
import com.allefen.core_proxy.model.race.CVBrand;
import com.allefen.core_proxy.model.race.CVEvent;
import com.allefen.core_proxy.model.race.CVMap;
import com.allefen.core_virtual.model.CVTrackingStatus;
import com.allefen.core_virtual.model.tracking.CVTrackingPayload;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_commons.view.widget.banners.BannerView;
import com.allefen.view_commons.view.widget.raceinformation.RaceInfoSponsors;
import com.allefen.view_virtual.R;
import com.allefen.view_virtual.ViewVirtualApp;
import com.allefen.view_virtual.service.VVAnalyticsService;
import com.allefen.view_virtual.view.widget.CameraButton;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import javax.inject.Inject;

@EFragment(R.layout.vv_fragment_warming_gps)
public class FragmentWarmingGPS extends FragmentSelfieAbstract {

    @Inject
    protected com.allefen.core_sportmaniacs.service.race.RaceService smRaceService;

    @Inject
    protected com.allefen.core_copernico.service.race.RaceService copRaceService;

    @Inject
    protected AssetsService assetsService;

    @Inject
    protected VVAnalyticsService analyticsService;

    @ViewById
    protected TextView title;

    @ViewById
    protected View close;

    /**
     * Bars run from weakest to strongest: 01 lights at an accuracy of 100 m or better, 04 only at
     * 10 m or better (see populateLocation).
     */
    @ViewById
    protected View gps_signal_01, gps_signal_02, gps_signal_03, gps_signal_04;

    @ViewById
    protected TextView buttonGo;

    @ViewById
    protected TextView textViewGPSStatus;

    @ViewById
    protected TextView textViewGPSStatusSub;

    @ViewById
    protected View layoutContent;

    @ViewById
    protected View progress;

    @ViewById
    protected View shadowView;

    @ViewById
    protected View layoutSponsors;

    @ViewById
    protected RaceInfoSponsors sponsorsGallery;

    @ViewById
    protected BannerView bannerVideo;

    @ViewById
    protected CameraButton camera;

    /**
     * Set by callers and invoked from buttonGoClicked only while readyToGo is true.
     */
    private View.OnClickListener onGoButtonClickedListener = null;
    /**
     * setStatus flips this flag; it stays false until a READY_TO_GO or READY_TO_GO_TO_START status
     * arrives, so earlier taps only log analytics.
     */
    private boolean readyToGo = false;

    /**
     * Filled by populateRace and read later by initVideoPlayer (raceSlug), the Go button label
     * (eventType) and cameraClicked.
     */
    private String raceSlug, raceId;
    private int eventType;
    private CVTrackingPayload payload;

    @AfterViews
    protected void init() {
        // Both app components inject into this fragment, and this must happen before any service
        // field is used; the screen then starts in the loading state until hideProgress runs.
        ViewVirtualApp.getInstance().getAppComponent().inject(this);
        ViewCommonsApp.getInstance().getAppComponent().inject(this);

        this.progress.setVisibility(View.VISIBLE);
        this.layoutContent.setVisibility(View.GONE);
    }

    /**
     * Every view is null-checked because this can run after the view is destroyed. The shadow
     * shows only if the video banner or the sponsor strip is visible, so this must run after
     * initSponsors has set layoutSponsors.
     */
    @UiThread
    protected void hideProgress() {
        if (this.progress != null) {
            this.progress.setVisibility(View.GONE);
        }

        if (this.layoutContent != null) {
            this.layoutContent.setVisibility(View.VISIBLE);
        }

        if (this.shadowView != null && this.layoutSponsors != null) {
            if ((this.bannerVideo != null && this.bannerVideo.getVisibility() == View.VISIBLE) || this.layoutSponsors.getVisibility() == View.VISIBLE) {
                this.shadowView.setVisibility(View.VISIBLE);
            } else {
                this.shadowView.setVisibility(View.GONE);
            }
        }
    }

    @UiThread
    protected void fail() {
        // Skips the toast while the fragment is detaching or has no context, since makeText needs
        // a context.
        if (isDetached() || isRemoving() || getContext() == null) {
            return;
        }

        Toast.makeText(getContext(), R.string.error_occurred, Toast.LENGTH_SHORT).show();
    }

    /**
     * The banner starts hidden and dark, and uses the child fragment manager. It reads the
     * raceSlug field, not loadData's parameter, so populateRace has to assign that field before
     * calling loadData.
     */
    private void initVideoPlayer() {
        if (this.bannerVideo != null) {
            this.bannerVideo.setVisibility(View.GONE);
            this.bannerVideo.setDark(true);
            this.bannerVideo.setFragmentManager(getChildFragmentManager());
            this.bannerVideo.setOnBannerEventListener(new BannerView.OnBannerEventListener() {
                @Override
                public boolean onBannerClick() {
                    return false;
                }

                @Override
                public void onInitFinished(boolean show, CVBrand brand) {}
            });

            this.bannerVideo.init(getActivity(), this.assetsService, this.raceSlug, "warmup_gps");
        }
    }

    /**
     * Puts the screen back into the loading state, so a repeat call hides the content again until
     * the new event info arrives.
     */
    public void loadData(final String raceSlug, String smEventId, int eventType, final CVMap map) {
        if (this.progress != null) {
            this.progress.setVisibility(View.VISIBLE);
        }

        if (this.layoutContent != null) {
            this.layoutContent.setVisibility(View.GONE);
        }

        initVideoPlayer();
        loadSportmaniacsInfo(raceSlug, smEventId, eventType, map);
    }

    /**
     * When detached or without a context, no request is sent and the spinner stays up. The success
     * flag is not checked: whatever entity arrives, including null, goes to initSponsors, and the
     * spinner is dismissed either way.
     */
    private void loadSportmaniacsInfo(String raceSlug, String smEventId, int eventType, CVMap map) {
        if (isDetached() || getContext() == null) {
            return;
        }

        this.smRaceService.getEventInfo(smEventId, getString(R.string.display_language), new UnifiedDefaultCallback<RaceInfo>() {
            @Override
            public void onResult(boolean success, RaceInfo entity, String errorMessage, int statusCode) {
                if (isDetached() || getActivity() == null) {
                    return;
                }

                // The callback's thread is not fixed, so the UI work is posted to the main thread.
                // initSponsors runs first because hideProgress reads the sponsor strip visibility
                // it sets.
                getActivity().runOnUiThread(() -> {
                    initSponsors(entity);
                    hideProgress();
                });
            }
        });
    }

    /**
     * Returns true only when raceInfo holds a "sponsors" item. For example, a null raceInfo, or
     * one without that item, hides the strip and returns false.
     */
    protected boolean initSponsors(RaceInfo raceInfo) {
        if (isDetached()) {
            return false;
        }

        RaceInfoItem sponsors = null;
        if (raceInfo != null) {
            sponsors = raceInfo.getItemByType("sponsors");
        }

        if (sponsors != null) {
            if (this.layoutSponsors != null) {
                this.layoutSponsors.setVisibility(View.VISIBLE);
            }

            if (this.sponsorsGallery != null) {
                this.sponsorsGallery.setData(sponsors);
            }

            return true;
        } else {
            if (this.layoutSponsors != null) {
                this.layoutSponsors.setVisibility(View.GONE);
            }

            return false;
        }
    }

    /**
     * Needs the view bound, because sponsorsGallery and bannerVideo are used without null checks.
     * It stops the sponsor auto-scroll and pauses the video as well as hiding the root view.
     */
    public void hide() {
        if (getView() != null) {
            getView().setVisibility(View.GONE);
        }

        this.sponsorsGallery.stopAutoScroll();
        this.bannerVideo.pauseVideo();
    }

    public void show() {
        if (getView() != null) {
            getView().setVisibility(View.VISIBLE);
        }
    }

    public void setStatus(CVTrackingStatus status) {
        // Ignored unless the fragment is added and isInLayout() returns true; any status other
        // than the three handled leaves the UI unchanged.
        if (!isAdded() || !isInLayout()) {
            return;
        }

        switch (status) {
            case WARMING_UP_GPS:
                this.buttonGo.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this.buttonGo.getContext(), R.color.form_positivebutton_disabled_tint)));
                this.buttonGo.setText(R.string.vv_wait);
                this.buttonGo.setEnabled(false);
                this.textViewGPSStatus.setText(R.string.vv_calibrating_gps);
                this.textViewGPSStatusSub.setText(R.string.vv_don_t_move_the_phone);
                this.readyToGo = false;
                break;
            case READY_TO_GO:
            case READY_TO_GO_TO_START:
                this.buttonGo.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this.buttonGo.getContext(), R.color.form_positivebutton_tint)));
                // With eventType 2 the button reads "next"; any other type reads "start running".
                this.buttonGo.setText(this.eventType == 2 ? R.string.vv_next : R.string.vv_start_running);
                this.buttonGo.setEnabled(true);
                this.textViewGPSStatus.setText(R.string.vv_ready);
                this.textViewGPSStatusSub.setText(R.string.vv_ready_to_run);
                this.readyToGo = true;
                break;
        }
    }

    public void populateLocation(Location newLocation) {
        // Same guard as setStatus.
        if (!isAdded() || !isInLayout()) {
            return;
        }

        // Smaller accuracy values mean a better fix. For example, 25 m lights bars 01 to 03 and
        // leaves 04 low; 150 m leaves all four low.
        this.gps_signal_04.setBackgroundResource(newLocation.getAccuracy() <= 10 ? R.drawable.vv_gps_signal_high : R.drawable.vv_gps_signal_low);
        this.gps_signal_03.setBackgroundResource(newLocation.getAccuracy() <= 30 ? R.drawable.vv_gps_signal_high : R.drawable.vv_gps_signal_low);
        this.gps_signal_02.setBackgroundResource(newLocation.getAccuracy() <= 60 ? R.drawable.vv_gps_signal_high : R.drawable.vv_gps_signal_low);
        this.gps_signal_01.setBackgroundResource(newLocation.getAccuracy() <= 100 ? R.drawable.vv_gps_signal_high : R.drawable.vv_gps_signal_low);
    }

    @Click(R.id.buttonGo)
    protected void buttonGoClicked() {
        // Analytics is logged on every tap, even while the screen is not ready.
        this.analyticsService.eventWarmingGPSgo();

        if (this.readyToGo && this.onGoButtonClickedListener != null) {
            this.onGoButtonClickedListener.onClick(this.buttonGo);
        }
    }

    @Click(R.id.close)
    protected void closeClicked() {
        this.analyticsService.eventClose(getClass().getSimpleName());
        if (getActivity() != null) {
            // Closing goes through the activity's back handling rather than removing the fragment
            // directly.
            getActivity().onBackPressed();
        }
    }

    @Click(R.id.camera)
    protected void cameraClicked() {
        this.analyticsService.eventWarmingGPScamera();

        this.camera.showBadge(false);
        // Clears the camera badge, then hands the stored race values, an empty third argument and
        // the owner and comment taken from the payload to the inherited cameraButtonClicked.
        this.cameraButtonClicked(this.raceSlug, this.raceId, "", getImageOwner(this.payload), getImageComment(this.payload));
    }

    public void setOnGoButtonClickedListener(View.OnClickListener onGoButtonClickedListener) {
        this.onGoButtonClickedListener = onGoButtonClickedListener;
    }

    /**
     * The event must be non-null, since its name and id are read. The fields are stored before
     * loadData because initVideoPlayer and cameraClicked read them.
     */
    public void populateRace(CVEvent event, String raceSlug, int eventType, String raceId, CVMap map, CVTrackingPayload payload) {
        this.raceSlug = raceSlug;
        this.raceId = raceId;
        this.eventType = eventType;
        this.payload = payload;

        if (this.title != null) {
            title.setText(event.getName());
        }

        this.analyticsService.currentRaceAndEvent(raceId, event.getId());
        this.analyticsService.screenWarmingUpGPS();

        loadData(raceSlug, event.getId(), eventType, map);
    }

    @Override
    public void onPause() {
        // The banner is paused before the superclass pause; bannerVideo must be bound here.
        this.bannerVideo.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
