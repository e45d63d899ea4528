/*
 * Plots the athletes followed by the current subscription as markers on an elevation profile of
 * the current race event. getElevations starts the flow: it injects the services, loads the race,
 * then fetches the subscription's athletes, subscribes to socket updates for each running one, and
 * starts a five-second timer that re-plots every athlete in athletesInRace. Each position comes
 * from the map service's distance for the athlete, clamped to the event distance and scaled to an
 * index into the event's elevation list. The mRace and athlete-list fields are shared by the
 * network callbacks, the timer and the UI thread. The timer stops on pause, and socket
 * subscriptions are dropped on destroy.
 */
package com.allefen.view_live.view;

import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_copernico.datastore.dao.api.model.SubscriptionResponse;
import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.core_copernico.model.Athlete;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.model.DataRace;
import com.allefen.core_copernico.model.Event;
import com.allefen.core_copernico.model.Race;
import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.map.IMapService;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_copernico.service.socket.SocketService;
import com.allefen.core_copernico.service.subscription.SubscriptionService;
import com.allefen.view_live.R;
import com.allefen.view_live.ViewLiveApp;
import com.allefen.view_live.util.GlobalVariables;
import com.allefen.view_live.view.widgets.ElevationCustomView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

public class FragmentGraphElevation extends Fragment {
    protected ElevationCustomView elevationGraph;
    @Inject
    protected IMapService mapService;
    @Inject
    protected SocketService socketService;
    @Inject
    RaceService raceService;
    @Inject
    AthleteService athleteService;
    @Inject
    SubscriptionService subscriptionService;
    @Inject
    CopernicoPrefs_ myPrefs;
    /**
     * Set only when the race loads successfully; getChartPositionOf, updateHighLightAthlete and
     * createArrayFollowingAthletesRunning read it without a null check, so they depend on that
     * load having happened.
     */
    private DataRace mRace;
    /**
     * Running athletes of the current event from the subscription; handed to the graph and used by
     * onDestroy to unsubscribe.
     */
    private ArrayList<DataAthlete> followingAthletes;
    /**
     * Subset of followingAthletes kept only when the event distance is positive; the timer
     * re-plots each entry, and getAthlete swaps in fresher copies by id.
     */
    private ArrayList<DataAthlete> athletesInRace;
    private Timer timerAthletes;
    /**
     * The same listener instance is passed to both subscribeAthlete and unsubscribeAthlete, and
     * every socket update for an athlete re-runs getAthlete.
     */
    private SocketService.OnSubscriptionListener onAthleteSubscription = this::getAthlete;

    public FragmentGraphElevation() {
    }

    /**
     * Fetches the athlete once right away, so the athlete is plotted before the first socket
     * update arrives.
     */
    private void subscribeSocketAthleteId(final String mAthleteId) {
        getAthlete(mAthleteId);

        socketService.subscribeAthlete(GlobalVariables.race, mAthleteId, onAthleteSubscription);
    }

    /**
     * Null entries are skipped; ids are sent as strings through String.valueOf.
     */
    protected void unsubscribeAthletes(ArrayList<DataAthlete> followingAthletesArray) {
        if (followingAthletesArray != null) {
            for (DataAthlete athletesFollowing : followingAthletesArray) {
                if (athletesFollowing != null)
                    socketService.unsubscribeAthlete(GlobalVariables.race, String.valueOf(athletesFollowing.getId()),
                            onAthleteSubscription);
            }
        }
    }

    private void getAthlete(String athleteId) {
        athleteService.getAthlete(GlobalVariables.race, athleteId, new DefaultCallback<Athlete>() {

            @Override
            public void onSuccess(final Athlete athlete) {
                if (!isVisible())
                    return;

                // Replaces the first entry whose id matches, so later timer ticks use the fresh
                // status; an athlete that is not in the list is still plotted but not stored.
                for (int i = 0; i < athletesInRace.size(); i++) {
                    if (athletesInRace.get(i).getId().equals(athlete.getData().getId())) {
                        athletesInRace.set(i, athlete.getData());
                        break;
                    }
                }

                if (getActivity()!=null)
                    getActivity().runOnUiThread(() -> updateHighLightAthlete(athlete.getData()));
            }

            // Failures are ignored; the athlete keeps its previous data until the next update.
            @Override
            public void onFailure(String message, int code) {
            }
        });
    }

