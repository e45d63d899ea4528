/*
 * Lists the available races for the app, lets the user search them and opens a chosen race, then
 * passes that race's choice back to whoever started this screen. Startup runs as a chain of
 * callbacks: init injects services, checkVersion gates on a deprecated-version check,
 * postCheckVersion applies the app profile, checkActionBindings may detour through a binding
 * screen, and postCheckRaceId either opens a default race or fetches the list. The fetched races
 * sit in list, are filtered by processData, split and sorted by orderByDate and shown by
 * setAdapter. A tap loads the race splash, zooms it out of the tapped thumbnail and starts the
 * race home screen for a result. The handler is shared by list polling and the search debounce,
 * and the zoom fields are shared by the opening and reverse animations.
 */
package com.allefen.view_selector.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_proxy.model.race.CVActionBinding;
import com.allefen.core_proxy.model.race.CVRace;
import com.allefen.core_proxy.model.race.CVRacePhotos;
import com.allefen.core_proxy.model.race.CVRacesResponse;
import com.allefen.core_proxy.service.race.CVRaceService;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.ioc.components.InjectableAnalyticsService;
import com.allefen.view_commons.ioc.components.InjectableAppService;
import com.allefen.view_commons.ioc.components.InjectableAssetsService;
import com.allefen.view_commons.model.AppAssets;
import com.allefen.view_commons.model.AppProfile;
import com.allefen.view_commons.service.AnalyticsService;
import com.allefen.view_commons.service.app.AppService;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_commons.view.ActivityActionBinding_;
import com.allefen.view_selector.R;
import com.allefen.view_selector.ViewSelectorApp;
import com.allefen.view_selector.adapter.RacesListAdapter;
import com.allefen.view_selector.adapter.RacesListAdapter.Item;
import com.allefen.view_selector.ioc.components.InjectableCVRaceService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Implements the injectable interfaces so that the two app components called in init can hand over
 * their services through the setters at the bottom of the class.
 */
public class ActivityRaceSelector extends AppCompatActivity implements InjectableCVRaceService, InjectableAppService, InjectableAssetsService, InjectableAnalyticsService {

    /**
     * Keys of the result Intent built by openLive and openVirtual, which the caller reads after
     * this screen finishes.
     */
    public static final String EXTRA_RACE_RANKINGS = "activityRaceSelector:raceRankings";
    public static final String EXTRA_RACE_LIVE = "activityRaceSelector:raceLive";
    public static final String EXTRA_RACE_VIRTUAL = "activityRaceSelector:raceVirtual";
    public static final String EXTRA_RACE_VIRTUAL_TRAINING = "activityRaceSelector:raceVirtualTraining";
    public static final String EXTRA_RACE_ID = "activityRaceSelector:raceId";
    public static final String EXTRA_RACE_SLUG = "activityRaceSelector:raceSlug";
    public static final String EXTRA_EVENT_ID = "activityRaceSelector:eventId";
    public static final String EXTRA_RACE_ASSETS = "activityRaceSelector:assets";

    /**
     * Request codes passed to startForResult; results for the race home screen go to
     * onRequestCodeHome and results for the action binding screen go to onRequestActionBinding.
     */
    private static final int REQUEST_CODE_HOME = 90;
    private static final int REQUEST_CODE_ACTION_BINDING = 92;

    /**
     * When non-empty, postCheckRaceId skips the list and opens this slug directly; a successful
     * profile fetch in postCheckVersion resets it to empty first.
     */
    protected String default_race = "";
    /**
     * Slug to reopen automatically once a multi-race list has loaded; it is cleared as soon as a
     * matching race is found so it fires only once.
     */
    protected String lastRaceLoaded = "";
    private AnalyticsService analyticsService;
    private AppProfile appProfile;
    private AssetsService assetsService;
    private Handler handler;
    /**
     * Unfiltered races from the last successful fetch; processData filters a copy of it, and
     * isMultiRace reads its size.
     */
    private List<CVRace> list = new ArrayList<>();
    protected FrameLayout frameLayout;
    protected CoordinatorLayout coordinatorLayout;
    protected AppBarLayout app_layout;
    protected View title;
    protected EditText search_text;
    protected ImageView close;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected RecyclerView racesList;
    protected TextView list_empty;
    private CVRaceService cvRaceService;
    protected FrameLayout progressBar;
    private AlertDialog alertDialog = null;
    /**
     * Debounced search step, posted 500 ms after each keystroke and dropped whenever the handler's
     * callbacks are cleared.
     */
    private final Runnable runnableSearchText = new Runnable() {
        @Override
        public void run() {
            if (search_text != null) processData(search_text.getText().toString());
        }
    };
    /**
     * Set before the first version check so a repeated init call on the same instance does not run
     * the startup chain again.
     */
    protected boolean skipCheck = false;

