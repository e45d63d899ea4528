/*
 * Shows one split of a race: its name, an optional YouTube video, a ranking of times and, when any
 * exist, photos for its location, with two banners. After the views are bound, init injects the
 * services and runs processExtras off the UI thread. If a push notification (type set) points to a
 * race other than the cached GlobalVariables.race, that race is fetched and cached first. Loading
 * then goes getRace, getSplit, setVideo and setData on the UI thread, getPoints if the split has
 * no coordinates, getRankings, getPhotos and finally setViewPager. Empty data ends in
 * showEmptySplit, and failures only hide the progress bar.
 */
package com.allefen.view_live.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.tabs.TabLayout;
import com.pierfrancescosoffritti.youtubeplayer.player.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayer;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerView;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.service.youtube.YoutubeServiceImpl;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_copernico.datastore.dao.api.model.RankingResponse;
import com.allefen.core_copernico.model.DataRace;
import com.allefen.core_copernico.model.Photo;
import com.allefen.core_copernico.model.PhotosResponse;
import com.allefen.core_copernico.model.Race;
import com.allefen.core_copernico.model.RankingSplit;
import com.allefen.core_copernico.model.Split;
import com.allefen.core_copernico.service.map.IMapService;
import com.allefen.core_copernico.service.map.MarkerSplitInfo;
import com.allefen.core_copernico.service.photo.PhotoService;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_proxy.model.race.CVBrand;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_commons.view.widget.banners.BannerView;
import com.allefen.view_live.R;
import com.allefen.view_live.ViewLiveApp;
import com.allefen.view_live.service.analytics.AnalyticsService;
import com.allefen.view_live.util.GlobalVariables;
import com.allefen.view_live.view.fragments.FragmentPhotosSplit;
import com.allefen.view_live.view.fragments.FragmentPhotosSplit_;
import com.allefen.view_live.view.fragments.FragmentSplitTimes;
import com.allefen.view_live.view.fragments.FragmentSplitTimes_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

@EActivity(R.layout.vl_activity_split)
public class ActivitySplitDetail extends AppCompatActivity {

    @Inject
    RaceService raceService;
    @Inject
    YoutubeServiceImpl youtubeService;
    @Inject
    AnalyticsService analyticsService;
    @Inject
    PhotoService photoService;
    @Inject
    protected AssetsService assetsService;
    @Inject
    protected IMapService mapService;

    /**
     * splitId is matched against split names in getSplit and against marker names in getPoints.
     * race and event are ids passed to the services. A non-null type marks an open from a push
     * notification.
     */
    @Extra
    String splitId, event, race, type;

    @ViewById
    LinearLayout content;

    @ViewById
    FrameLayout videoPlaceholder;

    @ViewById
    TextView splitName;

    @ViewById
    YouTubePlayerView youtubePlayerView;

    @ViewById
    ProgressBar progressBar;

    @ViewById
    TabLayout splitTabs;

    @ViewById
    ViewPager splitViewpager;

    @ViewById
    TextView textEmptySplit;

    @ViewById
    ImageView close;

    /**
     * Not annotated; the note in init says the subclass binds these. setVideo copies
     * bannerViewSmall's visibility onto the container once the player is ready.
     */
    protected FrameLayout bannerViewSmallContainer;
    protected BannerView bannerViewSmall;
    protected BannerView bannerViewBig;


    /**
     * Ordered by raceService.orderRanking and handed to the times page; a null or empty list leads
     * to the empty view.
     */
    private ArrayList<RankingSplit> rankings;
    private Split split;
    /**
     * splitWithoutVideo starts true, so setVideo only hides the spinner unless getSplit found a
     * split that has a video. When a split matches, splitWithoutVideoRepeat is set to true, and
     * that value is passed to the times page under the key "splitWithoutVideo".
     */
    private boolean splitWithoutVideo = true, splitWithoutVideoRepeat;
    /**
     * Comes from the split's own lat/lng or from a map marker; while it is null, no photo request
     * is made.
     */
    private LatLng splitCoordenates;
    private ArrayList<Photo> photos;
    /**
     * Copy of GlobalVariables.posEvent taken when the race loads; MyAdapter reads the start time
     * from mDataRace's event at this index.
     */
    private int eventPosition;
    private DataRace mDataRace;
    /**
     * Set in onReady; onResume reads it to resume playback.
     */
    private YouTubePlayer initializedYouTubePlayer;

    @AfterViews
    void init(){
        // Must run before processExtras, which uses raceService and analyticsService right away.
        ViewLiveApp.getInstance().getAppComponent().inject(this);
        ViewCommonsApp.getInstance().getAppComponent().inject(this);

        processExtras();

        // bannerViewSmall, bannerViewBig and bannerViewSmallContainer are bound by
        // ActivitySplitDetail_ from the layout.
        initBanners();
    }

