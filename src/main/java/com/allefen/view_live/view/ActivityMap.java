package com.allefen.view_live.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.core_copernico.model.Race;
import com.allefen.core_copernico.model.notification.NotificationData;
import com.allefen.core_copernico.service.map.IMapService;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_copernico.service.socket.SocketService;
import com.allefen.core_copernico.service.subscription.SubscriptionService;
import com.allefen.core_sportmaniacs.model.user.User;
import com.allefen.core_sportmaniacs.service.athlete.AthleteService;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.view_commons.converter.NotificationConverter;
import com.allefen.view_live.R;
import com.allefen.view_live.ViewLiveApp;
import com.allefen.view_live.service.twitter.TwitterService;
import com.allefen.view_live.util.GlobalVariables;
import com.allefen.view_live.view.fragments.FragmentProfile_;
import com.allefen.view_live.view.fragments.FragmentResultsExt_;
import com.allefen.view_live.view.fragments.FragmentTrophies_;
import com.bumptech.glide.Glide;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.material.tabs.TabLayout;

import java.lang.ref.WeakReference;

import javax.inject.Inject;

/**
 * The live race hub: the race's map with its route and splits, and tabs with the results, the
 * trophies and the user's profile; the side panels (photos, Twitter) come from
 * LiveParentActivity. Closing it answers the caller with the race slug
 * ("activitymap:raceSlug").
 */
public class ActivityMap extends LiveParentActivity {

    /**
     * The result extra's key. finishWithRace is the only place shown that sets it.
     */
    public static final String RESULT_RACE_SLUG = "activitymap:raceSlug";

    /**
     * These positions must match the order of the addTab calls in init(), since showTab and the
     * listener map positions to fragments.
     */
    static final int TAB_RESULTS = 0;
    static final int TAB_TROPHIES = 1;
    static final int TAB_PROFILE = 2;

    /**
     * Must differ from the REQUEST_CODE_ACTION_BINDING_* codes, because onRequestActionBinding
     * tells requests apart by code alone.
     */
    static final int REQUEST_CODE_SWITCH_EVENT = 58;

    /**
     * Whether the hub is on screen, for the push handling: a push for this race is then shown
     * inside the app.
     */
    public static boolean isShowed;

    /**
     * The hub last created, which in-app notifications attach to.
     */
    public static WeakReference<Activity> activity;

    @Inject
    IMapService mapService;
    @Inject
    AthleteService smAthleteService;
    @Inject
    TwitterService twitterService;
    @Inject
    RaceService raceService;
    @Inject
    CopernicoPrefs_ myPrefs;
    @Inject
    SubscriptionService subscriptionService;
    @Inject
    SocketService socketService;
    @Inject
    AppUserService appUserService;

    // Extras (bound by ActivityMap_)
    protected String raceSlug;
    protected NotificationData notificationData;

    // Views (bound by ActivityMap_)
    protected MapView map;
    protected TabLayout tabs;
    protected TextView raceName;
    protected TextView followingNumber;
    protected TextView eventName;
    protected ImageView tabProfileImage;
    protected View close;
    protected View noConnection;

    protected GoogleMap googleMap;
    protected Race race;
    private int following;

