/*
 * Routes the user from a splash screen to the right screen and stays underneath every screen it
 * opens as the hub that picks the next one. On creation it first tries to act on the launch intent
 * (notification, push or tracking). Otherwise it runs a startup chain: ask whether a virtual race
 * is being tracked, then whether tracks are waiting to upload, then open the race selector. Every
 * screen is started for result with its own request code, and onActivityResult routes on that code
 * to the next screen. The shared handler carries timeouts and posted launches. firstStart and the
 * *_flag fields carry state between these asynchronous steps.
 */
package com.allefen.app_full.view;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.allefen.app_full.App;
import com.allefen.app_full.R;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_copernico.model.notification.NotificationData;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.converter.NotificationConverter;
import com.allefen.view_commons.ioc.components.InjectableAppService;
import com.allefen.view_commons.model.AppAssets;
import com.allefen.view_commons.service.app.AppService;
import com.allefen.view_commons.view.NotificationActivity;
import com.allefen.view_live.util.Constants;

/**
 * Receives its AppService through setAppService. fetchAppAsset and the race selector result rely
 * on that field, so the injection in onCreate has to happen before either runs.
 */
public class SplashActivity extends AppCompatActivity implements InjectableAppService {

    /**
     * Each code is distinct so onActivityResult can tell which screen returned; any code not
     * listed here falls through to super. REQUEST_CODE_VIRTUAL is shared by the virtual main,
     * uploader and tracker screens, so their results are handled alike.
     */
    private static final int REQUEST_CODE_RACE_SELECTOR = 4779;
    private static final int REQUEST_CODE_FEEDBACK = 241;
    private static final int REQUEST_CODE_RANKINGS = 84;
    private static final int REQUEST_CODE_LIVE = 2571;
    private static final int REQUEST_CODE_NOTIFICATION = 2715;
    private static final int REQUEST_CODE_VIRTUAL = 683;