    /**
     * Either banner may be null and is then skipped. processExtras calls this again after fetching
     * a different race, so the banners are set up with the new GlobalVariables.race. When a banner
     * has an ad, its brand type is logged for the "split_detail" screen.
     */
    protected void initBanners() {
        if(bannerViewBig != null) {
            bannerViewBig.setOnBannerEventListener(new BannerView.OnBannerEventListener() {
                @Override
                public void onInitFinished(boolean hasAd, CVBrand brand) {
                    if(hasAd) {
                        analyticsService.eventBrand("split_detail", brand.getType_data());
                    }
                }

                @Override
                public boolean onBannerClick() {
                    return false;
                }
            });
            bannerViewBig.init(this, assetsService, GlobalVariables.race, "split_detail");
        }

        if(bannerViewSmall != null) {
            bannerViewSmall.setOnBannerEventListener(new BannerView.OnBannerEventListener() {
                @Override
                public void onInitFinished(boolean hasAd, CVBrand brand) {
                    if(hasAd) {
                        analyticsService.eventBrand("split_detail", brand.getType_data());
                    }
                }

                @Override
                public boolean onBannerClick() {
                    return false;
                }
            });
            bannerViewSmall.init(this, assetsService, GlobalVariables.race, "split_detail");
        }
    }

    /**
     * Three cases. No type: getRace. Type set and race matches the cached one: getRace, then the
     * push-open event. Type set and race differs: fetch and cache the race, then getRace and
     * initBanners. If that fetch fails, nothing else loads.
     */
    @Background
    protected void processExtras() {
        // A normal open, or a push for the race shown, loads the split at once.
        if (type == null || race.equals(GlobalVariables.race)) {
            getRace();
        }
        if(type != null){

            // GlobalVariables.race must be non-null here, or equals throws on this background
            // thread. A race that differs from the cached one is fetched first, then getRace runs.
            if (!GlobalVariables.race.equals(race)){
                raceService.get(race, new DefaultCallback<Race>() {
                    @Override
                    public void onSuccess(Race race) {
                        // Caches the fetched race before getRace asks for it again by id and
                        // before the banners are set up from it.
                        GlobalVariables.setRace(race, 0);
                        getRace();
                        initBanners();
                    }

                    @Override
                    public void onFailure(String errorMessage, int code) {
                    }
                });
            }
            analyticsService.pushNotificationOpenSplit();
        }
    }

