/*
 * Runs the live race screen for a user who is sharing GPS. It loads the race and starts the
 * tracking service. Two self-reposting one-second handler loops then show a countdown or elapsed
 * time and the current pace, and can speak both through text-to-speech. Socket subscriptions
 * refetch the race or athlete when either changes, and a finished athlete status stops tracking
 * and opens the athlete detail. A Google API client connection triggers network location updates,
 * whose first fix flips the GPS indicator. The stop menu and back key let the user leave the race
 * or mark arrival.
 */
package com.allefen.view_live.view;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.rey.material.app.BottomSheetDialog;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.utils.RequestPermissions;
import com.allefen.core_copernico.model.Athlete;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.model.Race;
import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_copernico.service.socket.SocketService;
import com.allefen.core_copernico.util.TimesUtil;
import com.allefen.core_proxy.model.race.CVBrand;
import com.allefen.core_sportmaniacs.model.user.User;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_commons.view.widget.banners.BannerView;
import com.allefen.view_live.R;
import com.allefen.view_live.ViewLiveApp;
import com.allefen.view_live.adapter.BottomList;
import com.allefen.view_live.adapter.BottomListAdapter;
import com.allefen.view_live.service.analytics.AnalyticsService;
import com.allefen.view_live.service.tracking.TrackingService;
import com.allefen.view_live.util.GlobalVariables;
import com.allefen.view_live.util.VoiceUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import javax.inject.Inject;

/**
 * Implements the Google API client callbacks so that a connection leads to location updates being
 * requested.
 */