    private void updateHighLightAthlete(final DataAthlete athlete) {
        if (athlete == null || getActivity() == null)
            return;

        mapService.getCurrentDistanceOfAthleteFollowed(athlete.getId(), GlobalVariables.event, new DefaultCallback<Double>() {
            @Override
            public void onSuccess(Double calculatedDistance) {
                if (elevationGraph == null)
                    return;

                // Clamps overshoot to the end of the chart, e.g. a distance of 43.5 on a 42.0
                // event becomes 42.0.
                if (calculatedDistance != null && calculatedDistance > mRace.getEvents().get(GlobalVariables.posEvent).getDistance()) {
                    calculatedDistance = mRace.getEvents().get(GlobalVariables.posEvent).getDistance();
                }

                final Double finalCalculatedDistance = calculatedDistance;
                final FragmentActivity activity = getActivity();
                if (activity == null)
                    return;
                activity.runOnUiThread(() -> {
                    if (elevationGraph != null) {
                        // The marker is visible only when the event shows markers, the status is
                        // exactly "running" (case-sensitive here, unlike the filter in
                        // createArrayFollowingAthletesRunning), and a distance exists; a null
                        // distance gives position -1.
                        elevationGraph.updateAthletePosition(athlete.getId(), getChartPositionOf(finalCalculatedDistance),
                                (mRace.getEvents().get(GlobalVariables.posEvent).getShowMarkers() &&
                                        "running".equals(athlete.getStatus())) && finalCalculatedDistance != null);
                    }

                });

            }

            @Override
            public void onFailure(String message, int code) {
                Log.e(FragmentGraphElevation.class.toString(), "Error setting athlete distance");
            }
        });
    }