    protected ImageView splash;

    /**
     * Zoom state shared by startOpeningAnimation and reverseOpeningAnimation: the running
     * animator, the thumbnail box and scale the splash grows from, and the thumbnail hidden during
     * the zoom.
     */
    private Animator zoomAnimator;
    private Rect startBounds;
    private float startScale;
    /**
     * Duration in milliseconds of the zoom in and of its reverse.
     */
    private static final int SPEED = 200;
    private View thumbView;

    /**
     * Needs the view fields bound before it runs, since the listeners below dereference them, and
     * needs injection done before checkVersion uses appService.
     */
    void init() {
        ViewSelectorApp.getInstance().getAppComponent().inject(this);
        ViewCommonsApp.getInstance().getAppComponent().inject(this);
        handler = new Handler();
        app_layout.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> {
            // Fades the title out as the bar collapses; for example an offset of -60 with a title
            // 120 px high gives 1 - 0.5 = 0.5 alpha, and the clamp keeps alpha between 0 and 1
            // once the offset passes the title height. The height check avoids dividing by zero
            // before layout.
            if (title.getHeight() > 0)
                title.setAlpha(1 - Math.max(Math.min(Math.abs((float) verticalOffset / title.getHeight()), 1f), 0f));
        });
        search_text.setOnFocusChangeListener((v, hasFocus) -> {
            // Collapses the app bar while searching so more of the list stays visible above the
            // keyboard.
            if (hasFocus) app_layout.setExpanded(false, true);
        });
        swipeRefreshLayout.setOnRefreshListener(() -> {
            // Drops pending polls and searches so they cannot overlap this fetch, clears the race
            // cache so fresh data is read, and fetches non-silently so a failure shows a toast.
            handler.removeCallbacksAndMessages(null);
            cvRaceService.invalidateCaches();
            getRacesByGroup(false);
        });
        if (!skipCheck) {
            skipCheck = true;
            checkVersion();
        }
    }

    /**
     * Paints the status bar with the form background colour and picks dark or light status bar
     * icons to contrast with it, returning true for a dark colour. The OR with 0xFF000000 forces
     * full opacity, so 0x80FFFFFF becomes opaque white before its luminance is measured; luminance
     * below 0.5 counts as dark. If the colour lookup throws, white is used.
     */
    private boolean isDark() {
        int color = Color.WHITE;
        try {
            color = ContextCompat.getColor(this, R.color.form_background_color) | 0xFF000000;
        } catch (Exception ignored) {
        }
        boolean isDark = ColorUtils.calculateLuminance(color) < 0.5;
        int flags;
        // Status bar colour needs API 21 and the light-icon flag needs API 23, so older devices
        // keep their default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final Window window = getWindow();
            window.setStatusBarColor(color);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flags = window.getDecorView().getSystemUiVisibility();
                if (isDark) {
                    flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                window.getDecorView().setSystemUiVisibility(flags);
            }
        }
        return isDark;
    }

    /**
     * Returns the installed version code as text, or an empty string if the package info cannot be
     * read.
     */
    private String getVersionCode() {
        try {
            return String.valueOf(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return "";
    }

    /**
     * A null or false answer and any failure all continue startup, so only an explicit true blocks
     * the app with the update dialog.
     */
    protected void checkVersion() {
        appService.checkDeprecatedVersion(getVersionCode(), new DefaultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean entity) {
                if (entity == null || Boolean.FALSE.equals(entity)) {
                    postCheckVersion();
                } else {
                    showError(R.string.vs_deprecated_version, true);
                }
            }

            @Override
            public void onFailure(String error, int code) {
                postCheckVersion();
            }
        });
    }

    /**
     * Shows a non-cancelable dialog whose only exits are the update button, when tryMarket is
     * true, or the button that finishes the activity. It is skipped when the activity is finishing
     * or destroyed, because a dialog cannot be attached to a dead window. The dialog is stored so
     * onDestroy can dismiss it.
     */
    protected void showError(int string, boolean tryMarket) {
        if (!isDestroyed() && !isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            final View dialogLayout = LayoutInflater.from(this).inflate(R.layout.vs_alertdialog_version_problem, frameLayout, false);

            ((TextView) dialogLayout.findViewById(R.id.textView_asking_for_update)).setText(string);
            if (tryMarket) {
                dialogLayout.findViewById(R.id.asking_for_update_yes).setOnClickListener(v -> openMarket());
            } else {
                dialogLayout.findViewById(R.id.asking_for_update_yes).setVisibility(View.GONE);
            }
            dialogLayout.findViewById(R.id.asking_for_update_no).setOnClickListener(v -> finish());
            builder.setCancelable(false);
            builder.setView(dialogLayout);
            alertDialog = builder.show();
        }
    }

    /**
     * Opens the store page for this package through the market scheme and falls back to the web
     * store page when no app handles that scheme.
     */
    private void openMarket() {
        String package_name = getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + package_name)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + package_name)));
        }
    }

    /**
     * Applies server-side overrides from the app profile to the app component, each only when its
     * values are present, then continues to checkActionBindings whether the fetch succeeded or
     * failed.
     */
    private void postCheckVersion() {
        appService.getAppProfile(new DefaultCallback<AppProfile>() {
            @Override
            public void onSuccess(AppProfile entity) {
                if (entity != null) {
                    default_race = "";
                    if (!StringUtils.isEmpty(entity.getRace_group())) {
                        ViewSelectorApp.getInstance().getAppComponent().updateRaceGroup(entity.getRace_group());
                    }
                    // Any one non-empty URL triggers the update, and all four values are passed as
                    // they are, including empty ones.
                    if (!StringUtils.isEmpty(entity.getSportmaniacs_api()) || !StringUtils.isEmpty(entity.getCopernico_api()) || !StringUtils.isEmpty(entity.getCopernico_socket()) || !StringUtils.isEmpty(entity.getPrivacy_url())) {
                        ViewSelectorApp.getInstance().getAppComponent().updateBaseUrl(entity.getCopernico_api(), entity.getCopernico_socket(), entity.getSportmaniacs_api(), entity.getPrivacy_url());
                    }
                    if (entity.getApp_user() != null && !StringUtils.isEmpty(entity.getApp_user().getUser()) && !StringUtils.isEmpty(entity.getApp_user().getPassword())) {
                        ViewSelectorApp.getInstance().getAppComponent().updateAppUser(entity.getApp_user().getUser(), entity.getApp_user().getPassword());
                    }
                }
                checkActionBindings();
            }

            @Override
            public void onFailure(String error, int code) {
                checkActionBindings();
            }
        });
    }

    /**
     * Asks whether the race list needs an action binding first; a null binding continues straight
     * to the race list, otherwise the binding screen is opened and onRequestActionBinding resumes
     * or cancels startup. The status and error arguments are not used, so a failed request with no
     * binding also continues.
     */
    private void checkActionBindings() {
        appService.havePermission("", getString(R.string.display_language), "race_list", new UnifiedDefaultCallback<CVActionBinding>() {
            @Override
            public void onResult(boolean status, CVActionBinding actionBinding, String error, int code) {
                if (actionBinding == null) {
                    postCheckRaceId(false);
                } else {
                    ActivityActionBinding_.intent(ActivityRaceSelector.this).actionBinding(actionBinding).token(analyticsService.getToken()).actionTarget("race_list").startForResult(REQUEST_CODE_ACTION_BINDING);
                }
            }
        });
    }

    /**
     * A null bitmap falls back to the bundled splash drawable, so the zoom always has an image to
     * show.
     */
    protected void updateSplashImage(Bitmap result) {
        if (splash != null) {
            if (result == null) {
                splash.setImageResource(R.drawable.vl_splashscreen);
            } else {
                splash.setImageBitmap(result);
            }
        }
    }

    /**
     * A non-empty default race opens at once with no thumbnail, so no zoom runs; otherwise the
     * list is fetched, with fromCache true giving a silent fetch without the loading indicators.
     */
    protected void postCheckRaceId(boolean fromCache) {
        if (!default_race.isEmpty()) {
            final CVRace race = new CVRace();
            race.setSlug(default_race);
            moveToNext(race, null);
        } else {
            if (racesList != null) racesList.setLayoutManager(new LinearLayoutManager(this));
            loadRaceList(!fromCache);
        }
    }

    /**
     * showSplash true shows the progress view and the pull indicator and makes the fetch
     * non-silent; false fetches silently, so a failure shows no toast.
     */
    protected void loadRaceList(boolean showSplash) {
        if (showSplash) showLoading(true);
        getRacesByGroup(!showSplash);
    }

    /**
     * Clears every race's photos and then refetches the app profile, giving each race whose slug
     * equals an asset's race id a photo set with that asset's splash image. The profile is kept in
     * appProfile for getCachedAppAsset; it is nulled first so a failed fetch leaves no stale
     * profile. onFixed runs after either outcome.
     */
    private void fixRacesSplash(Runnable onFixed) {
        for (CVRace cvRace : list) {
            cvRace.setPhotos(new CVRacePhotos());
        }
        appProfile = null;
        appService.getAppProfile(new DefaultCallback<AppProfile>() {
            private void next() {
                if (onFixed != null) {
                    onFixed.run();
                }
            }

            @Override
            public void onSuccess(AppProfile entity) {
                appProfile = entity;
                if (entity != null && entity.getAppAssets() != null) {
                    for (AppAssets appAsset : entity.getAppAssets()) {
                        for (CVRace cvRace : list) {
                            if (StringUtils.isEqual(cvRace.getSlug(), appAsset.getRace_id())) {
                                final CVRacePhotos racePhotos = new CVRacePhotos();
                                racePhotos.setImage(appAsset.getSplash());
                                cvRace.setPhotos(racePhotos);
                            }
                        }
                    }
                }
                next();
            }

            @Override
            public void onFailure(String error, int code) {
                next();
            }
        });
    }

    /**
     * Fetches races for the display language and branches on the count: none keeps polling, one
     * opens that race directly, several are rendered as a list. Failures and non-ok responses hide
     * the loading views and retry every 4 seconds while the activity lives; silent only suppresses
     * the failure toast and re-render.
     */
    private void getRacesByGroup(boolean silent) {
        cvRaceService.getRacesListByGroup(getString(R.string.display_language), new DefaultCallback<CVRacesResponse>() {
            @Override
            public void onSuccess(CVRacesResponse entity) {
                if (entity.isOk(true)) {
                    list = ((List<CVRace>) entity.getData());
                    if (list == null || list.size() == 0) {
                        // No races yet: poll again later
                        if (handler != null) {
                            handler.postDelayed(() -> getRacesByGroup(true), 4000);
                        }
                    } else if (list.size() == 1) {
                        fixRacesSplash(() -> {
                            moveToNext(list.get(0), null);
                        });
                    } else {
                        // Renders the list, hides the splash and, if a race was remembered in
                        // lastRaceLoaded, reopens the first race whose slug matches it.
                        fixRacesSplash(() -> {
                            processData(search_text.getText().toString());
                            runOnUiThread(() -> {
                                splash.setVisibility(View.GONE);
                                if (!StringUtils.isEmpty(lastRaceLoaded)) {
                                    for (int i = 0; i < list.size(); i++) {
                                        if (StringUtils.isEqual(list.get(i).getSlug(), lastRaceLoaded)) {
                                            lastRaceLoaded = "";
                                            moveToNext(list.get(i), null);
                                            break;
                                        }
                                    }
                                }
                            });
                            hideLoading();
                        });
                    }
                } else {
                    // The response is not ok, so list still holds the previous races; they are
                    // re-rendered and the fetch is retried in 4 seconds.
                    processData(search_text.getText().toString());
                    runOnUiThread(() -> {
                        if (splash != null) splash.setVisibility(View.GONE);
                    });
                    hideLoading();
                    if (handler != null) {
                        handler.postDelayed(() -> getRacesByGroup(true), 4000);
                    }
                }
            }

            @Override
            public void onFailure(String error, int code) {
                // Skips all work if the activity is finishing or destroyed; otherwise the splash
                // and loading views are always hidden and a silent retry is scheduled.
                runOnUiThread(() -> {
                    if (!isDestroyed() && !isFinishing()) {
                        if (!silent) {
                            Toast.makeText(ActivityRaceSelector.this, getString(R.string.vs_error_occurred), Toast.LENGTH_SHORT).show();
                            processData(search_text.getText().toString());
                        }
                        runOnUiThread(() -> splash.setVisibility(View.GONE));
                        hideLoading();
                        if (handler != null) {
                            handler.postDelayed(() -> getRacesByGroup(true), 4000);
                        }
                    }
                });
            }
        });
    }

    /**
     * Each keystroke removes the pending search and reposts it, so typing several characters
     * quickly filters only once, 500 ms after the last one. The close button is visible only while
     * there is text.
     */
    protected void initSearchText() {
        search_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (handler != null) {
                    handler.removeCallbacks(runnableSearchText);
                    handler.postDelayed(runnableSearchText, 500);
                }
                if (search_text.getText().length() > 0) {
                    close.setVisibility(View.VISIBLE);
                } else {
                    close.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Keeps the races whose slug or name contains the search text, ignoring case because both
     * sides are upper-cased; a null or empty search keeps every race. For example "mad" becomes
     * "MAD" and matches slug "madrid-marathon". The result is grouped and ordered by date, then
     * set on the UI thread unless the activity is going away.
     */
    private void processData(String search) {

        final ArrayList<CVRace> listFiltered = new ArrayList<>();
        if (search != null)
            search = search.toUpperCase();
        if (list != null) {
            for (CVRace cvRace : list) {
                if (search == null || search.length() == 0 || cvRace.getSlug().toUpperCase().contains(search) || cvRace.getName().toUpperCase().contains(search)) {
                    listFiltered.add(cvRace);
                }
            }
        }
        ArrayList<Item> order = orderByDate(listFiltered);
        if (!isDestroyed() && !isFinishing()) runOnUiThread(() -> setAdapter(order));
    }

    /**
     * Splits races into upcoming and finished, orders each group and joins them with a separator
     * item. A race's end date is used when present, otherwise its start date, and " 23:59" is
     * appended, so a race ending today still counts as upcoming until the end of the day. A race
     * with neither date parseable stays upcoming.
     */
    private ArrayList<Item> orderByDate(ArrayList<CVRace> list) {
        ArrayList<Item> order = new ArrayList<>();
        ArrayList<CVRace> finished = new ArrayList<>();
        final SimpleDateFormat prev_format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        final Date now = new Date();
        if (list != null) {
            Date date_check;
            for (int i = 0; i < list.size(); i++) {
                date_check = null;
                try {
                    if (!StringUtils.isEmpty(list.get(i).getEnd_date())) {
                        date_check = prev_format.parse(list.get(i).getEnd_date() + " 23:59");
                    }
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
                if (date_check == null) {
                    try {
                        date_check = prev_format.parse(list.get(i).getDate() + " 23:59");
                    } catch (Exception ignored) {
                        ignored.printStackTrace();
                    }
                }
                if (date_check != null && date_check.before(now)) {
                    finished.add(list.get(i));
                    // Removing shifts the next race into index i, so i is stepped back to examine
                    // it instead of skipping it. This changes the passed list, which processData
                    // creates fresh on each call.
                    list.remove(i);
                    i--;
                }
            }
            // Upcoming races run from the soonest start date; finished races run from the most
            // recent.
            orderByDate(list, false);
            orderByDate(finished, true);
            for (CVRace cvRace : list) {
                order.add(new Item(cvRace));
            }
            // The separator is added only when both groups have races, so a list of only upcoming
            // or only finished races has none.
            if (list.size() > 0 && finished.size() > 0) {
                order.add(new Item(true));
            }
            for (CVRace cvRace : finished) {
                order.add(new Item(cvRace));
            }
        }
        return order;
    }

    /**
     * Sorts in place by start date parsed as yyyy-MM-dd, with reverse giving newest first. Races
     * with a missing or unparseable date sort before dated ones in both directions, because the -1
     * and 1 results are not multiplied by re. For example with reverse set, an earlier a against a
     * later b gives -1 * -1 = 1, so b comes first.
     */
    private void orderByDate(ArrayList<CVRace> list, final boolean reverse) {
        final SimpleDateFormat simpleFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        final int re = reverse ? -1 : 1;
        Collections.sort(list, (a, b) -> {
            Date aDate = null;
            try {
                if (a.getDate() != null)
                    aDate = simpleFormat.parse(a.getDate());
            } catch (Exception ignored) {
            }
            Date bDate = null;
            try {
                if (b.getDate() != null)
                    bDate = simpleFormat.parse(b.getDate());
            } catch (Exception ignored) {
            }
            if (aDate == null && bDate == null) {
                return 0;
            } else if (aDate == null) {
                return -1;
            } else if (bDate == null) {
                return 1;
            } else {
                return aDate.compareTo(bDate) * re;
            }
        });
    }

    /**
     * An empty list shows the empty label instead of the list. Otherwise a new adapter is built
     * each time and the fall-down layout animation is replayed. A tap shows the progress view
     * without the pull indicator and opens the race, zooming from the tapped view.
     */
    private void setAdapter(ArrayList<Item> items) {
        if (items == null || items.size() == 0) {
            list_empty.setVisibility(View.VISIBLE);
            racesList.setVisibility(View.GONE);
        } else {
            racesList.setVisibility(View.VISIBLE);
            list_empty.setVisibility(View.GONE);
            final LayoutAnimationController lacRacesList = AnimationUtils.loadLayoutAnimation(this, R.anim.vs_layout_fall_down);
            racesList.setLayoutAnimation(lacRacesList);
            final RacesListAdapter adapter = new RacesListAdapter(this, items);
            racesList.setAdapter(adapter);
            adapter.setOnItemClicked((race, view) -> {
                showLoading(false);
                moveToNext(race, view);
            });
            racesList.scheduleLayoutAnimation();
        }
    }

    /**
     * Exceptions from the loading views are swallowed so a loading-state change never interrupts
     * the fetch flow.
     */
    protected void showLoading(boolean pullRefresh) {
        if (progressBar != null) {
            try {
                progressBar.setVisibility(View.VISIBLE);
            } catch (Exception ignored) {
            }
        }
        if (pullRefresh && swipeRefreshLayout != null) {
            try {
                swipeRefreshLayout.setRefreshing(true);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Always clears the pull indicator, whichever way loading was started.
     */
    protected void hideLoading() {
        if (progressBar != null) {
            try {
                progressBar.setVisibility(View.GONE);
            } catch (Exception ignored) {
            }
        }
        if (swipeRefreshLayout != null) {
            try {
                swipeRefreshLayout.setRefreshing(false);
            } catch (Exception ignored) {
            }
        }
    }

    protected void showSplash() {
        if (splash != null) splash.setVisibility(View.VISIBLE);
    }

    /**
     * Starts the race home screen for a result with no transition, since the zoom already served
     * as one, passing the cached profile and the race's asset. Loading is hidden even when the
     * start is skipped because the activity is going away.
     */
    private void moveToNextActivityAux(CVRace race, AppAssets appAsset) {
        if (!isDestroyed() && !isFinishing()) {
            ActivityRaceHome_
                    .intent(this)
                    .raceSlug(race.getSlug())
                    .raceId(race.getId())
                    .appProfile(appProfile)
                    .appAssets(appAsset)
                    .startForResult(REQUEST_CODE_HOME)
                    .withAnimation(0, 0);
        }
        hideLoading();
    }

    /**
     * Returns the first asset whose race id equals the given id, or null when no profile or assets
     * are loaded. Callers pass the race slug as that id.
     */
    private AppAssets getCachedAppAsset(String race_id) {
        if (appProfile != null && appProfile.getAppAssets() != null) {
            for (AppAssets appAsset : appProfile.getAppAssets()) {
                if (StringUtils.isEqual(race_id, appAsset.getRace_id())) {
                    return appAsset;
                }
            }
        }
        return null;
    }

    /**
     * Opening waits for the zoom to end, and only then is the asset looked up and the home screen
     * started.
     */
    protected void moveToNextActivity(CVRace race, ImageView imageView) {
        startOpeningAnimation(imageView, () -> moveToNextActivityAux(race, getCachedAppAsset(race.getSlug())));
    }

    /**
     * Without a thumbnail the splash is reset to full size with no transform and onEnd runs at
     * once. With one, the splash animates from the thumbnail's box to the full frame, both taken
     * in the frame's coordinates by subtracting the frame's global offset. Any running zoom is
     * cancelled first.
     */
    private void startOpeningAnimation(View thumbView, Runnable onEnd) {
        this.thumbView = thumbView;
        if (zoomAnimator != null) zoomAnimator.cancel();

        if (thumbView == null) {
            splash.setAlpha(1f);
            splash.setScaleX(1f);
            splash.setScaleY(1f);
            splash.setTranslationX(0f);
            splash.setTranslationY(0f);
            splash.setRotation(0f);
            splash.setVisibility(View.VISIBLE);
            if (onEnd != null) {
                onEnd.run();
            }
        } else {
            startBounds = new Rect();
            Rect finalBounds = new Rect();
            Point globalOffset = new Point();

            thumbView.getGlobalVisibleRect(startBounds);
            frameLayout.getGlobalVisibleRect(finalBounds, globalOffset);
            startBounds.offset(-globalOffset.x, -globalOffset.y);
            finalBounds.offset(-globalOffset.x, -globalOffset.y);

            // Widen the start bounds to the final aspect ratio so the zoom does not stretch
            if ((float) finalBounds.width() / finalBounds.height() > (float) startBounds.width() / startBounds.height()) {
                // Example: frame 1080x1920 (ratio 0.5625) and thumbnail 300x300 (ratio 1.0) take
                // the else branch: startScale = 300 / 1080 ≈ 0.278, startHeight ≈ 533 and
                // deltaHeight ≈ 117, so the start box grows to about 300x533, the frame's ratio.
                // The compound assignments narrow the float results back to the int fields of
                // Rect.
                startScale = (float) startBounds.height() / finalBounds.height();
                float startWidth = startScale * finalBounds.width();
                float deltaWidth = (startWidth - startBounds.width()) / 2;
                startBounds.left -= deltaWidth;
                startBounds.right += deltaWidth;
            } else {
                startScale = (float) startBounds.width() / finalBounds.width();
                float startHeight = startScale * finalBounds.height();
                float deltaHeight = (startHeight - startBounds.height()) / 2;
                startBounds.top -= deltaHeight;
                startBounds.bottom += deltaHeight;
            }

            // The thumbnail is hidden so the splash seems to grow out of it. Pivots at 0,0 make
            // scaling anchor at the top-left corner, which matches animating X and Y to the boxes'
            // left and top edges.
            thumbView.setAlpha(0f);
            splash.setVisibility(View.VISIBLE);
            splash.setPivotX(0f);
            splash.setPivotY(0f);
            AnimatorSet set = new AnimatorSet();
            // Moves and scales the splash from the start box to the frame while turning it from 15
            // degrees back to upright.
            set.play(ObjectAnimator.ofFloat(splash, View.X, startBounds.left, finalBounds.left))
                    .with(ObjectAnimator.ofFloat(splash, View.Y, startBounds.top, finalBounds.top))
                    .with(ObjectAnimator.ofFloat(splash, View.SCALE_X, startScale, 1f))
                    .with(ObjectAnimator.ofFloat(splash, View.SCALE_Y, startScale, 1f))
                    .with(ObjectAnimator.ofFloat(splash, View.ROTATION, 15f, 0f));
            set.setDuration(SPEED);
            set.setInterpolator(new AccelerateDecelerateInterpolator());
            set.addListener(new AnimatorListenerAdapter() {
                private boolean cancelled;

                @Override
                public void onAnimationEnd(Animator animation) {
                    zoomAnimator = null;
                    if (onEnd != null && !cancelled) {
                        onEnd.run();
                    }
                }

                // A cancelled zoom skips onEnd, so when a second tap cancels this animation at the
                // start of startOpeningAnimation only the newly chosen screen opens.
                @Override
                public void onAnimationCancel(Animator animation) {
                    cancelled = true;
                    zoomAnimator = null;
                }
            });
            set.start();
            // Kept so a second tap or the reverse animation can cancel it.
            zoomAnimator = set;
        }
    }

    /**
     * Cancels a running zoom and animates the splash back to the thumbnail's box, tilting it to 15
     * degrees; the single-value animators start from the splash's current position and scale. The
     * thumbnail reappears and the splash hides when this ends or is cancelled. With no start box,
     * as after an opening without a thumbnail, that restore happens at once.
     */
    private void reverseOpeningAnimation() {
        if (zoomAnimator != null) {
            zoomAnimator.cancel();
        }

        if (startBounds != null) {
            AnimatorSet set = new AnimatorSet();
            set.play(ObjectAnimator.ofFloat(splash, View.X, startBounds.left))
                    .with(ObjectAnimator.ofFloat(splash, View.Y, startBounds.top))
                    .with(ObjectAnimator.ofFloat(splash, View.SCALE_X, startScale))
                    .with(ObjectAnimator.ofFloat(splash, View.SCALE_Y, startScale))
                    .with(ObjectAnimator.ofFloat(splash, View.ROTATION, 0f, 15f));
            set.setDuration(SPEED);
            set.setInterpolator(new AccelerateDecelerateInterpolator());
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (thumbView != null) {
                        thumbView.setAlpha(1f);
                    }
                    if (splash != null) {
                        splash.setVisibility(View.GONE);
                    }
                    zoomAnimator = null;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    onAnimationEnd(animation);
                }
            });
            set.start();
            zoomAnimator = set;
        } else {
            if (thumbView != null) {
                thumbView.setAlpha(1f);
            }
            if (splash != null) {
                splash.setVisibility(View.GONE);
            }
            zoomAnimator = null;
        }
    }

    /**
     * Loads the splash by race id and slug for the display language; success shows the bitmap,
     * failure the bundled image, and both then continue to the zoom and the home screen.
     */
    private void moveToNext(CVRace race, ImageView imageView) {
        assetsService.loadSplash(new String[]{race.getId(), race.getSlug()}, getString(R.string.display_language), new DefaultCallback<Bitmap>() {
            private void next() {
                moveToNextActivity(race, imageView);
            }

            @Override
            public void onSuccess(Bitmap entity) {
                updateSplashImage(entity);
                next();
            }

            @Override
            public void onFailure(String error, int code) {
                updateSplashImage(null);
                next();
            }
        });
    }

    /**
     * Hands a live or rankings choice back to the caller and closes with no transition. Rankings
     * carries the event id and sets live false; otherwise live is true and rankings false. The
     * virtual flag is always false.
     */
    private void openLive(String slug, String event_id, boolean rankings, AppAssets appAssets) {
        final Intent resultData = new Intent();
        resultData.putExtra(EXTRA_RACE_SLUG, slug);
        resultData.putExtra(EXTRA_RACE_ASSETS, appAssets);
        resultData.putExtra(EXTRA_RACE_VIRTUAL, false);
        if (rankings) {
            resultData.putExtra(EXTRA_RACE_RANKINGS, true);
            resultData.putExtra(EXTRA_RACE_LIVE, false);
            resultData.putExtra(EXTRA_EVENT_ID, event_id);
        } else {
            resultData.putExtra(EXTRA_RACE_LIVE, true);
            resultData.putExtra(EXTRA_RACE_RANKINGS, false);
        }
        setResult(RESULT_OK, resultData);
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * A successful binding resumes startup at the race check; anything else cancels this screen.
     */
    protected void onRequestActionBinding(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            postCheckRaceId(false);
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * A successful home result is relayed to the caller as either a virtual or a live choice,
     * based on the virtual extra. A back-out returns to the list by reversing the zoom only when
     * there are several races; with one or none the list was never shown, so this screen cancels
     * as well.
     */
    protected void onRequestCodeHome(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (data.getBooleanExtra("ActivityRaceHome:virtual", false)) {
                openVirtual(data.getStringExtra("ActivityRaceHome:raceId"), data.getStringExtra("ActivityRaceHome:slug"), data.getBooleanExtra("ActivityRaceHome:virtual_training", false), (AppAssets) data.getSerializableExtra("ActivityRaceHome:appAssets"));
            } else {
                openLive(data.getStringExtra("ActivityRaceHome:slug"), data.getStringExtra("ActivityRaceHome:eventId"), Boolean.TRUE.equals(data.getBooleanExtra("ActivityRaceHome:rankings", false)), (AppAssets) data.getSerializableExtra("ActivityRaceHome:appAssets"));
            }
        } else {
            if (isMultiRace()) {
                hideLoading();
                reverseOpeningAnimation();
            } else {
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    /**
     * Hands a virtual race choice back to the caller with live and rankings both false and the
     * training flag from the home screen, then closes with no transition.
     */
    private void openVirtual(String race_id, String slug, boolean virtualTraining, AppAssets appAssets) {
        final Intent resultData = new Intent();
        resultData.putExtra(EXTRA_RACE_ID, race_id);
        resultData.putExtra(EXTRA_RACE_SLUG, slug);
        resultData.putExtra(EXTRA_RACE_ASSETS, appAssets);
        resultData.putExtra(EXTRA_RACE_VIRTUAL, true);
        resultData.putExtra(EXTRA_RACE_VIRTUAL_TRAINING, virtualTraining);
        resultData.putExtra(EXTRA_RACE_RANKINGS, false);
        resultData.putExtra(EXTRA_RACE_LIVE, false);
        setResult(RESULT_OK, resultData);
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Decides whether a back-out from the home screen returns to the list or closes this screen.
     */
    private boolean isMultiRace() {
        return list != null && list.size() > 1;
    }

    /**
     * Clearing all handler callbacks also drops any pending 4-second list poll, not just the
     * debounced search. The filter then runs immediately instead of after the 500 ms delay.
     */
    protected void closeClicked() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (search_text != null) {
            search_text.setText("");
        }
        if (close != null)
            close.setVisibility(View.INVISIBLE);
        runnableSearchText.run();
    }

    /**
     * Removes all pending callbacks, so list polling and debounced searches stop while paused.
     */
    @Override
    protected void onPause() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onPause();
    }

    /**
     * Set by injection in init; checkVersion, postCheckVersion, fixRacesSplash and
     * checkActionBindings need it set before they run.
     */
    private AppService appService;

    @Override
    public void setAppService(AppService appService) {
        this.appService = appService;
    }

    /**
     * Dismisses the version dialog so its window does not outlive the activity.
     */
    @Override
    protected void onDestroy() {
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void setAssetsService(AssetsService assetsService) {
        this.assetsService = assetsService;
    }

    @Override
    public void setAnalyticsService(AnalyticsService analyticsService) {
        this.analyticsService = analyticsService;
    }

    @Override
    public void setCVRaceService(CVRaceService cvRaceService) {
        this.cvRaceService = cvRaceService;
    }
}
