/*
 * Shows live statistics for the selected race event: an elevation graph with markers for the
 * followed athletes, a distance view, a row of split circles sized by how many athletes are at
 * each split, and the count and share of athletes at the goal. getElevations loads the race,
 * derives the goal split, loads the user's followed running athletes and subscribes them on the
 * socket, then starts a 5-second timer that maps each athlete's covered distance to an elevation
 * index. A separate 30-second timer fetches per-split counts, which setTotalAthletes and then
 * setSplits turn into totals and rebuilt views. The timers, the socket listener and the network
 * callbacks share followingAthletes, mRace, status_goal and the totals; onPause cancels both
 * timers and onResume restarts them.
 */
package com.allefen.view_live.view;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_copernico.datastore.dao.api.model.SubscriptionResponse;
import com.allefen.core_copernico.model.Athlete;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.model.DataRace;
import com.allefen.core_copernico.model.Event;
import com.allefen.core_copernico.model.Interval;
import com.allefen.core_copernico.model.Race;
import com.allefen.core_copernico.service.map.IMapService;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_copernico.service.socket.SocketService;
import com.allefen.core_copernico.service.subscription.SubscriptionService;
import com.allefen.core_proxy.model.race.CVBrand;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.ioc.components.InjectableAssetsService;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_commons.view.widget.banners.BannerView;
import com.allefen.view_live.R;
import com.allefen.view_live.ViewLiveApp;
import com.allefen.view_live.service.analytics.AnalyticsService;
import com.allefen.view_live.util.GlobalVariables;
import com.allefen.view_live.util.ScaleSizeUtil;
import com.allefen.view_live.view.widgets.DistanceView;
import com.allefen.view_live.view.widgets.ElevationCustomView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

/**
 * Implements InjectableAssetsService so the commons component can hand this activity an
 * AssetsService for the banner.
 */
public class ActivityInfoRace extends LiveParentActivity implements InjectableAssetsService {

    private AtomicBoolean isPhotosListOpen = new AtomicBoolean();

    /**
     * splitsLinearLayout receives the circles built by createGrayCircle and createViewBlueCircle,
     * and linearLayoutText receives the labels and spacers; setSplits clears and rebuilds both on
     * every status refresh.
     */
    LinearLayout splits, splitsLinearLayout, linearLayoutText;
    /**
     * metaAthletes shows the count stored under status_goal and percentageMetaAthletes shows that
     * count as a share of totalAthletes; init tints metaAthletes and metaAthletesCopy with the
     * accent color.
     */
    TextView totalParticipateAthletes, metaAthletesCopy, metaAthletes, percentageMetaAthletes;
    /**
     * Set only by a successful getElevations; updateHighLightAthlete and getChartPositionOf read
     * the selected event's distance and elevation list from it, and onResume restarts the position
     * timer only once it is non-null.
     */
    private DataRace mRace;
    protected BannerView bannerView;
    /**
     * Lowercased name of the split treated as the goal; it starts as "meta" and fixGoalName
     * replaces it. Status keys are lowercased by keysLowered, so the comparisons in
     * setTotalAthletes and setSplits match on the same case.
     */
    private String status_goal = "meta";
    /**
     * Fires every 5 seconds to refresh the followed athletes' positions; simulateMovementAthlete
     * replaces it and onPause cancels it.
     */
    private Timer timerAthletes;
    /**
     * Fires every 30 seconds to reload the split counts; subscribeRace replaces it and onPause
     * cancels it.
     */
    private Timer timerStatus;
    private String hashtag;
    private AssetsService assetsService;
    @Inject
    RaceService raceService;
    /**
     * Primary color from the app assets, or the aqua blue resource when there are no assets or the
     * color is empty; it tints the goal counters and the split circles.
     */
    private int accentColor;
    @Inject
    SubscriptionService subscriptionService;
    protected ElevationCustomView elevationGraph;
    protected DistanceView distanceView;
    View twitter;
    /**
     * Running athletes the user follows in the current event. Network callbacks write it, while
     * the position timer and onDestroy read it.
     */
    private ArrayList<DataAthlete> followingAthletes;
    /**
     * A single listener instance is passed to both subscribeAthlete and unsubscribeAthlete so the
     * socket service can pair the two calls; each push for an athlete id leads to getAthlete.
     */
    private SocketService.OnSubscriptionListener onAthleteSubscription = this::getAthlete;
    @Inject
    protected IMapService mapService;
    /**
     * totalAthletes sums every status count except notstarted;
     * totalAthletesWithoutFinishedAthletes is the largest count among splits other than the goal
     * and is the 100 percent mark for circle sizes.
     */
    private int totalAthletes, totalAthletesWithoutFinishedAthletes;
    protected View layoutBanner;
    protected View layoutCounters;
    protected View layoutBalls;
    @Inject
    protected SocketService socketService;
    @Inject
    protected AnalyticsService analyticsService;