    /**
     * Cancels any earlier timer so repeated race loads do not stack timers; the task then runs at
     * once and every 5000 ms on the Timer's own thread.
     */
    private void simulateMovementAthlete() {
        if (timerAthletes != null)
            timerAthletes.cancel();

        timerAthletes = new Timer("FragmentGraphElevation::Timer");
        timerAthletes.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (!isVisible())
                    return;

                // Re-plotting and invalidating must happen on the UI thread, so each tick posts
                // there.
                getActivity().runOnUiThread(() -> {
                    try {
                        if (getActivity() != null && !getActivity().isDestroyed()) {
                            for (DataAthlete athlete : athletesInRace)
                                updateHighLightAthlete(athlete);

                            elevationGraph.invalidate();
                        }
                    }catch (Exception e){

                    }
                });
            }
        }, 0, 5000);
    }

    /**
     * Must run before any other method, because it injects the services that every later call
     * uses. The graph takes the app's primary colour only when one is set.
     */
    void getElevations() {
        ViewLiveApp.getInstance().getAppComponent().inject(this);

        if (elevationGraph!=null&&GlobalVariables.appAssets != null && !StringUtils.isEmpty(GlobalVariables.appAssets.getPrimaryColor())) {
            elevationGraph.setGraphColor(GlobalVariables.appAssets.getPrimaryColor());
        }

        raceService.get(GlobalVariables.race, new DefaultCallback<Race>() {
            @Override
            public void onSuccess(Race race) {
                // An unusable race or a gone activity is routed to onFailure, which shows the
                // error toast.
                if (race == null || !race.hasValidData() || getActivity() == null || getActivity().isDestroyed()) {
                    onFailure(null, 0);
                    return;
                }

                mRace = race.getDataRace();
                // The lists are reset before getFollowing fills them asynchronously, so the timer
                // starts on an empty athletesInRace and plots nothing until the subscription
                // response arrives.
                followingAthletes = new ArrayList<>();
                athletesInRace = new ArrayList<>();

                if (getActivity() != null && !isDetached()) {
                    getActivity().runOnUiThread(() -> {
                        if (elevationGraph != null && !isDetached()) {
                            elevationGraph.setRaceAndEvent(race, GlobalVariables.posEvent);
                        }
                    });
                }

                getFollowing();
                simulateMovementAthlete();
            }

            @Override
            public void onFailure(final String error, int code) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> {
                        if (getActivity() != null)
                            Toast.makeText(getContext(), R.string.error_occurred, Toast.LENGTH_SHORT).show();
                    });
                }
            }
        });
    }

    private void getFollowing() {
        subscriptionService.getSubscription(GlobalVariables.race, GlobalVariables.event, myPrefs.subscriptionId().get(), new DefaultCallback<SubscriptionResponse>() {
            @Override
            public void onSuccess(SubscriptionResponse response) {
                try {
                    if (!isVisible())
                        return;

                    // Also rebuilds athletesInRace as a side effect, which the loop below then
                    // subscribes one by one.
                    followingAthletes = createArrayFollowingAthletesRunning(response.getData());
                    for (int i = 0; i < athletesInRace.size(); i++)
                        subscribeSocketAthleteId(String.valueOf(athletesInRace.get(i).getId()));

                    if (getActivity() != null) {
                        getActivity().runOnUiThread(() -> {
                            if (getContext()!=null)
                                try {
                                    elevationGraph.setAthleteInfo(followingAthletes, athleteService, R.layout.vl_marker_athlete);
                                }catch (Exception e){}
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String message, int code) {
                // Leaves an empty list, so onDestroy unsubscribes nothing.
                followingAthletes = new ArrayList<>();
            }
        });
    }

    private ArrayList<DataAthlete> createArrayFollowingAthletesRunning(ArrayList<DataAthlete> athletes) {

        ArrayList<DataAthlete> athletesArray = new ArrayList<>();
        athletesInRace = new ArrayList<>();

        if (athletes != null) {
            // The status is compared case-insensitively, and the athlete's event must equal the
            // current one.
            for (DataAthlete athlete : athletes) {
                // Keep only running athletes of the current event
                if ("running".equals(athlete.getStatus().toLowerCase()) &&
                        athlete.getEvent().equals(GlobalVariables.event)) {
                    // An event distance of zero or less keeps athletes out of the timer's list,
                    // which avoids computing a percent against that distance in
                    // getChartPositionOf.
                    if (0.0 < mRace.getEvents().get(GlobalVariables.posEvent).getDistance()) {
                        athletesInRace.add(athlete);
                    }
                    athletesArray.add(athlete);
                }
            }
        }

        return athletesArray;
    }

    protected void invalidateGraph() {
        try {
            elevationGraph.invalidate();
        } catch (Exception e) {
            Log.e(this.getClass().toString(), "Error invalidating graph");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Converts a distance into an elevation-list index through a rounded percent. For example,
     * 21.0 of 42.0 gives 50, and with 300 elevation points 300/100*50 gives 150, so positions move
     * in steps of size/100.
     */
    private int getChartPositionOf(final Double calculatedDistance) {
        int position = -1;
        if (calculatedDistance != null) {
            int percent = (int) Math.round((calculatedDistance * 100) / mRace.getEvents().get(GlobalVariables.posEvent).getDistance());
            float elevatedPosition = (mRace.getEvents().get(GlobalVariables.posEvent).getMap().getElevations().size() / (float) 100) * percent;

            position = Math.round(elevatedPosition);
        }
        return position;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Cancel stops further ticks and purge drops the cancelled task; onResume does not restart
        // the timer, and only another getElevations call does.
        if (timerAthletes != null) {
            timerAthletes.cancel();
            timerAthletes.purge();
        }
    }

    @Override
    public void onDestroy() {
        // Unsubscribes before super.onDestroy, while the injected socket service is still
        // reachable.
        unsubscribeAthletes(followingAthletes);
        super.onDestroy();
    }

}