    /**
     * Boolean extra; when true, processIntent forwards a copy of the whole incoming intent to
     * NotificationActivity.
     */
    public static final String EXTRA_FROM_PUSH = "splashActivity:extra_from_push";
    /**
     * Continuation to run once the Glide splash load ends, whether it succeeded or failed;
     * updateSplash replaces it on every call.
     */
    private Runnable updateSplashRunnable;
    /**
     * Cleared the first time the startup chain opens the race selector and kept across recreation
     * through the saved state, so that automatic launch happens at most once.
     */
    private boolean firstStart = true;
    private ImageView splash;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);
        // Injection comes before any use of appService, which is read later by fetchAppAsset and
        // the race selector result handler.
        ViewCommonsApp.getInstance().getAppComponent().inject(this);

        if(savedInstanceState != null) {
            // A recreated activity keeps false here, so a rerun of the startup chain does not
            // reopen the race selector by itself.
            firstStart = savedInstanceState.getBoolean("firstStart");
        }

        splash = findViewById(R.id.splash);
        // Created on the main thread during onCreate, so work posted from service callbacks runs
        // back on that thread.
        handler = new Handler();
        // The startup chain runs only when the launch intent started nothing itself.
        if(!processIntent(getIntent())) {
            checkError();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the flag so a recreated activity restores it in onCreate.
        outState.putBoolean("firstStart", firstStart);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Unlike onCreate, when no branch matches here nothing else is started and the current
        // state is left as is.
        processIntent(intent);
    }

    /**
     * Returns true only when it launched a screen, checking the "notification" action first, then
     * the push extra, then the tracking extra. Any exception, for example from converting the
     * notification content, is swallowed and reported as false, so onCreate falls back to the
     * startup chain.
     */
    private boolean processIntent(Intent intent) {
        try {
            if ("notification".equals(intent.getAction())) {
                launchNotificationActivity(NotificationConverter.getIntentFromContent(intent.getStringExtra("content")));
                return true;
            } else if (intent.getBooleanExtra(EXTRA_FROM_PUSH, false)) {
                // Copies the intent so the flag, action and class changes in
                // launchNotificationActivity do not alter the intent this activity holds.
                launchNotificationActivity(new Intent(intent));
                return true;
            } else if(intent.hasExtra("tracking:MODULE_VIRTUAL")) {
                showTracking();
                return true;
            }
        } catch(Exception ignored) { }

        return false;
    }

    /**
     * Entry point of the startup chain; it currently only starts the virtual race check.
     */
    private void checkError() {
        checkVirtualRaceGoingOn();
    }

    /**
     * Opens the feedback screen under REQUEST_CODE_FEEDBACK; its result restarts the startup chain
     * through onActivityResultFeedback.
     */
    private void showFeedback() {
        ((App) getApplication()).getViewCommonsApp().feedback(
                this,
                true,
                true,
                REQUEST_CODE_FEEDBACK);
    }

    /**
     * The result itself is ignored; returning from feedback only resumes the startup chain.
     */
    private void onActivityResultFeedback(int resultCode, Intent data) {
        checkVirtualRaceGoingOn();
    }

    /**
     * Step one of the startup chain. A 5.5 s safeguard is posted before the query; if the answer
     * arrives first it removes the safeguard, otherwise the safeguard moves on to the upload
     * check.
     */
    private void checkVirtualRaceGoingOn() {
        handler.postDelayed(checkVirtualRaceGoingOnSafeGuard, 5500L);
        ((App) getApplication()).getViewVirtualApp().isTracking(new UnifiedDefaultCallback<Boolean>() {
            @Override
            public void onResult(boolean success, Boolean entity, String message, int requestId) {
                handler.removeCallbacks(checkVirtualRaceGoingOnSafeGuard);
                if(Boolean.TRUE.equals(entity)) {
                    // Posted so the tracker starts on the handler's thread whatever thread
                    // delivers the callback.
                    handler.post(() -> showTracking());
                } else {
                    // A false or null answer, including one from a failed query, moves on to the
                    // upload check.
                    checkVirtualRaceUploads();
                    return;
                }
            }
        });
    }

    // Continues with the upload check if the tracking query does not answer in time
    private final Runnable checkVirtualRaceGoingOnSafeGuard = () -> checkVirtualRaceGoingOnAux();
    /**
     * Target of the timeout safeguard; it skips the tracking answer and goes straight to the
     * upload check.
     */
    private void checkVirtualRaceGoingOnAux() {
        checkVirtualRaceUploads();
    }

    /**
     * Step two of the startup chain. Pending tracks open the uploader; otherwise, 250 ms later,
     * the race selector opens only if firstStart is still true. If onPause clears the handler
     * within that delay, the selector is not opened.
     */
    private void checkVirtualRaceUploads() {
        ((App) getApplication()).getCoreVirtualServiceModule().provideSyncService().hasPendingTracksToSync(new UnifiedDefaultCallback<Boolean>() {
            @Override
            public void onResult(boolean success, Boolean entity, String message, int requestId) {
                if(success && Boolean.TRUE.equals(entity)) {
                    handler.post(() -> showVirtualUpload());
                    return;
                } else {
                    handler.postDelayed(() -> {
                        if(firstStart) {
                            firstStart = false;
                            showRaceSelector(null);
                        }
                    }, 250L);
                }
            }
        });
    }

    private void launchNotificationActivity(Intent intent) {
        // Clearing flags and action stops launch flags or the "notification" action copied from
        // the incoming intent from being passed on to NotificationActivity.
        intent.setFlags(0);
        intent.setAction(null);
        intent.setClass(SplashActivity.this, NotificationActivity.class);
        ActivityCompat.startActivityForResult(this, intent, REQUEST_CODE_NOTIFICATION, null);
    }

    /**
     * The slug is forwarded as given, so callers pass null, "" or a race slug. The zero transition
     * removes the animation between splash and selector.
     */
    private void showRaceSelector(String lastRaceSlug) {
        ((App) getApplication()).getViewSelectorApp().launchRaceSelector(
                this,
                lastRaceSlug,
                REQUEST_CODE_RACE_SELECTOR);
        overridePendingTransition(0, 0);
    }

    /**
     * Set through setAppService; null until injection has run.
     */
    private AppService appService;

    @Override
    public void setAppService(AppService injected) {
        appService = injected;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Each result is routed by request code to its handler and returns early, so super only
        // sees codes this class did not issue.
        if(requestCode == REQUEST_CODE_RACE_SELECTOR) {
            onActivityResultRaceSelector(resultCode, data);
            return;
        }
        if(requestCode == REQUEST_CODE_RANKINGS) {
            onActivityResultRankings(resultCode, data);
            return;
        } else if(requestCode == REQUEST_CODE_LIVE) {
            onActivityResultLive(resultCode, data);
            return;
        } else if(requestCode == REQUEST_CODE_NOTIFICATION) {
            onActivityNotification(resultCode, data);
            return;
        } else if(requestCode == REQUEST_CODE_VIRTUAL) {
            onActivityResultVirtual(resultCode, data);
            return;
        } else if(requestCode == REQUEST_CODE_FEEDBACK) {
            onActivityResultFeedback(resultCode, data);
            return;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * An OK result carrying an action extra opens live through the notification service under
     * REQUEST_CODE_LIVE. The type is "live" only for action "live"; any other action becomes
     * "athlete". Without that extra, a task-root splash reopens the selector (slug "" when data is
     * null) and otherwise finishes to uncover the screen below.
     */
    private void onActivityResultVirtual(int resultCode, Intent data) {
        if(resultCode == RESULT_OK && data != null && data.hasExtra("activityinformation:action")) {
            // Null when the extra is absent; it is passed on unchanged to launchFromNotification.
            AppAssets assets = (AppAssets) data.getSerializableExtra("activityinformation:assets");
            String raceSlug = data.getStringExtra("activityinformation:raceSlug");
            String athleteId = data.getStringExtra("activityinformation:athlete_id");
            String eventId = data.getStringExtra("activityinformation:eventCopName");
            String action = data.getStringExtra("activityinformation:action");
            NotificationData notificationData = new NotificationData();
            notificationData.setAthlete(athleteId);
            notificationData.setEvent(eventId);
            notificationData.setRace(raceSlug);
            if("live".equals(action)) {
                notificationData.setType("live");
            } else {
                notificationData.setType("athlete");
            }
            ((App) getApplication()).getViewLiveApp().getSharedComponents().getNotificationService().launchFromNotification(
                    SplashActivity.this,
                    REQUEST_CODE_LIVE,
                    assets,
                    notificationData.getRace(),
                    notificationData);
        } else {
            if(isTaskRoot()) {
                showRaceSelector(data != null ? data.getStringExtra("activityinformation:raceSlug") : "");
            } else {
                finish();
            }
        }
    }

    /**
     * A null result, such as from a back press without data, falls back to the race selector with
     * no preselected race.
     */
    private void onActivityNotification(int resultCode, Intent data) {
        if(data != null) {
            NotificationData notificationData = NotificationConverter.getNotificationData(data);

            // STATUS_ERROR opens the selector, STATUS_LIVE opens live after fetching assets,
            // STATUS_RANKINGS opens rankings after fetching assets, and STATUS_RACE_INFO opens the
            // selector on the notification's race. Any other code does nothing and leaves the
            // splash shown.
            switch(resultCode) {
                case NotificationActivity.STATUS_ERROR: {
                    showRaceSelector(null);
                    break;
                }
                case NotificationActivity.STATUS_LIVE: {
                    fetchAppAsset(notificationData.getRace(), new UnifiedDefaultCallback<AppAssets>() {
                        @Override
                        public void onResult(boolean success, AppAssets assets, String message, int requestId) {
                            ((App) getApplication()).getViewLiveApp().getSharedComponents().getNotificationService().launchFromNotification(
                                    SplashActivity.this,
                                    REQUEST_CODE_LIVE,
                                    assets,
                                    notificationData.getRace(),
                                    notificationData);
                        }
                    });
                    break;
                }
                case NotificationActivity.STATUS_RANKINGS: {
                    fetchAppAsset(notificationData.getRace(), new UnifiedDefaultCallback<AppAssets>() {
                        @Override
                        public void onResult(boolean success, AppAssets assets, String message, int requestId) {
                            ((App) getApplication()).getViewRankingsApp().getSharedComponents().getNotificationService().launchFromNotification(
                                    SplashActivity.this,
                                    REQUEST_CODE_RANKINGS,
                                    assets,
                                    notificationData.getRace(),
                                    notificationData);
                        }
                    });
                    break;
                }
                case NotificationActivity.STATUS_RACE_INFO: {
                    showRaceSelector(notificationData.getRace());
                    break;
                }
            }
        } else {
            showRaceSelector(null);
        }
    }

    private void fetchAppAsset(String raceSlug, DefaultCallback<AppAssets> callback) {
        // Wraps the single slug in an array and takes the language code from the vr_lang string
        // resource; the callback receives the result asynchronously.
        appService.getRaceAppAssets(new String[] { raceSlug }, getString(com.allefen.app_full.R.string.vr_lang), callback);
    }

    /**
     * These flags are set from the race selector result and read by the deferred runnables only
     * after the splash image finishes loading, so they hold the values as of that later moment.
     */
    private boolean isRankings_flag;
    private boolean isLive_flag;
    private String raceId_flag;
    private String raceSlug_flag;
    private boolean training_flag;
    /**
     * Shared by the timeout safeguard, the delayed selector launch and posted launches; onPause
     * removes everything still pending on it.
     */
    private Handler handler;

    /**
     * An empty or null URL runs the continuation at once, on the calling thread. Otherwise Glide
     * loads the image into the splash view and the continuation runs on either success or failure.
     * Returning false lets Glide carry on with its default handling of the target.
     */
    private void updateSplash(String splashUrl, Runnable after) {
        updateSplashRunnable = null;
        if(StringUtils.isEmpty(splashUrl)) {
            after.run();
        } else {
            updateSplashRunnable = after;
            Glide.with(this).load(splashUrl).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    updateSplashRunnable.run();
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    updateSplashRunnable.run();
                    return false;
                }
            }).into(splash);
        }
    }

    /**
     * Event id from the selector result, read later by the rankings launch in the deferred
     * runnable.
     */
    private String tempEventId;
    private void onActivityResultRaceSelector(int resultCode, @Nullable Intent data) {
        // Branch order matters. An OK result flagged as virtual goes to the virtual screen. Any
        // other OK result with a slug goes to live or rankings. Everything else, such as a cancel,
        // finishes the splash. Example: OK with raceVirtual false and a slug present takes the
        // second branch.
        if(resultCode == RESULT_OK && data.getBooleanExtra("activityRaceSelector:raceVirtual", false)) {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

            AppAssets assets = (AppAssets) data.getSerializableExtra("activityRaceSelector:assets");
            raceId_flag = data.getStringExtra("activityRaceSelector:raceId");
            raceSlug_flag = data.getStringExtra("activityRaceSelector:raceSlug");
            isLive_flag = false;
            isRankings_flag = false;
            training_flag =  data.getBooleanExtra("activityRaceSelector:raceVirtualTraining",false);

            // The lambda reads the fields when it runs, not when it is created.
            Runnable o = () -> showVirtual(raceId_flag, raceSlug_flag, training_flag,assets);
            updateSplash(assets == null ? null : assets.getSplash(), o);
        } else if(resultCode == RESULT_OK && (data.hasExtra("activityRaceSelector:raceSlug"))) {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            AppAssets assets = (AppAssets) data.getSerializableExtra("activityRaceSelector:assets");
            // Missing assets are replaced by an empty instance. In both cases the accent and
            // primary colours are then overwritten with the app's own colours.
            if(assets == null) {
                assets = new AppAssets();
            }
            assets.setAccentColor(appService.colorToString(getResources().getColor(R.color.colorAccent)));
            assets.setPrimaryColor(appService.colorToString(getResources().getColor(R.color.colorPrimary)));

            tempEventId = data.getStringExtra("activityRaceSelector:eventId");
            isRankings_flag = data.getBooleanExtra("activityRaceSelector:raceRankings", false);
            isLive_flag = data.getBooleanExtra("activityRaceSelector:raceLive", false);
            raceSlug_flag = data.getStringExtra("activityRaceSelector:raceSlug");

            AppAssets finalAppAssets = assets;
            Runnable o = new Runnable() {
                @Override
                public void run() {
                    // Live takes priority when both flags are true; with neither set nothing is
                    // launched and the splash stays on screen.
                    if(isLive_flag) {
                        showLive(raceSlug_flag, finalAppAssets);
                    } else if(isRankings_flag) {
                        showRankings(raceSlug_flag, tempEventId, finalAppAssets);
                    }
                }
            };

            updateSplash(assets.getSplash(), o);
        } else {
            finish();
        }
    }

    /**
     * Starts the virtual main screen for the races group under REQUEST_CODE_VIRTUAL, so its result
     * lands in onActivityResultVirtual.
     */
    private void showVirtual(String rId, String rSlug, boolean isTraining,AppAssets assets) {
        ((App) getApplication()).getViewVirtualApp().launchMain(this,
                REQUEST_CODE_VIRTUAL,
                Constants.RACE.RACES_GROUP,
                rId,
                rSlug,
                 isTraining,
                assets);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Opens the uploader for pending tracks; its result also goes to onActivityResultVirtual.
     */
    private void showVirtualUpload() {
        ((App) getApplication()).getViewVirtualApp().launchUploader(this,
                REQUEST_CODE_VIRTUAL);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Opens the running tracker, reached from the tracking extra or from a positive tracking
     * answer.
     */
    private void showTracking() {
        ((App) getApplication()).getViewVirtualApp().launchTracker(this,
                REQUEST_CODE_VIRTUAL);

        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private void onActivityResultRankings(int resultCode, Intent data) {
        // Returning from rankings always reopens the selector, preselecting the slug the rankings
        // screen sent back, or "" without data.
        showRaceSelector(data != null ? data.getStringExtra("mainActivity:raceSlug") : "");
    }

    private void onActivityResultLive(int resultCode, Intent data) {
        // Without result data the selector falls back to the slug chosen before live was opened.
        showRaceSelector(data != null ? data.getStringExtra("activitymap:raceSlug") : raceSlug_flag);
    }

    private void showRankings(String raceSlug, String eventId, AppAssets assets) {
        // The rankings screen is told to offer race selection only when the races group constant
        // is non-empty.
        boolean raceSelector = !Constants.RACE.RACES_GROUP.isEmpty();
        ((App) getApplication()).getViewRankingsApp().launchMainView(
                this,
                raceSlug,
                eventId,
                raceSelector,
                REQUEST_CODE_RANKINGS,
                assets);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Opens the live race view under REQUEST_CODE_LIVE; its result reopens the selector through
     * onActivityResultLive.
     */
    private void showLive(String raceSlug, AppAssets assets) {
        ((App) getApplication()).getViewLiveApp().launchRace(
                this,
                raceSlug,
                REQUEST_CODE_LIVE,
                assets);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onPause() {
        // A null token removes every pending callback and message. That includes the tracking
        // safeguard and the delayed selector launch, so a pause cancels those steps rather than
        // deferring them.
        handler.removeCallbacksAndMessages(null);
        super.onPause();
    }
}