    @Override
    protected void onPause() {
        super.onPause();
        // The timers are cancelled on pause, and onResume restarts them. The position timer is
        // restarted there only once a race has been loaded.
        if (timerAthletes != null) {
            timerAthletes.cancel();
        }
        if (timerStatus != null) {
            timerStatus.cancel();
        }
        socketService.idleService();

        analyticsService.eventInfoCarreraCerrar();
    }

    /**
     * No body, so the parent's call to show or hide the connection notice has no effect on this
     * screen.
     */
    @Override
    protected void hideNoConnectionNotification() {
    }

    @Override
    protected void showNoConnectionNotification() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getSupportActionBar returns null when the theme has no action bar, hence the check.
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setTitle(R.string.race_info);
        }

    }

    /**
     * Both injections must run first, because analyticsService, raceService and the other injected
     * fields are used right after. Views such as metaAthletes, metaAthletesCopy and the banner
     * layouts must already be bound when this runs.
     */
    void init() {
        ViewLiveApp.getInstance().getAppComponent().inject(this);
        ViewCommonsApp.getInstance().getAppComponent().inject(this);
        // A non-empty primary color goes through Color.parseColor, which accepts forms such as
        // #RRGGBB or #AARRGGBB and throws IllegalArgumentException on others.
        if (GlobalVariables.appAssets == null || StringUtils.isEmpty(GlobalVariables.appAssets.getPrimaryColor())) {
            accentColor = ContextCompat.getColor(this, R.color.aqua_blue);
        } else {
            // The graph gets the custom color only when one is configured; otherwise it keeps its
            // own default.
            if (elevationGraph != null) {
                elevationGraph.setGraphColor(GlobalVariables.appAssets.getPrimaryColor());
            }
            accentColor = Color.parseColor(GlobalVariables.appAssets.getPrimaryColor());
        }

        metaAthletes.setTextColor(accentColor);
        metaAthletesCopy.setTextColor(accentColor);

        initBanner();
        analyticsService.screenLiveSummary(ActivityInfoRace.this);
    }

    private void initBanner() {
        if (bannerView != null) {
            // Statistics are hidden only when the assets explicitly return TRUE for
            // getHide_statistics; a null value counts as visible.
            final int visibility = (GlobalVariables.appAssets != null && Boolean.TRUE.equals(GlobalVariables.appAssets.getHide_statistics())) ? View.GONE : View.VISIBLE;
            layoutCounters.setVisibility(visibility);
            layoutBalls.setVisibility(visibility);
            // The banner stays hidden until onInitFinished reports that one is available.
            layoutBanner.setVisibility(View.GONE);

            bannerView.setOnBannerEventListener(new BannerView.OnBannerEventListener() {
                @Override
                public boolean onBannerClick() {
                    return false;
                }

                @Override
                public void onInitFinished(boolean banner, CVBrand brand) {
                    // When a banner is available it takes the place of the counters and balls;
                    // without one they go back to the visibility chosen above.
                    if (banner) {
                        layoutCounters.setVisibility(View.GONE);
                        layoutBalls.setVisibility(View.GONE);
                        layoutBanner.setVisibility(View.VISIBLE);
                        analyticsService.eventBrand("info_race", brand.getType_data());
                    }
                    else {
                        layoutCounters.setVisibility(visibility);
                        layoutBalls.setVisibility(visibility);
                        layoutBanner.setVisibility(View.GONE);
                    }
                }
            });
            // The banner is initialised only when statistics are hidden, so in the visible case
            // the counters stay as set above.
            if (visibility == View.GONE) {
                bannerView.init(this, assetsService, GlobalVariables.race, "info_race");
            }
        }
    }

    /**
     * Método que registra al usuario a los atletas
     *
     * @param followingAthletes atletas que sigue
     */
    private void subscribeSocketAthletesId(final ArrayList<DataAthlete> followingAthletes) {
        // Each athlete id is turned into a string and subscribed with the shared listener;
        // onDestroy later unsubscribes the same ids with that listener.
        for (DataAthlete athlete : followingAthletes) {
            socketService.subscribeAthlete(GlobalVariables.race, String.valueOf(athlete.getId()), onAthleteSubscription);
        }
    }

    /**
     * Method that gives back the information of an athlete
     *
     * @param id of the athlete
     */
    private void getAthlete(final String id) {
        // Fetches the fresh athlete record, puts it into followingAthletes at the slot with the
        // same id so later timer ticks use the new data, then redraws that athlete's marker on the
        // UI thread while the activity is alive.
        athleteService.getAthlete(GlobalVariables.race, id, new DefaultCallback<Athlete>() {
            @Override
            public void onSuccess(final Athlete athlete) {
                // Stops at the first matching id. An athlete not found in the list is still passed
                // on to updateHighLightAthlete.
                for (int i = 0; i < followingAthletes.size(); i++) {
                    if (followingAthletes.get(i).getId().equals(athlete.getData().getId())) {
                        followingAthletes.set(i, athlete.getData());
                        break;
                    }
                }

                if (!isDestroyed() && !isFinishing()) {
                    runOnUiThread(() -> updateHighLightAthlete(athlete.getData()));
                }
            }

            @Override
            public void onFailure(final String msg, final int code) {
            }
        });
    }


    /**
     * Este metodo coge el ultimo split del evento como el objetivo de la carrera para calcular
     * los atletas que han participado por split
     */
    private void fixGoalName(Event event) {
        // Example: intervals with distances "10", "21.1" and "5", where the 21.1 interval has
        // splits [a, Meta], give goal "meta". Only a strictly greater distance wins, so of two
        // equal distances the first is kept. An interval whose distance fails to parse, or that
        // has no splits, is skipped. With no usable interval, the previous goal stays.
        String goal = status_goal;
        float lastDistance = 0;
        if (event != null && event.getIntervals() != null) {
            for (Interval interval : event.getIntervals()) {
                float intervalDistance;
                try {
                    intervalDistance = Float.parseFloat(interval.getDistance());
                    if (intervalDistance > lastDistance) {
                        if (interval.getSplits() != null) {
                            if (interval.getSplits().size() > 0) {
                                lastDistance = intervalDistance;
                                try {
                                    goal = interval.getSplits().get(interval.getSplits().size() - 1).getName();
                                } catch (Exception ignore) {
                                }
                            }
                        }
                    }
                } catch (Exception ignore) {
                }
            }
        }
        // Lowercased so it matches the keys produced by keysLowered.
        this.status_goal = goal.toLowerCase();
    }

    /**
     * Metodo que llama a la api y devuelve la lista de elevations de la carrera
     */
    void getElevations() {
        // On a valid race it stores mRace and resets followingAthletes to an empty list. It then
        // gives the race to the graph on the UI thread, derives the goal, requests the followed
        // athletes, starts the position timer and draws the distance view.
        raceService.get(GlobalVariables.race, new DefaultCallback<Race>() {
            @Override
            public void onSuccess(final Race raceObject) {
                // An invalid response, or an activity already destroyed, goes to onFailure, which
                // shows the generic error toast.
                if (raceObject != null && raceObject.hasValidData() && !isDestroyed()) {
                    mRace = raceObject.getDataRace();
                    followingAthletes = new ArrayList<>();
                    runOnUiThread(() -> {
                        if (elevationGraph != null) {
                            elevationGraph.setRaceAndEvent(raceObject, GlobalVariables.posEvent);
                        }
                    });
                    // posEvent indexes the race's event list. The goal is set here so that the
                    // next status refresh compares its keys against it.
                    fixGoalName(raceObject.getDataRace().getEvents().get(GlobalVariables.posEvent));
                    getFollowing();
                    simulateMovementAthlete();
                    fixDistances();
                } else {
                    onFailure(null, 0);
                }

                // Runs in both branches, so the tweet control is disabled whenever the stored race
                // has no hashtag.
                enableTwitter(mRace != null && mRace.getTwitter() != null && mRace.getTwitter().getHashtag() != null, twitter);
            }

            @Override
            public void onFailure(final String error, final int code) {
                runOnUiThread(() -> Toast.makeText(getApplicationContext(), R.string.error_occurred, Toast.LENGTH_SHORT).show());
            }
        });
    }

    private void fixDistances() {
        distanceView.setGraph(mRace, GlobalVariables.posEvent);

    }

    /**
     * Copies the map into a LinkedHashMap with lowercased keys, keeping the incoming iteration
     * order, which setSplits then uses for the circles. If two keys differ only by case, the later
     * count overwrites the earlier one.
     */
    private Map<String, Integer> keysLowered(Map<String, Integer> dataMap) {
        Map<String, Integer> lisa = new LinkedHashMap<>();

        for (String key : dataMap.keySet())
            lisa.put(key.toLowerCase(), dataMap.get(key));

        return lisa;
    }

    /**
     * Método que muestra el número de atletas que se encuentran en el Activity info
     * y se muestran en la barra
     */
    void getStatusRace() {
        // Both steps run on the UI thread and in this order. setTotalAthletes must set
        // totalAthletes and the largest split count before setSplits sizes the circles and
        // computes the goal percentage.
        raceService.getStatus(GlobalVariables.race, GlobalVariables.event, new DefaultCallback<HashMap<String, Integer>>() {
            @Override
            public void onSuccess(final HashMap<String, Integer> response) {
                runOnUiThread(() -> {
                    final Map<String, Integer> dataMap = keysLowered(response);
                    setTotalAthletes(dataMap);
                    setSplits(dataMap);
                });
            }

            @Override
            public void onFailure(final String msg, final int code) {
            }
        });
    }

    /**
     * Cancelling the previous timer first means repeated resumes leave only one status poller. The
     * first run is immediate (delay 0), then it repeats every 30000 ms on the timer's own thread;
     * getStatusRace hops to the UI thread itself.
     */
    private void subscribeRace() {
        if (timerStatus != null) {
            timerStatus.cancel();
        }
        timerStatus = new Timer("ActivityInfoRace::TimerSubscribeRace");
        timerStatus.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (!isDestroyed()) {
                    getStatusRace();
                }
            }
        }, 0, 30000);
    }

    /**
     * Example with counts {split1=40, split2=25, meta=10, notstarted=5} and goal "meta":
     * totalAthletes is 75 and max is 40, so a split of 40 later gets the largest circle.
     * minus_position only marks the first non-goal key, whose count seeds max.
     */
    private void setTotalAthletes(final Map<String, Integer> dataMap) {
        totalAthletes = 0;
        int max = 0;
        int minus_position = 0;

        for (String s : dataMap.keySet()) {
            if (!s.equals("notstarted")) {
                totalAthletes = totalAthletes + dataMap.get(s);

                if (!s.equals(status_goal)) {
                    if (minus_position == 0) {
                        max = dataMap.get(s);
                    } else {
                        if (max < dataMap.get(s)) {
                            max = dataMap.get(s);
                        }
                    }
                    minus_position++;
                }
            }
        }
        totalAthletesWithoutFinishedAthletes = max;
    }

    /**
     * Metodo que obtiene los atletas desde el servicio al que esta seguidor
     */
    private void getFollowing() {
        // Uses the stored subscription id. It keeps only the running athletes of the current
        // event, subscribes each one for socket updates and gives the list to the graph so their
        // markers can be drawn.
        subscriptionService.getSubscription(GlobalVariables.race,
                GlobalVariables.event,
                ViewLiveApp.getInstance().copernicoPrefs.subscriptionId().get(),
                new DefaultCallback<SubscriptionResponse>() {
                    @Override
                    public void onSuccess(final SubscriptionResponse response) {
                        // Replacing the field switches the position timer to the new list on its
                        // next tick.
                        followingAthletes = createArrayFollowingAthletesRunning(response.getData());
                        subscribeSocketAthletesId(followingAthletes);
                        runOnUiThread(() -> {
                            if (!isDestroyed() && elevationGraph != null) {
                                elevationGraph.setAthleteInfo(followingAthletes, athleteService, R.layout.vl_marker_athlete_big);
                            }
                        });
                    }

                    @Override
                    public void onFailure(final String msg, final int code) {
                    }
                }
        );
    }

    /**
     * Forces the graph to be redrawn
     */
    protected void invalidateGraph() {
        // Any exception, such as elevationGraph being null, is logged instead of propagating.
        try {
            elevationGraph.invalidate();
        } catch (Exception e) {
            Log.e(getClass().toString(), "Error invalidating graph");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // raceService is set by injection in init, so status polling starts only after injection
        // has happened.
        if (raceService != null) {
            subscribeRace();
        }
        // The position timer needs mRace for distances, so it is restarted only after a race has
        // loaded.
        if (mRace != null) {
            simulateMovementAthlete();
        }
        analyticsService.eventInfoCarreraAbrir();
    }

    /**
     * Asks the map service for the distance the athlete has covered in the current event, caps it
     * at the event distance, converts it to an elevation index and moves the marker. The marker is
     * shown only when the event shows markers, the status is exactly "running" and a distance came
     * back.
     */
    private void updateHighLightAthlete(final DataAthlete athlete) {
        if (athlete != null) {
            if (!isDestroyed()) {
                mapService.getCurrentDistanceOfAthleteFollowed(athlete.getId(), GlobalVariables.event, new DefaultCallback<Double>() {
                    @Override
                    public void onSuccess(Double calculatedDistance) {
                        if (elevationGraph != null) {
                            // Example: a reported 42.5 on an event of 42.2 becomes 42.2, so the
                            // marker lands at the end of the graph rather than beyond it.
                            if (calculatedDistance != null && calculatedDistance > mRace.getEvents().get(GlobalVariables.posEvent).getDistance()) {
                                calculatedDistance = mRace.getEvents().get(GlobalVariables.posEvent).getDistance();
                            }

                            // Copied into a final local because calculatedDistance is reassigned
                            // above and a lambda can only capture effectively final values.
                            final Double fixDistance = calculatedDistance;
                            runOnUiThread(() -> elevationGraph.updateAthletePosition(
                                    athlete.getId(),
                                    getChartPositionOf(fixDistance),
                                    (mRace.getEvents().get(GlobalVariables.posEvent).getShowMarkers() &&
                                            "running".equals(athlete.getStatus()))
                                            && fixDistance != null)
                            );
                        }
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        Log.e(FragmentGraphElevation.class.toString(), "Error setting athlete distance");
                    }
                });
            }
        }
    }

    /**
     * Periodically updates the position of the followed athletes on the graph
     */
    private void simulateMovementAthlete() {
        // Replaces any previous timer. Starting at once and then every 5000 ms, it posts a pass
        // over followingAthletes to the UI thread, and that pass requests a fresh position for
        // each athlete.
        if (timerAthletes != null) {
            timerAthletes.cancel();
        }
        timerAthletes = new Timer("ActivityInfoRace::TimerAthletes");
        timerAthletes.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (!isDestroyed()) {
                    runOnUiThread(() -> {
                        if (followingAthletes != null) {
                            for (DataAthlete athlete : followingAthletes) {
                                updateHighLightAthlete(athlete);
                            }
                        }
                    });
                }
            }
        }, 0, 5000);
    }

    /**
     * Metodo que devuelve la posicion en la lista de elevation que corresponde a la distancia dada
     *
     * @param distance distancia del atleta en la carrera
     * @return posicion en la que se encuentra dicho atleta, o -1 si no hay distancia
     */
    private int getChartPositionOf(Double distance) {
        // The distance is first rounded to a whole percent of the event distance, then scaled to
        // the size of the elevation list. Example: 10.5 of 42.2 gives round(24.88) = 25 percent;
        // with 400 elevation points the index is round(4 * 25) = 100. A distance equal to the
        // event distance returns the list size.
        if (distance != null) {
            int elevationsTotalDistance = (int) Math.round(100 * distance / (mRace.getEvents().get(GlobalVariables.posEvent).getDistance()));
            return Math.round(mRace.getEvents().get(GlobalVariables.posEvent).getMap().getElevations().size() / 100f * elevationsTotalDistance);
        }
        return -1;
    }

    /**
     * Obtener el Hashtag de la carrera
     */
    void getHashtag() {
        // Stores the hashtag for createTweetClicked. On failure the previous value, possibly null,
        // stays in place.
        raceService.getHashtagOfRace(GlobalVariables.race, new DefaultCallback<String>() {
            @Override
            public void onSuccess(final String entity) {
                hashtag = entity;
            }

            @Override
            public void onFailure(final String msg, final int code) {
            }
        });
    }

    void createTweetClicked() {
        // Sends whatever hashtag getHashtag has stored, which is null until that request succeeds.
        twitterService.sendTweet(hashtag, this);
    }

    /**
     * Metodo que añade todos los splits a una lista
     */
    private void setSplits(final Map<String, Integer> dataMap) {
        // notstarted is removed from the lowered copy so it gets no circle; the service's response
        // map is not touched.
        if (dataMap.containsKey("notstarted")) {
            dataMap.remove("notstarted");
        }
        splitsLinearLayout.removeAllViews();
        linearLayoutText.removeAllViews();
        int i = 0;
        // Each key other than the goal adds a gray separator, a colored circle sized by its count,
        // its label and a spacer. The key in the last position also adds a closing gray circle and
        // its label. With keys a, b and meta in that order, the circles read gray, a, gray, b,
        // gray and the labels read a, b, meta. If the last key is not the goal, its name appears
        // twice.
        for (String s : dataMap.keySet()) {
            if (!s.equals(status_goal)) {
                createGrayCircle();
                createViewBlueCircle(dataMap.get(s));
                createTextBelowCircle(s);
                createSpaceBetweenText();
            }
            if (dataMap.size() - 1 == i) {
                createGrayCircle();
                createTextBelowCircle(s);
            }
            i++;
        }

        // A goal key missing from the map makes the unboxing for the percentage throw; the catch
        // absorbs it, leaving the earlier percentage text.
        try {
            totalParticipateAthletes.setText(String.valueOf(totalAthletes));
            metaAthletes.setText(String.valueOf(dataMap.get(status_goal)));
            if (totalAthletes != 0) {
                // Example: 10 at the goal out of 75 in total gives 13.3%. String.format uses the
                // default locale, so the decimal separator can be a comma.
                float getPercentageMeta = (dataMap.get(status_goal) * 100f) / totalAthletes;
                percentageMetaAthletes.setText("" + String.format("%.1f", getPercentageMeta) + "%");
            } else {
                percentageMetaAthletes.setText("0%");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Metodo que crea un view que actua como un espacio entre split
     */
    private void createSpaceBetweenText() {
        RelativeLayout relativeLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.vl_view_space_between_text_blue_circle, linearLayoutText, false);
        // A width of 0 with a weight shares the row by weight. Label (1.3) and spacer (2.0) in the
        // text row line up with gray (1.0) and colored (2.0) circles in the circle row.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.weight = 2.0f;
        params.gravity = Gravity.CENTER;
        relativeLayout.setLayoutParams(params);

        linearLayoutText.addView(relativeLayout);
    }

    /**
     * Metodo para crear view de texto con el nombre del split
     *
     * @param split nombre del split
     */
    private void createTextBelowCircle(String split) {
        // Inflated without attaching, so the weighted params set below are the ones used when it
        // is added.
        RelativeLayout relativeLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.vl_view_text_below_blue_circle, linearLayoutText, false);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);

        TextView textViewSplit = (TextView) relativeLayout.findViewById(R.id.text);
        textViewSplit.setText(split);
        textViewSplit.setEllipsize(TextUtils.TruncateAt.END);
        // A single line ellipsized at the end, so a long split name cannot make the row taller.
        textViewSplit.setLines(1);

        params.weight = 1.3f;
        params.gravity = Gravity.CENTER;
        relativeLayout.setLayoutParams(params);

        linearLayoutText.addView(relativeLayout);
    }

    /**
     * Metodo que crea un view que actua como una circulo gris que hace de separador de los splits
     */
    private void createGrayCircle() {

        // Inflated without attaching so the weighted params can be set before it is added to the
        // circle row.
        RelativeLayout relativeLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.vl_view_gray_circle_split, splitsLinearLayout, false);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.weight = 1.0f;
        params.gravity = Gravity.CENTER;
        relativeLayout.setLayoutParams(params);

        splitsLinearLayout.addView(relativeLayout);
    }

    /**
     * Metodo que crea un view del circulo azul con un numero dentro si es diferente de 0
     */
    private void createViewBlueCircle(Integer athletesInSplit) {
        RelativeLayout relativeLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.vl_view_blue_circle_split, splitsLinearLayout, false);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);

        RelativeLayout relativeLayout2 = (RelativeLayout) relativeLayout.findViewById(R.id.blue_circle);
        // The inner circle is tinted with the accent color, so branding from the app assets
        // carries over to the splits.
        relativeLayout2.setBackgroundTintList(ColorStateList.valueOf(accentColor));
        params.weight = 2.0f;
        params.gravity = Gravity.CENTER;

        TextView textView = (TextView) relativeLayout.findViewById(R.id.blue_circle_text);

        // A luminance at or below 0.5 counts as a dark color, so the count is drawn in white;
        // lighter accents keep the layout's text color.
        if (ColorUtils.calculateLuminance(accentColor) <= 0.5) {
            textView.setTextColor(Color.WHITE);
        }

        // A zero count leaves the text empty, and getSizeBlueCircleSplitAthletes returns 0 for it,
        // so the inner circle collapses.
        if (athletesInSplit != 0) {
            textView.setText(String.valueOf(athletesInSplit));
        }

        // The size table is in dp and is converted to pixels for this display before being applied
        // to the width and the height.
        relativeLayout2.getLayoutParams().width = ScaleSizeUtil.convertDpToPx(getSizeBlueCircleSplitAthletes(athletesInSplit), this);
        relativeLayout2.getLayoutParams().height = ScaleSizeUtil.convertDpToPx(getSizeBlueCircleSplitAthletes(athletesInSplit), this);
        relativeLayout.setLayoutParams(params);

        splitsLinearLayout.addView(relativeLayout);
    }

    /**
     * Metodo que calcula el porcentaje maximo de los atletas que han corrido en esta carrera
     * y da una dimension a los circulos
     */
    private int getSizeBlueCircleSplitAthletes(Integer athletesInSplit) {
        // Zero athletes give no circle at all. This also avoids dividing when the largest count is
        // 0.
        if (athletesInSplit == 0) {
            return 0;
        }

        // The share is taken of the largest non-goal count, and the circles are built for those
        // same keys, so the busiest split reaches 100 percent and gets 43 dp. Example: 12 of 40 is
        // 30 percent, which gives 24 dp. Any non-zero share under 2 percent gets 12 dp.
        double getPercentage = ((double) (athletesInSplit) / (double) (totalAthletesWithoutFinishedAthletes)) * 100.0f;

        if (getPercentage >= 98) {
            return 43;
        } else if (getPercentage >= 93) {
            return 40;
        } else if (getPercentage >= 85) {
            return 37;
        } else if (getPercentage >= 75) {
            return 35;
        } else if (getPercentage >= 65) {
            return 33;
        } else if (getPercentage >= 55) {
            return 30;
        } else if (getPercentage >= 40) {
            return 27;
        } else if (getPercentage >= 35) {
            return 25;
        } else if (getPercentage >= 30) {
            return 24;
        } else if (getPercentage >= 25) {
            return 23;
        } else if (getPercentage >= 20) {
            return 20;
        } else if (getPercentage >= 15) {
            return 19;
        } else if (getPercentage >= 10) {
            return 18;
        } else if (getPercentage >= 6) {
            return 16;
        } else if (getPercentage >= 3) {
            return 14;
        } else if (getPercentage >= 2) {
            return 13;
        } else {
            return 12;
        }
    }

    /**
     * Método inicilizaa el array con los atleats suscritor por el usuario siempre que el atleta este
     * corriendo y sea del mismo evento que el usuario
     *
     * @param dataFollowing lista de dataAthlete obtenido de la api para extraer los atletas suscritos
     * @return lista con los atletas suscritos por el usuario que esten corriendo
     */
    private ArrayList<DataAthlete> createArrayFollowingAthletesRunning(ArrayList<DataAthlete> dataFollowing) {
        ArrayList<DataAthlete> followingArrayList = new ArrayList<>();

        for (DataAthlete athlete : dataFollowing) {
            // The status is lowercased before comparing, so "Running" is kept too. The event must
            // equal the globally selected event.
            if ("running".equals(athlete.getStatus().toLowerCase()) && athlete.getEvent().equals(GlobalVariables.event)) {
                followingArrayList.add(athlete);
            }
        }
        return followingArrayList;
    }

    void backClicked() {
        onBackPressed();
    }

    void uploadPhotoClicked() {
        closeRightMenu();
        onUploadPhotoClicked();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Unsubscribes each followed athlete with the listener instance that was used to
        // subscribe, before the parent's teardown runs.
        if (followingAthletes != null) {
            for (DataAthlete athlete : followingAthletes) {
                socketService.unsubscribeAthlete(GlobalVariables.race, String.valueOf(athlete.getId()), onAthleteSubscription);
            }
        }
        super.onDestroy();
    }

    @Override
    public void setAssetsService(AssetsService assetsService) {
        // initBanner passes whatever is stored here to the banner.
        this.assetsService = assetsService;
    }
}
