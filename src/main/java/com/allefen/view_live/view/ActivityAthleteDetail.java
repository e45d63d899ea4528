/*
 * Shows one athlete's detail screen for the current race: a header with name, club, bib and
 * avatar, a pager with photo and classification pages, and a follow star tied to the user's
 * subscription. After the views are bound, init injects services, may switch the global race from
 * the launch extras and reads the athlete id from the intent data path. It then starts two
 * concurrent loads: the athlete (then photos, then the race, then the pager) and the subscription
 * (which sets the star). Both loads share one loading dialog. Follow and unfollow change the star
 * and result code at once and revert if the server call fails.
 */
package com.allefen.view_live.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.EmptyDefaultCallback;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_commons.base.utils.CustomDialog;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_copernico.datastore.dao.api.model.SubscriptionResponse;
import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.core_copernico.model.Athlete;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.model.PhotosResponse;
import com.allefen.core_copernico.model.Race;
import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.photo.PhotoService;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_copernico.service.subscription.SubscriptionService;
import com.allefen.core_proxy.model.race.CVActionBinding;
import com.allefen.core_proxy.model.race.CVBrand;
import com.allefen.core_sportmaniacs.model.athlete.AthleteFollowed;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.ioc.components.InjectableAppService;
import com.allefen.view_commons.ioc.components.InjectableAppUserService;
import com.allefen.view_commons.service.app.AppService;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_commons.view.ActivityActionBinding_;
import com.allefen.view_commons.view.widget.banners.BannerView;
import com.allefen.view_live.R;
import com.allefen.view_live.ViewLiveApp;
import com.allefen.view_live.adapter.RoundedImageView;
import com.allefen.view_live.service.analytics.AnalyticsService;
import com.allefen.view_live.util.GlobalVariables;
import com.allefen.view_live.util.ProgressDialogSimple;
import com.allefen.view_live.view.fragments.FragmentClassificationAthleteExtended_;
import com.allefen.view_live.view.fragments.FragmentClassificationAthlete_;
import com.allefen.view_live.view.fragments.FragmentPhotosAndVideosAthletePassive_;
import com.allefen.view_live.view.widgets.AthleteAvatar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;

import java.util.ArrayList;

import javax.inject.Inject;

@EActivity
public class ActivityAthleteDetail extends AppCompatActivity implements InjectableAppService, InjectableAppUserService {

    @Inject
    AthleteService athleteService;
    @Inject
    PhotoService photoService;
    @Inject
    RaceService raceService;
    @Inject
    SubscriptionService subscriptionService;
    @Inject
    CopernicoPrefs_ myPrefs;
    @Inject
    protected AssetsService assetsService;
    @Inject
    AnalyticsService analyticsService;
    protected AppService appService;
    private AppUserService appUserService;
    @Inject
    com.allefen.core_sportmaniacs.service.athlete.AthleteService smAthleteService;

    protected TextView textAthlete;
    /**
     * Links the action-binding screen started by followAthlete to onRequestActionBinding; both
     * sides use this value.
     */
    private static final int REQUEST_CODE_ACTION_BINDING = 92;

    TextView athleteName;
    TextView athleteType;
    TextView athleteNumber;
    AthleteAvatar athleteImage;
    TabLayout athleteTabs;
    ViewPager athleteViewpager;
    LinearLayout layoutData;
    TextView athleteClub;
    ImageView close;
    ImageView share;
    ImageView following;
    /**
     * Mirrors the star; follow and unfollow flip it before the server replies, and the
     * subscription load resets it from followingIds.
     */
    boolean isFollowingUser;

    ArrayList<Integer> followingAthletesIds;

    /**
     * Only checked for null: when set, processExtras may switch race and the back action opens the
     * map screen instead of just closing.
     */
    String type;
    /**
     * Set from the intent data path in init and used by every load, follow call and analytics
     * event; when the intent has no data it stays null and the athlete load is skipped.
     */
    String userId;
    /**
     * When non-empty, replaces GlobalVariables.event as the event given to the classification
     * page.
     */
    protected String forceEvent = null;