    /**
     * Called by ActivityMap_ once the views are bound: injects the services, draws the race and
     * shows the results tab.
     */
    protected void init() {
        // Weak, so the static field does not keep a destroyed hub alive.
        activity = new WeakReference<>(this);
        // Without a slug, the race already in GlobalVariables is the one loaded.
        if (raceSlug != null) {
            GlobalVariables.race = raceSlug;
        }
        // Only used when no notification extra was bound.
        if (notificationData == null && getIntent().hasExtra("type")) {
            // The in-app banner's tap redirects the push's own intent here.
            notificationData = NotificationConverter.getNotificationData(getIntent());
        }
        // The @Inject fields are null until this line, and everything below uses them.
        ViewLiveApp.getInstance().getAppComponent().inject(this);
        initLiveParentActivity();
        initButtons();

        if (map != null) {
            // MapView needs its lifecycle calls forwarded. With a null bundle, no saved map state
            // is restored.
            map.onCreate(null);
            map.getMapAsync(readyMap -> {
                googleMap = readyMap;
                // The race is drawn once the map is ready. Without a map it still loads, for the
                // texts.
                loadRace();
            });
        } else {
            loadRace();
        }

        if (tabs != null) {
            tabs.addTab(tabs.newTab().setText(R.string.vl_tab_results));
            tabs.addTab(tabs.newTab().setText(R.string.vl_tab_trophies));
            tabs.addTab(tabs.newTab().setText(R.string.vl_tab_profile));
            tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    showTab(tab.getPosition());
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });
        }
        // The first tab is selected as it is added, before the listener exists, so the starting
        // tab is shown here explicitly.
        showTab("profile".equals(getIntent().getStringExtra("type")) ? TAB_PROFILE : TAB_RESULTS);
        setProfileImage();
    }

    /**
     * Loads the race, makes its first event the chosen one unless one is chosen already, and draws
     * its route and split markers.
     */
    protected void loadRace() {
        // Loads GlobalVariables.race, not raceSlug. The callbacks move to the UI thread before
        // touching views.
        raceService.get(GlobalVariables.race, new DefaultCallback<Race>() {
            @Override
            public void onSuccess(Race response) {
                runOnUiThread(() -> showRace(response));
            }

            @Override
            public void onFailure(String error, int code) {
                runOnUiThread(() -> Toast.makeText(ActivityMap.this, R.string.vl_error_loading_race, Toast.LENGTH_SHORT).show());
            }
        });
    }

    protected void showRace(Race response) {
        // A late answer for a closing hub, or invalid data, changes nothing.
        if (isFinishing() || response == null || !response.hasValidData()) {
            return;
        }
        race = response;
        // An event position past the list falls back to 0. For example, posEvent 3 with 2 events
        // shows event 0.
        int pos = GlobalVariables.posEvent;
        if (response.getDataRace().getEvents() == null || pos >= response.getDataRace().getEvents().size()) {
            pos = 0;
        }
        GlobalVariables.setRace(response, pos);
        if (raceName != null) {
            raceName.setText(response.getDataRace().getName());
        }
        if (eventName != null) {
            eventName.setText(GlobalVariables.event);
        }
        mapService.setRace(response, pos);
        if (googleMap != null) {
            // Clearing first stops routes and markers from stacking when another event is shown.
            googleMap.clear();
            setRaceMapRoute(mapService.getMapRouteInfo(), googleMap, null, this);
            setRaceMapRouteSplits(googleMap, mapService.getMarkersSplitInfo(), null);
            googleMap.setOnMarkerClickListener(marker -> {
                analyticsService.eventScreenHomeRaceSplit();
                // The marker title carries the split id.
                ActivitySplitDetail_.intent(this).splitId(marker.getTitle()).event(GlobalVariables.event)
                        .race(GlobalVariables.race).start();
                // Returning true consumes the click, so the map's default marker handling does not
                // run.
                return true;
            });
        }
    }

    /**
     * Shows the fragment of the tab at the given position and marks the tab.
     */
    protected void showTab(int position) {
        Fragment fragment;
        switch (position) {
            case TAB_TROPHIES:
                fragment = FragmentTrophies_.builder().build();
                break;
            case TAB_PROFILE:
                fragment = FragmentProfile_.builder().hashtag(GlobalVariables.hashtag).build();
                break;
            default:
                fragment = FragmentResultsExt_.builder().build();
                break;
        }
        // Allows state loss because this can run after the state is saved, for example from
        // onNewIntent. commit() would throw there.
        getSupportFragmentManager().beginTransaction().replace(R.id.tabContent, fragment).commitAllowingStateLoss();
        // Selects only when the position differs and exists, so the listener does not fire for the
        // tab already shown.
        if (tabs != null && tabs.getSelectedTabPosition() != position && position < tabs.getTabCount()) {
            TabLayout.Tab tab = tabs.getTabAt(position);
            if (tab != null) {
                tab.select();
            }
        }
    }

    public void tabProfileClicked() {
        showTab(TAB_PROFILE);
    }

    /**
     * Shows the logged user's picture on the profile tab, or nothing when no one is logged.
     */
    public void setProfileImage() {
        if (appUserService == null || tabProfileImage == null) {
            return;
        }
        appUserService.loggedUser(new UnifiedDefaultCallback<User>() {
            @Override
            public void onResult(boolean ok, User user, String error, int code) {
                runOnUiThread(() -> {
                    // The answer can arrive after the hub is destroyed, and Glide refuses loads
                    // for a destroyed activity.
                    if (isDestroyed()) {
                        return;
                    }
                    if (ok && user != null && user.getUserPhoto() != null) {
                        tabProfileImage.setVisibility(View.VISIBLE);
                        Glide.with(ActivityMap.this).load(user.getUserPhoto().getMd()).into(tabProfileImage);
                    } else {
                        tabProfileImage.setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    public int getFollowingNumber() {
        return following;
    }

    /**
     * The number of athletes the user follows, shown on the hub.
     */
    public void setFollowingNumber(int number) {
        // Negative counts show as 0. For example, -2 becomes 0.
        following = Math.max(number, 0);
        if (followingNumber != null) {
            followingNumber.setText(getString(R.string.number_following, String.valueOf(following)));
        }
    }

    protected void closeClicked() {
        finishWithRace();
    }

    /**
     * The following count opens the followed athletes.
     */
    protected void followingNumberClicked() {
        ActivityFollowing_.intent(this).start();
    }

    protected void searchClicked() {
        ActivitySearchAndFollowAthletes_.intent(this).start();
    }

    protected void infoClicked() {
        ActivityInfoRace_.intent(this).start();
    }

    protected void eventNameClicked() {
        analyticsService.eventList();
        ActivitySwitchEvent_.intent(this).raceId(GlobalVariables.race).startForResult(REQUEST_CODE_SWITCH_EVENT);
    }

    /**
     * Another event picked: the hub shows it, and the tabs load it as they resume. A race change
     * closes the hub back to its caller.
     */
    protected void onSwitchEvent(int resultCode, Intent data) {
        if (data == null) {
            return;
        }
        // An event change needs RESULT_OK and the flag 1, while a race change closes the hub
        // whatever the result code. If the race has not loaded yet, showRace returns and posEvent
        // applies on the next load.
        if (resultCode == RESULT_OK && data.getIntExtra(ActivitySwitchEvent.EXTRA_CHANGE_EVENT, 0) == 1) {
            GlobalVariables.posEvent = data.getIntExtra(ActivitySwitchEvent.EXTRA_EVENT_POS, GlobalVariables.posEvent);
            showRace(race);
            analyticsService.eventGeneralChangeEvent(GlobalVariables.event);
        } else if (data.getIntExtra(ActivitySwitchEvent.EXTRA_CHANGE_RACE, 0) == 1) {
            finishWithRace();
        }
    }

    @Override
    public void onBackPressed() {
        // Back answers the caller the same way as close does, with RESULT_OK and the slug.
        finishWithRace();
    }

    /**
     * Answers the caller with the race slug and closes.
     */
    protected void finishWithRace() {
        Intent data = new Intent();
        // Reports GlobalVariables.race, which can differ from the raceSlug extra.
        data.putExtra(RESULT_RACE_SLUG, GlobalVariables.race);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * A hub brought back to the front with "type" = "profile" (after identifying by bib) shows the
     * profile.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if ("profile".equals(intent.getStringExtra("type"))) {
            tabProfileClicked();
        }
    }

    /**
     * The action-binding gates started from LiveParentActivity: upload photo (6691) resumes in
     * onRequestActionBindingUploadPhoto and share GPS (1909) in onRequestActionBindingShareGps.
     */
    protected void onRequestActionBinding(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_ACTION_BINDING_UPLOAD_PHOTO) {
            onRequestActionBindingUploadPhoto(resultCode, data);
        } else if (requestCode == REQUEST_CODE_ACTION_BINDING_SHARE_GPS) {
            onRequestActionBindingShareGps(resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on resume and cleared on pause, so the flag holds only while the hub is in the
        // foreground.
        isShowed = true;
        if (map != null) {
            map.onResume();
        }
        openNotification();
    }

    /**
     * Opens, once, what the push that opened the hub points at; the types without a screen of
     * their own open the hub's panel for them.
     */
    protected void openNotification() {
        NotificationData data = notificationData;
        // Cleared before dispatching, because the screens opened here pause the hub, and resuming
        // must not open the push again.
        notificationData = null;
        if (data == null || data.getType() == null) {
            return;
        }
        // Unknown types do nothing, and "live" only logs, since the hub is its screen.
        switch (data.getType()) {
            case "live":
                analyticsService.pushNotificationOpenLive();
                break;
            case "athlete":
                ActivityAthleteDetail_.intent(this).userId(data.getAthlete()).type(data.getType())
                        .extra("race", data.getRace()).start();
                break;
            case "split":
                ActivitySplitDetail_.intent(this).splitId(data.getSplit()).event(data.getEvent())
                        .race(data.getRace()).type(data.getType()).start();
                break;
            case "photo":
                ActivityViewImage_.intent(this).race(data.getRace()).photo(data.getPhoto()).type(data.getType()).start();
                break;
            case "link":
                startActivity(new Intent(this, ActivityUrlOpener.class).putExtra("url", data.getUrl()));
                break;
            case "photos":
                analyticsService.pushNotificationOpenPhotos();
                photosClicked();
                break;
            case "twitter":
                analyticsService.pushNotificationOpenTwitter();
                twitterClicked();
                break;
            case "upload_photo":
                analyticsService.pushNotificationOpenCameraOpen();
                onUploadPhotoClicked();
                break;
            case "athlete_video":
                analyticsService.pushNotificationOpenPlayVideo();
                videoRepeatClicked();
                break;
        }
    }

    @Override
    protected void onPause() {
        // Cleared before super.onPause, so a push arriving during the pause is not shown inside
        // the app.
        isShowed = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (map != null) {
            // The MapView is torn down before the activity's own destroy.
            map.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void showNoConnectionNotification() {
        if (noConnection != null) {
            noConnection.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void hideNoConnectionNotification() {
        if (noConnection != null) {
            noConnection.setVisibility(View.GONE);
        }
    }
}