    /**
     * Called on the UI thread from getRace. If no split matched, splitWithoutVideo is still true,
     * so the else branch runs and split is never dereferenced here.
     */
    private void setVideo() {
        videoPlaceholder.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        youtubePlayerView.getPlayerUIController().showUI(false);

        if (!splitWithoutVideo) {
            youtubePlayerView.initialize(initializedYouTubePlayer -> initializedYouTubePlayer.addListener(new AbstractYouTubePlayerListener() {
                // Only one retry with the video id after the first load fails
                private boolean giveTry = false;

                @Override
                public void onReady() {
                    // Stored before the UI work so that onResume can reach the player even if the
                    // load below fails.
                    ActivitySplitDetail.this.initializedYouTubePlayer = initializedYouTubePlayer;
                    if(!isDestroyed()){
                        try {
                            runOnUiThread(() -> {
                                Log.d(ActivitySplitDetail.class.toString(), "" + split.getVideo().getUrl());

                                if (split.getVideo().getUrl() != null && split.getVideo().getUrl().length() > 0) {

                                    if (split.getVideo().getUrl().contains("=")) {
                                        String videoId = split.getVideo().getUrl().split("=")[1];
                                        initializedYouTubePlayer.loadVideo(videoId, 0);
                                    } else {
                                        initializedYouTubePlayer.loadVideo(split.getVideo().getUrl(), 0);

                                    }

                                }

                                // Runs even when the URL is empty: the placeholder and big banner
                                // hide, and the small banner's container takes on the banner's own
                                // visibility.
                                videoPlaceholder.setVisibility(View.GONE);
                                bannerViewBig.setVisibility(View.GONE);

                                bannerViewSmallContainer.setVisibility(bannerViewSmall.getVisibility());
                            });
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                }

                @Override
                public void onError(int error) {
                    super.onError(error);
                    // !isDestroyed keeps the activity's views from being touched after teardown.
                    if(!isDestroyed() && !giveTry){
                        giveTry = true;
                        try {
                            runOnUiThread( () -> {
                                Log.d(ActivitySplitDetail.class.toString(), "" + split.getVideo().getUrl());

                                if (split.getVideo().getUrl() != null && split.getVideo().getUrl().length() > 0) {

                                    // The retry loads getId() instead of the URL, but it still
                                    // runs only when the URL is non-empty.
                                    initializedYouTubePlayer.loadVideo(split.getVideo().getId(), 0);
                                }

                                videoPlaceholder.setVisibility(View.GONE);
                                bannerViewBig.setVisibility(View.GONE);

                                bannerViewSmallContainer.setVisibility(bannerViewSmall.getVisibility());
                            });
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }

            }), true);

            youtubePlayerView.setClickable(false);
            youtubePlayerView.setOnClickListener(null);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Posted to the UI thread because it is called from service callbacks. INVISIBLE rather than
     * GONE keeps the content's space in the layout.
     */
    private void showEmptySplit() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                textEmptySplit.setVisibility(View.VISIBLE);
                content.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Maps the "start" and "finish" types to fixed display names; any other type keeps the split's
     * own name. Used only for the screen-view event, and only when split is non-null.
     */
    private String getCanonicalSplitName() {
        if ("start".equals(split.getType())) {
            return "Salida";
        }
        if ("finish".equals(split.getType())) {
            return "Meta";
        }
        return split.getName();
    }

    /**
     * A race without DataRace goes to the empty view. Otherwise mapService gets the race before
     * getSplit runs, so getPoints can later read its markers.
     */
    @Background
    void getRace() {
        raceService.get(race, new DefaultCallback<Race>() {
            @Override
            public void onSuccess(Race race) {
                if (race.getDataRace() != null) {
                    mDataRace = race.getDataRace();
                    eventPosition = GlobalVariables.posEvent;
                    mapService.setRace(race, GlobalVariables.posEvent);

                    getSplit(race);
                    // split stays null when no name matches splitId; getRankings then does
                    // nothing, and the spinner keeps showing.
                    if (split != null) {
                        analyticsService.screenLiveSplit(ActivitySplitDetail.this, getCanonicalSplitName());
                    }

                    runOnUiThread(() -> {
                        setVideo();
                        setData();
                    });

                    // Rankings load at once when getSplit found coordinates; otherwise getPoints
                    // looks them up on the map first.
                    if (splitCoordenates == null) {
                        getPoints();
                    } else {
                        getRankings();
                    }
                } else {
                    showEmptySplit();
                }
            }

            @Override
            public void onFailure(String errorMessage, int code) {
                showError(errorMessage);
            }
        });
    }

    /**
     * Takes the position of the first marker whose splitName equals splitId. It depends on the
     * mapService.setRace call in getRace.
     */
    private void getPoints() {
        List<MarkerSplitInfo> markersSplitInfo = mapService.getMarkersSplitInfo();
        if (markersSplitInfo != null) {
            for (MarkerSplitInfo markerSplitInfo : markersSplitInfo) {
                if (splitId.equals(markerSplitInfo.splitName)) {
                    splitCoordenates = markerSplitInfo.position;
                    break;
                }
            }
        }

        // Runs even when no marker matched. In that case splitCoordenates stays null, and
        // getPhotos shows the rankings without requesting photos.
        getRankings();
    }

    /**
     * When no split matched, split.getName() throws; the exception is only printed and the name
     * stays unset.
     */
    private void setData() {
        try {
            splitName.setText(split.getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Searches only the event at GlobalVariables.posEvent, and the first split whose name equals
     * splitId wins.
     */
    private void getSplit(Race race) {
        for (int j = 0; j < race.getDataRace().getEvents().get(GlobalVariables.posEvent).getSplits().size(); j++) {
            Split split = race.getDataRace().getEvents().get(GlobalVariables.posEvent).getSplits().get(j);
            if (split.getName().equals(splitId)) {
                this.split = split;
                splitWithoutVideo = split.getVideo() == null;
                splitWithoutVideoRepeat = true;

                // Coordinates are set only when both lat and lng are present. Otherwise getRace
                // falls back to getPoints.
                if (split.getLng() != null && split.getLat() != null)
                    splitCoordenates = new LatLng(split.getLat(), split.getLng());
                break;
            }
        }
    }

    /**
     * No-op when split is null. A ranking that is null or empty after ordering shows the empty
     * view, and photos are never requested.
     */
    @Background
    protected void getRankings() {
        if (split != null) {
            raceService.getSplitTimes(race, event, split.getName(), new DefaultCallback<RankingResponse>() {
                @Override
                public void onSuccess(RankingResponse response) {
                    rankings = raceService.orderRanking(response.getData());
                    if(rankings == null || rankings.isEmpty()){
                        showEmptySplit();
                    } else {
                        getPhotos();
                    }
                }

                @Override
                public void onFailure(final String errorMessage, int code) {
                    showError(errorMessage);
                }
            });
        }
    }

    /**
     * The message is not shown. Only the spinner is hidden, and the rest of the screen stays as it
     * was.
     */
    private void showError(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Without coordinates the list is set to empty, so setViewPager shows only the times page.
     */
    private void getPhotos() {
        if (splitCoordenates == null) {
            photos = new ArrayList<>();
            runOnUiThread(() -> setViewPager());
            return;
        }
        photoService.getPhotosOfLocation(race, splitCoordenates.latitude, splitCoordenates.longitude, new DefaultCallback<PhotosResponse>() {
            @Override
            public void onSuccess(PhotosResponse response) {
                photos = response.getData().getPhotos();
                runOnUiThread(() -> setViewPager());
            }

            @Override
            public void onFailure(String errorMessage, int code) {
                showError(errorMessage);
            }
        });
    }

    /**
     * Runs on the UI thread after rankings and photos are set. setHasPhotos must come before
     * setAdapter, since getCount reads it. With no photos there is one page and the tabs are
     * hidden.
     */
    private void setViewPager() {
        MyAdapter adapter = new MyAdapter(getSupportFragmentManager());
        adapter.setHasPhotos(photos.size() > 0);
        splitViewpager.setAdapter(adapter);
        splitTabs.setupWithViewPager(splitViewpager);
        if (GlobalVariables.appAssets != null && !StringUtils.isEmpty(GlobalVariables.appAssets.getPrimaryColor())) {
            try {
                // The color comes from app assets; parseColor throws on a malformed value, such as
                // one without a leading '#'.
                splitTabs.setSelectedTabIndicatorColor(Color.parseColor(GlobalVariables.appAssets.getPrimaryColor()));
            } catch (Exception e) {
                // Invalid color string: keep the default indicator color.
            }
        }

        splitTabs.setVisibility(adapter.hasPhotos ? View.VISIBLE : View.GONE);

        splitViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (photos.size() > 0 && position == 0) {
                    analyticsService.eventScreenSplitPhotos();
                } else {
                    analyticsService.eventScreenSplitRanking();
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Click(R.id.close)
    void closeClicked(){
        onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(youtubePlayerView != null && initializedYouTubePlayer != null && !initializedYouTubePlayer.isPaused()){
            initializedYouTubePlayer.play();
        }
    }

    @Override
    protected void onPause() {
        // Logged on every pause, including when the app goes to the background, not only when the
        // screen closes.
        analyticsService.eventScreenSplitClose();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Releases the player before the activity is torn down.
        youtubePlayerView.release();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // A notification open has no map screen behind it in the usual flow, so the map is
        // started. With CLEAR_TOP, an ActivityMap_ already in the task is brought forward and the
        // activities above it are closed.
        if(type != null){

            Intent intent = new Intent(this, ActivityMap_.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();

        } else {
            finish();
        }
        // No enter animation; vl_exit_bottom is used as the exit animation.
        overridePendingTransition(0, R.anim.vl_exit_bottom);
    }

    /**
     * Page 0 is the times list and page 1 is the photos. hasPhotos defaults to true, which gives
     * two pages until setHasPhotos changes it.
     */
    private class MyAdapter extends FragmentPagerAdapter {

        private boolean hasPhotos = true;

        public MyAdapter(FragmentManager fm) {
            // Only the visible page's fragment is moved to RESUMED; the other stays STARTED.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(int position) {

            switch (position) {
                case 0:
                    FragmentSplitTimes fragmentSplitTimes = new FragmentSplitTimes_();
                    Bundle arguments = new Bundle();
                    arguments.putSerializable("rankings", rankings);
                    arguments.putSerializable("splitName", split.getName());
                    arguments.putSerializable("splitWithoutVideo", splitWithoutVideoRepeat);
                    arguments.putSerializable("splitPhysicalLocation", split.getPhysicalLocation());
                    arguments.putString("startTime", mDataRace.getEvents().get(eventPosition).getStartTime());
                    fragmentSplitTimes.setArguments(arguments);
                    return fragmentSplitTimes;
                case 1:
                    FragmentPhotosSplit fragmentPhotosSplit = new FragmentPhotosSplit_();
                    Bundle arguments1 = new Bundle();
                    arguments1.putSerializable("photos", photos);
                    fragmentPhotosSplit.setArguments(arguments1);
                    return fragmentPhotosSplit;
            }

            // Never reached in normal use: getCount is at most 2, so the pager asks only for
            // positions 0 and 1.
            return null;
        }

        @Override
        public int getCount() {
            return hasPhotos ? 2 : 1;
        }

        public void setHasPhotos(boolean hasPhotos) {
            this.hasPhotos = hasPhotos;
        }

        @Override
        public CharSequence getPageTitle(final int position) {
            switch (position) {
                case 0:
                    return getString(R.string.control_point_tab1);
                case 1:
                    return getString(R.string.control_point_tab2);

                default:
                    return "";
            }
        }

    }
}