public class ActivityUserRacing extends AppCompatActivity implements
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    @Inject
    protected RaceService raceService;

    @Inject
    protected AppUserService appUserService;

    @Inject
    protected AthleteService athleteService;

    @Inject
    protected SocketService socketService;

    @Inject
    protected AssetsService assetsService;

    @Inject
    protected AnalyticsService analyticsService;

    protected User user;

    protected DataAthlete athlete;
    private Race race;

    protected TextView textViewRaceStatus;
    protected TextView textViewTime;
    protected ProgressBar progressBarRhythm;
    protected LinearLayout linearLayoutRhythm;
    protected TextView textViewRhythm;
    protected ImageView stopButton;
    protected ImageView buttonSound;
    protected BannerView bannerView;

    private GoogleApiClient mGoogleApiClient;
    /**
     * Set by the location listener on the first network location and never reset here; read by
     * getGpsSignalCount to tell "fixed but no speed yet" apart from "no signal".
     */
    private boolean gpsFixed = false;
    private TextToSpeech tts = null;
    /**
     * Toggled only by buttonSoundClicked; both loops and initVoice check it before speaking.
     */
    private boolean audio = false;
    /**
     * Zero until initCount runs; stopGpsService subtracts it from the current time to report
     * tracking duration.
     */
    private long startTracking = 0;
    /**
     * Kept so onStop and getCurrentLocationAux can unregister the same listener instance they
     * registered.
     */
    private LocationListener locationListener = null;

    /**
     * A socket update for the athlete refetches that athlete, which may end the session through
     * hasFinished.
     */
    private SocketService.OnSubscriptionListener onAthleteSubscription = athleteId -> getAthlete(athleteId);
    /**
     * The race service cache is invalidated before getRace so the refresh does not reuse the
     * earlier result; the reload then restarts the loops through haveRace.
     */
    private SocketService.OnSubscriptionListener onRaceSubscription = s -> {
        raceService.invalidateAnyCache();
        getRace();
    };

    /**
     * Shared by both display loops, so removeCallbacksAndMessages(null) stops both at once.
     */
    private Handler handler;

    /**
     * Both app components inject into this activity, and the services must be set before anything
     * below uses them.
     */
    void init() {
        ViewLiveApp.getInstance().getAppComponent().inject(this);
        ViewCommonsApp.getInstance().getAppComponent().inject(this);

        buildGoogleApiClient();
        // The handler must exist before getRace, because its success callback reaches haveRace,
        // which posts to this handler.
        handler = new Handler();
        getRace();
        // A null dorsal makes subscribeSocket do nothing, so without a dorsal neither the athlete
        // nor the race socket is subscribed.
        if (athlete != null && athlete.getDorsal() != null) {
            subscribeSocket(athlete.getDorsal());
        } else {
            subscribeSocket(null);
        }
        initVoice();
        fixBanner();

        analyticsService.eventStartGPS();
    }

    /**
     * Skipped when the layout has no banner view; the banner is set up for the current race under
     * the "sharing_gps" placement.
     */
    private void fixBanner() {
        if (bannerView != null) {
            bannerView.setOnBannerEventListener(new BannerView.OnBannerEventListener() {
                @Override
                public boolean onBannerClick() {
                    return false;
                }

                @Override
                public void onInitFinished(boolean needsToBeDisplayed, CVBrand bannerBrand) {
                    // The brand event is logged only when the banner reports it will actually be
                    // shown.
                    if (needsToBeDisplayed) {
                        analyticsService.eventBrand("sharing_gps", bannerBrand.getType_data());
                    }
                }
            });
            bannerView.init(this, assetsService, GlobalVariables.race, "sharing_gps");
        }
    }

    /**
     * Guarded so a resume or race refresh does not start a second tracking service. Only called
     * from haveRace, once the race has loaded; tracking posts under the race slug.
     */
    protected void initGPSService() {
        if (!TrackingService.isServiceRunning()) {
            TrackingService.startService(this, GlobalVariables.race, athlete);
        }
    }

    /**
     * TTS is only created if audio is already on at init, which it never is because audio starts
     * false. Turning sound on later creates it from buttonSoundClicked.
     */
    protected void initVoice() {
        if (audio) {
            tts = VoiceUtils.init(this, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(final int status) {
                    if(status == TextToSpeech.SUCCESS){
                        try {
                            tts.setLanguage(Locale.getDefault());
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * Restarts the tracking clock each time it is called, so a race refresh or resume resets the
     * duration reported by stopGpsService.
     */
    private void initCount() {
        this.startTracking = System.currentTimeMillis();
        handler.post(new Runnable() {
            // These flags live in the Runnable, so they reset whenever haveRace posts a new one.
            // shouldAdviseStart records that this loop saw the race before its start, and
            // advisedStartNear limits the "start is near" line to once.
            boolean shouldAdviseStart = false;
            boolean advisedStartNear = false;

            public void run() {
                if (race != null && race.hasValidData()) {
                    long differenceMillis;
                    Calendar currentTime = Calendar.getInstance(Locale.getDefault());
                    // Three states: before the start it counts down, after the end it shows a
                    // fixed "ended" text, and in between it counts up from the actual start.
                    if (!race.getDataRace().hasBegun(GlobalVariables.posEvent)) {
                        textViewRaceStatus.setText(R.string.time_left_to_start);
                        differenceMillis = 0;
                        final Calendar raceStartTime = race.getDataRace().getRaceStartTime(GlobalVariables.posEvent);
                        if (raceStartTime != null) {
                            // For example, a start at 10:00:00 seen at 09:59:55 gives 5000 ms; a
                            // start already passed but not yet flagged as begun is clamped to 0
                            // rather than going negative.
                            differenceMillis = raceStartTime.getTimeInMillis() - currentTime.getTimeInMillis();
                            if (differenceMillis < 0) {
                                differenceMillis = 0;
                            }
                        }
                        textViewTime.setTextColor(ContextCompat.getColor(ActivityUserRacing.this, R.color.greyish_two));
                        textViewTime.setText(TimesUtil.convertMillisInHours(differenceMillis));
                        shouldAdviseStart = true;
                        // The 10 s threshold means the 5000 ms example above triggers the warning
                        // once, provided audio is on at that tick.
                        if (audio && !advisedStartNear && differenceMillis < 10 * 1000) {
                            advisedStartNear = true;
                            VoiceUtils.say(getApplicationContext(), tts, R.string.running_advise_start_is_near);
                        }
                    } else {
                        // No time is computed once the race has ended, so the clock text stops
                        // changing.
                        if (race.getDataRace().hasEnded(GlobalVariables.posEvent)) {
                            textViewRaceStatus.setText(R.string.time_elapsed_since_start);
                            textViewTime.setTextColor(ContextCompat.getColor(ActivityUserRacing.this, R.color.white));
                            textViewTime.setText(R.string.count_down_ended_short);
                        } else {
                            textViewRaceStatus.setText(R.string.time_elapsed_since_start);
                            differenceMillis = 0;
                            // This uses the recorded started time, not the scheduled start used in
                            // the countdown branch.
                            final Calendar raceStartTime = race.getDataRace().getRaceStartedTime(GlobalVariables.posEvent);
                            if (raceStartTime != null) {
                                differenceMillis = currentTime.getTimeInMillis() - raceStartTime.getTimeInMillis();
                                if (differenceMillis < 0) {
                                    differenceMillis = 0;
                                }
                            }
                            textViewTime.setTextColor(ContextCompat.getColor(ActivityUserRacing.this, R.color.white));
                            textViewTime.setText(TimesUtil.convertMillisInHours(differenceMillis));
                            // "Run" is spoken only if this loop saw the pre-start state and less
                            // than 10 s have passed, so opening the screen mid-race stays silent.
                            if (audio && shouldAdviseStart && differenceMillis < 10 * 1000) {
                                shouldAdviseStart = false;
                                VoiceUtils.say(getApplicationContext(), tts, R.string.running_advise_run);
                            }
                        }
                    }
                }
                // The loop reposts itself every second until the activity is destroyed; onPause
                // and haveRace also cancel it through the handler.
                if (!isDestroyed()) {
                    handler.postDelayed(this, 1000);
                }
            }
        });
    }

    /**
     * Shows the pace row according to getGpsSignalCount: hidden at 0, a spinner at 1, and the pace
     * text at 2.
     */
    private void initMeasurements() {
        handler.post(new Runnable() {
            // Updated even when audio is off, so turning sound on does not speak until the pace
            // value changes.
            long lastMillis = 0;

            public void run() {
                int signal = getGpsSignalCount();
                if (signal <= 0) {
                    linearLayoutRhythm.setVisibility(View.GONE);
                } else {
                    linearLayoutRhythm.setVisibility(View.VISIBLE);
                    if (signal >= 2) {
                        textViewRhythm.setVisibility(View.VISIBLE);
                        progressBarRhythm.setVisibility(View.GONE);
                        // The tracking service's last measured value is rounded and treated as
                        // milliseconds for formatting; zero or less shows the placeholder.
                        long millis = Math.round(getGpsRhythm());
                        if (millis <= 0) {
                            textViewRhythm.setText("-:--");
                        } else {
                            String time = TimesUtil.convertMillisInTime(millis);
                            textViewRhythm.setText(time);
                            // This comparison keeps an unchanged pace from being announced every
                            // second.
                            if (lastMillis != millis) {
                                lastMillis = millis;
                                // Only values strictly between 50,000 ms and 900,000 ms are
                                // spoken; for example, 300,000 ms is announced, while 40,000 ms
                                // only updates the text.
                                if (millis > 50000 && millis < 15 * 60 * 1000) {
                                    String criteria = getString(R.string.running_advise_pace, TimesUtil.convertMillisInTime(millis));
                                    if (audio) {
                                        VoiceUtils.say(tts, criteria);
                                    }
                                }
                            }
                        }
                    } else {
                        textViewRhythm.setVisibility(View.GONE);
                        progressBarRhythm.setVisibility(View.VISIBLE);
                    }
                }

                if (!isDestroyed()) {
                    handler.postDelayed(this, 1000);
                }
            }
        });
    }

    /**
     * Returns 2 when the tracking service has a measurement, 1 when only a location fix exists,
     * and 0 otherwise; -1 is the service's no-measurement value.
     */
    private int getGpsSignalCount() {
        if (TrackingService.getLastMeasuredSpeed() == -1) {
            if (gpsFixed) {
                return 1;
            }
            return 0;
        }
        return 2;
    }

    private double getGpsRhythm() {
        return TrackingService.getLastMeasuredSpeed();
    }


    /**
     * Connecting leads to onConnected, which requests location updates, so leaving the screen and
     * coming back re-registers them.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }

    /**
     * Disconnects the client and removes location updates. The listener is nulled so the next
     * registration starts from a clean state.
     */
    @Override
    protected void onStop() {
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null && locationListener != null) {
            locationManager.removeUpdates(locationListener);
            locationListener = null;
        }
        super.onStop();
    }

    void buttonEmergenciesClicked() {
        startActivity(new Intent(this, ActivityEmergencies_.class));
        overridePendingTransition(R.anim.vl_fall_down, 0);
    }

    /**
     * Requires athlete to be set, since its dorsal and full name are read without a null check.
     */
    void buttonShareClicked() {

        // The link is built from the race slug and the athlete's dorsal.
        String shareBody = "https://racelive.example/es/live/" + GlobalVariables.race + "/" + athlete.getDorsal();

        shareBody = getString(R.string.athlete_detail_share) + "\n" + athlete.composeFullName() + "\n" + shareBody;

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);

        // A failure to open the chooser is logged and reported with a toast instead of crashing
        // the screen.
        try {
            startActivity(Intent.createChooser(sharingIntent, getString(R.string.athlete_detail_share_title)));
        } catch (Exception ex) {
            Log.e(ActivityAthleteDetail.class.toString(), "Error sharing athlete", ex);
            Toast.makeText(this, R.string.error_occurred, Toast.LENGTH_SHORT).show();
        }

    }


    /* SOCKETS AND DATA */

    private void subscribeSocket(final String mAthleteId) {
        // Both subscriptions depend on the dorsal, so the race subscription is also skipped when
        // it is null.
        if (mAthleteId != null) {
            socketService.subscribeAthlete(GlobalVariables.race, mAthleteId, onAthleteSubscription);
            socketService.subscribeRace(GlobalVariables.race, onRaceSubscription);
        }
    }

    /**
     * A null athlete or missing data counts as not finished; only the three listed statuses end
     * the session.
     */
    private boolean hasFinished(final Athlete athlete) {
        return athlete != null && athlete.getData() != null &&
                ("finished".equals(athlete.getData().getStatus()) ||
                        "disqualified".equals(athlete.getData().getStatus()) ||
                        "retired".equals(athlete.getData().getStatus()));
    }

    private void getAthlete(String athleteId) {
        athleteService.getAthlete(GlobalVariables.race, athleteId, new DefaultCallback<Athlete>() {
            @Override
            public void onSuccess(Athlete athlete) {
                // A finished, disqualified or retired status ends tracking and replaces this
                // screen with the athlete detail; failures are ignored.
                if (hasFinished(athlete)) {
                    stopGpsService();
                    goToAthleteDetail();
                }
            }

            @Override
            public void onFailure(String error, int code) {

            }
        });
    }

    private void getRace() {
        raceService.get(GlobalVariables.race, new DefaultCallback<Race>() {
            @Override
            public void onSuccess(final Race race) {
                // Stored before haveRace, which reads the field and starts the loops from it.
                ActivityUserRacing.this.race = race;
                haveRace();
            }

            @Override
            public void onFailure(final String error, final int code) {
                displayError();
            }
        });
    }

    private void haveRace() {
        if (race != null && race.getDataRace() != null) {
            // Clears any running loops before posting new ones, so repeated calls (resume, socket
            // refresh) never leave two copies ticking.
            handler.removeCallbacksAndMessages(null);
            initGPSService();
            initCount();
            initMeasurements();
        }
    }

    protected void displayError() {
        if (!isDestroyed()) {
            // Posted to the UI thread because the toast comes from a service callback; nothing is
            // shown once the activity is destroyed.
            runOnUiThread(() -> Toast.makeText(ActivityUserRacing.this, R.string.error_occurred, Toast.LENGTH_SHORT).show());
        }
    }

    /* GPS */

    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    private void getCurrentLocation() {
        // If the permission helper returns false, updates are registered at once; otherwise
        // registration waits for onRequestPermissionsResult.
        if (!RequestPermissions.Location.requestLocationAndCalls(this)) {
            getCurrentLocationAux();
        }
    }

    private void getCurrentLocationAux() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {
            // Any earlier listener is removed first, so repeated connections do not stack
            // listeners.
            if (locationListener != null) {
                locationManager.removeUpdates(locationListener);
            }
            locationListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    gpsFixed = true;
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
            // Network provider with zero minimum time and distance; the listener only uses the
            // first callback to set gpsFixed.
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Registers location updates only when the permission helper reports the request as
        // granted.
        if (RequestPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
            getCurrentLocationAux();
        }
    }

    /**
     * Location is requested on each successful connection, which onStart triggers.
     */
    @Override
    public void onConnected(Bundle connectionHint) {
        getCurrentLocation();
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.e(ActivityUserRacing.class.toString(), "Connection failed");
    }

    @Override
    protected void onResume() {
        // Restarts the loops that onPause cancelled; before the race has loaded, haveRace does
        // nothing.
        haveRace();
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        socketService.idleService();
        // Stops both loops while paused; the tracking service keeps running.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        // The voice engine is released first, then the socket listeners are removed so they no
        // longer call into this activity.
        VoiceUtils.destroy(tts);
        // This unsubscribes by dorsal, the same key subscribeSocket subscribed with.
        if (this.athlete != null && athlete.getDorsal() != null) {
            socketService.unsubscribeAthlete(GlobalVariables.race, athlete.getDorsal(), onAthleteSubscription);
        }
        socketService.unsubscribeRace(GlobalVariables.race, onRaceSubscription);
        super.onDestroy();
    }

    protected void stopButtonClicked() {
        onStopClicked();
    }

    /**
     * Builds a two-item bottom sheet: position 0 leaves the race and closes the screen, and
     * position 1 marks arrival and opens the athlete detail. Both stop tracking first.
     */
    private void onStopClicked() {
        ArrayList<String> list = new ArrayList<>();
        list.add(getResources().getString(R.string.leave_race));
        list.add(getResources().getString(R.string.i_arrived));

        final BottomList bottomList = new BottomList();
        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(this);
        bottomList.showBottomListview(mBottomSheetDialog, this, list, new BottomListAdapter.ItemListener() {

            @Override
            public void onItemClick(String itemSelected, int position) {
                mBottomSheetDialog.cancel();
                // Positions map to the order the strings were added to the list.
                switch (position) {
                    case 0:
                        stopGpsService();
                        mBottomSheetDialog.dismiss();
                        finish();
                        break;

                    case 1:
                        mBottomSheetDialog.dismiss();
                        stopGpsService();
                        goToAthleteDetail();
                        break;

                    case 2:
                        buttonEmergenciesClicked();
                        break;

                }
            }
        });
    }

    /**
     * Reports elapsed seconds since the last initCount and the service's signal count; for
     * example, 125,400 ms is sent as 125.
     */
    private void stopGpsService() {
        TrackingService.stopService(this);
        analyticsService.eventStopGPS((int)((System.currentTimeMillis() - this.startTracking) / 1000L), TrackingService.getSignalsCount());
    }

    /**
     * The athlete id goes to the detail screen with leaveRace false, and this activity finishes so
     * back does not return to it.
     */
    private void goToAthleteDetail() {
        Intent athleteDetail = new Intent(this, ActivityAthleteDetail_.class);
        athleteDetail.putExtra("userId", athlete.getId());
        athleteDetail.putExtra("leaveRace", false);
        startActivity(athleteDetail);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back opens the stop menu rather than leaving, unless the activity is already finishing.
        if(!isFinishing()){
            onStopClicked();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The flag and icon change, and TTS is created the first time sound is on. The loops read audio on each
     * tick, so the change applies within a second.
     */
    protected void buttonSoundClicked() {
        // Toggling to on goes through initVoice only while tts is still null, so one engine is
        // reused across later toggles.
        audio = !audio;
        if (audio) {
            if (tts == null) {
                initVoice();
            }
            VoiceUtils.say(this, tts, R.string.running_advise_on);
            buttonSound.setImageResource(R.drawable.vl_ic_audio_enabled);
        } else {
            buttonSound.setImageResource(R.drawable.vl_ic_audio_disabled);
        }
    }

}