    private Dialog dialogLoader;
    /**
     * Compared against zero in hideLoading; negative values are treated as zero.
     */
    private int dialogLoaderCount = 0;
    /**
     * Last athlete response, stored even when it has no data; read by sharing, follow analytics
     * and both pager pages.
     */
    private Athlete mAthlete;
    /**
     * True only when the photos response holds a non-empty list; a malformed response leaves it
     * false.
     */
    private boolean hasPhotos = false;
    /**
     * Stays null until the subscription load succeeds, and taps on the star are ignored while it
     * is null.
     */
    private ArrayList<String> followingIds;
    /**
     * Filled by ensureRace; decides whether the pager gets a photo page and which classification
     * page is used.
     */
    private Race race;

    protected BannerView bannerView;

    @Override
    protected void onResume() {
        super.onResume();
        // Reported on every resume, including returns from the share chooser or the action-binding
        // screen.
        analyticsService.screenLiveAthlete(this, userId);
    }

    @Override
    public void setAppService(AppService appService) {
        this.appService = appService;
    }

    /**
     * Does nothing when the layout has no banner. When the banner finishes loading with a dark
     * background, the close icon and title text turn white so they stay visible, and the brand is
     * reported; banner clicks are not consumed.
     */
    private void fixBanner() {
        if (bannerView != null) {
            bannerView.setOnBannerEventListener(new BannerView.OnBannerEventListener() {
                @Override
                public void onInitFinished(boolean haveBanner, CVBrand brand) {
                    if (haveBanner && bannerView.hasDarkBackground()) {
                        close.setImageTintList(ColorStateList.valueOf(Color.WHITE));
                        textAthlete.setTextColor(Color.WHITE);

                        analyticsService.eventBrand("athlete_detail", brand.getType_data());
                    }
                }

                @Override
                public boolean onBannerClick() {
                    return false;
                }
            });

            bannerView.init(this, assetsService, GlobalVariables.race, "athlete_detail");
        }
    }

    @AfterViews
    void init() {

        // Injection must run first, because processExtras, both loads and the banner all use
        // injected services that are null before this.
        ViewLiveApp.getInstance().getAppComponent().inject(this);
        ViewCommonsApp.getInstance().getAppComponent().inject(this);

        // Runs before the athlete load so that, when the extras name another race,
        // GlobalVariables.race already holds that slug when the requests below are built.
        processExtras();

        Uri data = getIntent().getData();
        if (data != null) {
            // Example: a path of /athlete/123 yields the id 123.
            userId = getIdProductFromDataPath(data);
        }

        // The athlete and subscription loads run concurrently, and each shows the shared loading
        // dialog.
        getAthlete();
        getFollowingAthletes();

        analyticsService.pushNotificationOpenAthlete();

        fixBanner();
    }

    protected void processExtras() {
        // Switches race only when type is set, an intent exists and its race extra differs from
        // the current global race. The slug is written at once so later requests use it, while the
        // full race arrives later through setRace; a failed fetch leaves only the slug changed.
        if (type != null && getIntent() != null && !StringUtils.isEqual(GlobalVariables.race, getIntent().getStringExtra("race"))) {
            if (raceService != null) {

                GlobalVariables.race = getIntent().getStringExtra("race");

                raceService.get(getIntent().getStringExtra("race"), new DefaultCallback<Race>() {
                    @Override
                    public void onSuccess(Race response) {
                        GlobalVariables.setRace(response, 0);
                    }

                    @Override
                    public void onFailure(String error, int code) {

                    }
                });

            }
        }
    }

    private void getAthlete() {
        // Without an id nothing loads: no dialog, no header and no pager. The athlete's cache
        // entry is invalidated before the request.
        if (userId != null) {

            showLoading();
            athleteService.invalidateAthleteCache(GlobalVariables.race, userId);
            athleteService.getAthlete(GlobalVariables.race, userId, new DefaultCallback<Athlete>() {
                @Override
                public void onSuccess(final Athlete entity) {

                    runOnUiThread(() -> {
                        mAthlete = entity;

                        // A null athlete, or one without data, goes down the failure path: a
                        // toast, then the screen closes. Otherwise the header is filled and the
                        // photo lookup starts, which leads to the pager.
                        if (entity != null && entity.getData() != null) {
                            setAthleteData(entity.getData());
                            getUserPhotos(entity.getData().getUser_id());
                        } else {
                            onFailure(null, 0);
                        }

                    });

                }

                @Override
                public void onFailure(final String error, int code) {
                    // Any failure closes the screen, since it has nothing to show without the
                    // athlete.
                    runOnUiThread(() -> {
                        Toast.makeText(ActivityAthleteDetail.this, R.string.error_occurred_loading_athlete, Toast.LENGTH_SHORT).show();
                        hideLoading();
                        finish();
                    });
                }
            });
        }
    }

    /**
     * Every branch, including a missing id and a failed request, goes through ensureRace and then
     * hides the loader and builds the pager.
     */
    void getUserPhotos(String id) {
        if (id != null && id.length() > 0) {

            photoService.getPhotosOfUser(GlobalVariables.race, id, new DefaultCallback<PhotosResponse>() {
                @Override
                public void onSuccess(final PhotosResponse entity) {
                    try {
                        // A null response or missing list throws here and is caught, leaving
                        // hasPhotos false; the finally block still moves on to the pager.
                        hasPhotos = entity.getData().getPhotos().size() > 0;
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        ensureRace(() -> runOnUiThread(() -> {
                            hideLoading();
                            setViewPager();
                        }));
                    }
                }

                @Override
                public void onFailure(String error, int code) {
                    ensureRace(new Runnable() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideLoading();
                                    setViewPager();
                                }
                            });
                        }
                    });
                }
            });
        } else {
            // With a null or empty id there is nothing to look up, so hasPhotos stays false and
            // only the race is fetched.
            ensureRace(new Runnable() {
                @Override
                public void run() {
                    ActivityAthleteDetail.this.hideLoading();
                    setViewPager();
                }
            });
        }
    }

    void getFollowingAthletes() {
        // Runs only when preferences hold a subscription id; otherwise followingIds stays null and
        // the star ignores taps.
        if (!myPrefs.subscriptionId().get().isEmpty()) {
            showLoading();
            subscriptionService.getSubscription(GlobalVariables.race, GlobalVariables.event, myPrefs.subscriptionId().get(), new DefaultCallback<SubscriptionResponse>() {
                @Override
                public void onSuccess(final SubscriptionResponse entity) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The star turns on when the athlete's id is among the
                                // subscription's following ids. An exception while building that
                                // list is logged and handled as a failure, which only hides the
                                // loader.
                                followingIds = subscriptionService.createArrayOfFollowingIds(entity.getData());
                                isFollowingUser = followingIds.contains(userId);
                                setFollowingImage();
                                hideLoading();
                            } catch (Exception e) {
                                Log.e(ActivityAthleteDetail.class.toString(), "Error parsing userId: ", e);
                                onFailure("Error parsing", 0);
                            }
                        }
                    });
                }

                @Override
                public void onFailure(String error, int code) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                        }
                    });
                }
            });
        }
    }

    /**
     * Removes the first path segment with its slashes. For /athlete/123 the first slash is at 0
     * and the next one, searched from index 2, is at 8, so /athlete/ is removed and 123 remains.
     * String.replace removes every occurrence of that prefix, not only the first.
     */
    private String getIdProductFromDataPath(Uri data) {
        String path = data.getPath();
        int posFinalElem = path.indexOf("/");
        int posFinalId = path.indexOf("/", 2);
        return path.replace(path.substring(posFinalElem, posFinalId + 1), "");
    }

    private void setFollowingImage() {
        if (isFollowingUser) {
            enableStar();
        } else {
            disableStar();
        }
    }

    /**
     * Uses a white ring when a visible banner has a dark background, matching fixBanner, and a
     * black ring otherwise, with the tint cleared so the drawable keeps its own colors.
     */
    protected void disableStar() {
        isFollowingUser = false;

        if (bannerView != null && bannerView.getVisibility() == View.VISIBLE && bannerView.hasDarkBackground()) {
            following.setBackgroundResource(R.drawable.vl_white_border_circle);
            following.setBackgroundTintList(ColorStateList.valueOf(Color.WHITE));
        } else {
            following.setBackgroundResource(R.drawable.vl_black_circle_border);
            following.setBackgroundTintList(null);
        }
    }

    /**
     * Fills the star with the yellow circle, then tints it with the app's accent color when one is
     * set; a string Color.parseColor rejects is ignored and no new tint is applied.
     */
    protected void enableStar() {
        isFollowingUser = true;
        following.setBackgroundResource(R.drawable.vl_yellow_background_circle);
        if (GlobalVariables.appAssets != null && !StringUtils.isEmpty(GlobalVariables.appAssets.getAccentColor())) {
            try {
                following.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(GlobalVariables.appAssets.getAccentColor())));
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void setAthleteData(final DataAthlete data) {

        // The global ImageLoader is set up with a default configuration each time the header is
        // filled, before the avatar loads.
        ImageLoaderConfiguration defaultConfiguration = new ImageLoaderConfiguration.Builder(this)
                .build();
        ImageLoader.getInstance().init(defaultConfiguration);

        athleteClub.setText(data.getClub());
        athleteName.setText(data.composeFullName());
        athleteType.setText(data.getEvent());
        // A null bib shows the label with an empty number.
        athleteNumber.setText(getString(R.string.athlete_number, data.getDorsal() == null ? "" : data.getDorsal()));

        // The listener returns false for every image request.
        athleteImage.setOnRequestImageAthleteListener(new AthleteAvatar.OnRequestImageAthleteListener() {
            @Override
            public boolean onRequestImageAthlete(DataAthlete data, final RoundedImageView imageView) {
                return false;
            }
        });
        athleteImage.setAthlete(data);
    }

    @Click(R.id.share)
    void shareClicked() {
        shareAthelete();
    }

    /**
     * Ignored until the subscription has loaded. Unfollowing turns the star off at once; following
     * changes the star only when followAthleteAux runs, which may wait for the action-binding
     * screen.
     */
    @Click(R.id.following)
    void followingClicked() {
        if (followingIds != null) {
            if (isFollowingUser) {
                unfollowAthlete();
                disableStar();
            } else {
                followAthlete();
            }
        }
    }

    /**
     * The star state and result code 2 are set before the server replies; a failed delete turns
     * the star back on unless the activity is already destroyed. The second athlete service is
     * told of the unfollow separately, and its result is ignored.
     */
    private void unfollowAthlete() {
        analyticsService.eventAthleteTapUnfollow();
        analyticsService.eventAthleteUnfollow();

        setResult(2);
        isFollowingUser = false;

        final String token = analyticsService.getToken();

        final String lang = getString(R.string.display_language);

        subscriptionService.deleteAthleteFromSubscription(GlobalVariables.race,
                myPrefs.subscriptionId().get(),
                userId,
                token,
                getPackageName(),
                lang,
                new DefaultCallback<SubscriptionResponse>() {
                    @Override
                    public void onSuccess(SubscriptionResponse entity) {
                        Log.d("deleteAthleteFromSubs", "onSuccess: " + entity);
                    }

                    @Override
                    public void onFailure(final String error, int code) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!isDestroyed()) {
                                    enableStar();
                                }
                            }
                        });
                    }
                });

        smAthleteService.setAthleteUnfollowed(GlobalVariables.race, new AthleteFollowed(userId), new EmptyDefaultCallback<>());
    }

    /**
     * Asks appService whether following needs an extra action. A null binding means the follow
     * happens at once; otherwise the action-binding screen opens and the follow completes only if
     * it returns RESULT_OK. The callback's result flag and error are not checked.
     */
    private void followAthlete() {

        analyticsService.eventAthleteFollow();
        if (mAthlete != null && mAthlete.getData() != null) {
            analyticsService.eventFollowAthlete(mAthlete.getData().composeFullName());
        }

        appService.havePermission(GlobalVariables.race, getString(R.string.display_language), "athlete_follow", new UnifiedDefaultCallback<CVActionBinding>() {
            @Override
            public void onResult(boolean result, CVActionBinding entity, String error, int code) {
                if (entity == null) {
                    followAthleteAux();
                } else {
                    ActivityActionBinding_.intent(ActivityAthleteDetail.this)
                            .actionBinding(entity)
                            .raceSlug(GlobalVariables.race)
                            .token(analyticsService.getToken())
                            .actionTarget("athlete_follow")
                            .startForResult(REQUEST_CODE_ACTION_BINDING);

                }
            }
        });
    }

    @OnActivityResult(REQUEST_CODE_ACTION_BINDING)
    protected void onRequestActionBinding(int code, Intent result) {
        // Any other result, including backing out, leaves the athlete unfollowed.
        if (code == Activity.RESULT_OK) {
            followAthleteAux();
        }
    }

    /**
     * The star turns on and result code 1 is set before the request, and a failure turns the star
     * off again. On success each athlete returned in the subscription is marked followed in the
     * second service by bib number, with results ignored.
     */
    private void followAthleteAux() {
        enableStar();

        setResult(1);
        isFollowingUser = true;

        final String token = analyticsService.getToken();

        final String lang = getString(R.string.display_language);

        subscriptionService.putAthleteToSubscription(GlobalVariables.race,
                myPrefs.subscriptionId().get(),
                userId,
                token,
                getPackageName(),
                lang,
                new DefaultCallback<SubscriptionResponse>() {
                    @Override
                    public void onSuccess(SubscriptionResponse entity) {
                        if (entity != null && entity.getData() != null) {
                            for (DataAthlete data : entity.getData()) {
                                smAthleteService.setAthleteFollowed(GlobalVariables.race, new AthleteFollowed(data.getDorsal()), new EmptyDefaultCallback<>());
                            }
                        }
                    }

                    @Override
                    public void onFailure(final String error, int code) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                disableStar();
                            }
                        });
                    }
                });

    }

    /**
     * Stores the fetched race, then runs onEnd on success and failure alike, so callers always
     * continue; after a failure race keeps its earlier value, null on the first load. onEnd runs
     * on the thread the callback uses.
     */
    void ensureRace(final Runnable onEnd) {
        raceService.get(GlobalVariables.race, new DefaultCallback<Race>() {
            @Override
            public void onSuccess(Race entity) {
                race = entity;

                onEnd.run();
            }

            @Override
            public void onFailure(String error, int code) {
                onEnd.run();
            }
        });
    }

    /**
     * Builds a new adapter on each call; the photo and extended-classification choices are fixed
     * before it is attached, since the page count is read from it.
     */
    protected void setViewPager() {

        final MyAdapter myAdapter = new MyAdapter(getSupportFragmentManager());
        // Example: an athlete with no photos still gets a photo page when the race names an
        // external photo service.
        myAdapter.setHasPhoto(hasPhotos || race != null && race.hasValidData() && race.getDataRace().getExternalAthletePhotoService() != null);
        // The extended classification is used when the race's event at GlobalVariables.posEvent
        // has legs.
        myAdapter.setExtendedData(race != null && race.hasValidData() && race.getDataRace().haveLegs(GlobalVariables.posEvent));

        myAdapter.setForceEvent(StringUtils.isEmpty(forceEvent) ? GlobalVariables.event : forceEvent);

        athleteViewpager.setAdapter(myAdapter);

        athleteTabs.setupWithViewPager(athleteViewpager);

        if (GlobalVariables.appAssets != null && !StringUtils.isEmpty(GlobalVariables.appAssets.getPrimaryColor())) {
            try {
                athleteTabs.setSelectedTabIndicatorColor(Color.parseColor(GlobalVariables.appAssets.getPrimaryColor()));
            } catch (Exception ignored) {

            }
        }

        // With two pages this opens on classification rather than photos.
        athleteViewpager.setCurrentItem(1);
        // The tab strip is hidden when classification is the only page.
        athleteTabs.setVisibility(!myAdapter.hasPhoto ? View.GONE : View.VISIBLE);

        athleteTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // Position 0 counts as the photos tab only when that page exists; every other
                // selection is reported as a split-ranking tap.
                if (athleteTabs.getSelectedTabPosition() == 0 && myAdapter.hasPhoto) {
                    analyticsService.eventAthleteTapPhotos();
                } else {
                    analyticsService.eventAthleteTapSplitRanking();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * With hasPhoto, position 0 is photos and 1 is classification; without it, getItem and
     * getPageTitle both map the single position to classification.
     */
    private class MyAdapter extends FragmentPagerAdapter {

        private boolean hasPhoto;
        private boolean extendedData;
        private String forceEvent;

        public MyAdapter(FragmentManager fm) {
            // Only the visible page is resumed; the other page is kept at a lower lifecycle state.
            super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            hasPhoto = true;
            extendedData = false;
        }

        @Override
        public Fragment getItem(int position) {
            if (!hasPhoto) {
                position = 1;
            }
            Fragment result = null;
            switch (position) {
                case 0:
                    result = FragmentPhotosAndVideosAthletePassive_.builder()
                            .externalAthletePhotoService(race != null && race.hasValidData() ? race.getDataRace().getExternalAthletePhotoService() : null)
                            .athlete(mAthlete).build();
                    break;
                case 1:
                    // The classification page gets the id, the athlete and the chosen event as
                    // arguments.
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("id", userId);
                    bundle2.putSerializable("athlete", mAthlete);
                    bundle2.putSerializable("eventSelected", forceEvent);

                    if (extendedData) {
                        result = new FragmentClassificationAthleteExtended_();
                    } else {
                        // Only the plain classification page reports event changes, and each
                        // change refills the header from the stored athlete.
                        result = new FragmentClassificationAthlete_();
                        ((FragmentClassificationAthlete_) result).setOnEventChangedListener(eventId -> setAthleteData(mAthlete.getData()));
                    }

                    result.setArguments(bundle2);
                    break;
            }
            return result;
        }

        @Override
        public int getCount() {
            return hasPhoto ? 2 : 1;
        }

        public void setHasPhoto(boolean hasPhoto) {
            this.hasPhoto = hasPhoto;
        }

        public void setExtendedData(boolean extendedData) {
            this.extendedData = extendedData;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (!hasPhoto) {
                position = 1;
            }
            switch (position) {
                case 0:
                    return getString(R.string.photos_and_videos);
                case 1:
                    return getString(R.string.classification);
                default:
                    return "";
            }
        }

        public void setForceEvent(String forceEvent) {
            this.forceEvent = forceEvent;
        }
    }

    /**
     * Does nothing before the athlete loads. The message joins the share caption, the full name
     * and a results link built from the race slug and bib; if the chooser cannot start, the error
     * is logged and a toast is shown.
     */
    private void shareAthelete() {
        if (mAthlete != null) {
            String urlShared = "https://live-results.example/es/live/" + GlobalVariables.race + "/" + mAthlete.getData().getDorsal();
            String message = getString(R.string.athlete_detail_share) + "\n" + mAthlete.getData().composeFullName() + "\n" + urlShared;
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, message);

            try {
                startActivity(Intent.createChooser(sharingIntent, getString(R.string.athlete_detail_share_title)));
            } catch (Exception e) {
                Log.e(ActivityAthleteDetail.class.toString(), "Error sharing athlete", e);
                Toast.makeText(this, R.string.error_occurred, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Click(R.id.close)
    void closeClicked() {
        onBackPressed();
    }

    /**
     * When type is set, the map screen is started with an intent flag before this screen closes;
     * otherwise it just closes. The close button leads here too.
     */
    @Override
    public void onBackPressed() {
        if (type != null) {
            Intent map = new Intent(this, ActivityMap_.class);
            map.addFlags(67108864);
            startActivity(map);
            finish();
        } else {
            finish();
        }
    }

    /**
     * The dialog is created once and shown again on later calls, so both loads started in init
     * share it; any failure to show it is swallowed.
     */
    public void showLoading() {
        try {
            if (dialogLoader == null) {
                dialogLoader = CustomDialog.showDialogTransparent(new ProgressDialogSimple(ActivityAthleteDetail.this), ActivityAthleteDetail.this);
            } else {
                dialogLoader.show();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Dismisses only while the activity is neither finishing nor destroyed, so a closing screen's
     * window is not touched. Because both loads share the dialog, whichever finishes first closes
     * it.
     */
    public void hideLoading() {
        if (dialogLoaderCount < 0) {
            dialogLoaderCount = 0;
        }
        if (dialogLoaderCount == 0 && dialogLoader != null && !isDestroyed() && !isFinishing()) {
            try {
                dialogLoader.dismiss();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void setAppUserService(AppUserService appUserService) {
        this.appUserService = appUserService;
    }
}
