/*
 * Shows race results in one of two modes picked by a two-position switch: overall leaders per
 * group at position 0, or split leaders per category at a chosen interval at position 1. Each load
 * first fetches the athletes the user follows and then the ranking data. It appends followed
 * athletes missing from each ranking, with a null marker at index LEADERS_COUNT once the ranking
 * is long enough, and gives the lists to an expandable list adapter. Socket messages for leaders
 * and rankings only fade in a refresh button, and tapping it reloads the current mode. Interval
 * mode returns early until getLeaders has filled arrayCategories, so getIntervals, which ends by
 * calling getLeaders, has to run before a split load can show anything.
 */
package com.allefen.view_live.view.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.podcopic.animationlib.library.AnimationType;
import com.podcopic.animationlib.library.SmartAnimation;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.utils.CustomDialog;
import com.allefen.core_copernico.datastore.dao.api.model.LeadersGroupResponse;
import com.allefen.core_copernico.datastore.dao.api.model.LeadersSplitResponse;
import com.allefen.core_copernico.datastore.dao.api.model.SubscriptionResponse;
import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.model.Interval;
import com.allefen.core_copernico.model.Leader;
import com.allefen.core_copernico.model.LeaderGroup;
import com.allefen.core_copernico.model.Race;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_copernico.service.socket.SocketService;
import com.allefen.core_copernico.service.subscription.SubscriptionService;
import com.allefen.core_sportmaniacs.service.athlete.AthleteService;
import com.allefen.view_commons.view.widget.SwitchMultiButton;
import com.allefen.view_live.R;
import com.allefen.view_live.ViewLiveApp;
import com.allefen.view_live.adapter.ClassificationAdapter;
import com.allefen.view_live.adapter.IntervalLeadersAdapter;
import com.allefen.view_live.service.analytics.AnalyticsService;
import com.allefen.view_live.util.GlobalVariables;
import com.allefen.view_live.util.ProgressDialogSimple;
import com.allefen.view_live.view.ActivityAthleteDetail_;
import com.allefen.view_live.view.ActivityMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;

import javax.inject.Inject;

public class FragmentResults extends Fragment {

    /**
     * Filled by the inject call in init; every injected field below is null until init has run.
     */
    @Inject
    RaceService raceService;

    @Inject
    SubscriptionService subscriptionService;

    @Inject
    CopernicoPrefs_ myPrefs;

    @Inject
    protected AthleteService smAthleteService;

    @Inject
    protected SocketService socketService;

    @Inject
    AnalyticsService analyticsService;

    /**
     * No code here assigns these views, yet init calls setVisibility on refresh, so the views must
     * be bound before init runs.
     */
    SwitchMultiButton switchButton;

    RelativeLayout spinnerLayout;
    /**
     * Switching mode sets the other mode's adapter to null, and onActivityResult and
     * refreshAdapters pick between the two by currentPosition.
     */
    private IntervalLeadersAdapter adapterIntervalsLeaders;

    private ClassificationAdapter adapterLeaders;
    private Dialog dialogProgress;
    private ArrayList<DataAthlete> followingAthletes;
    private ArrayList<String> followingAthletesIds;
    private ArrayList<Interval> arrayInterval;
    private ArrayList<String> arrayIntervalString;
    /**
     * Maps category name to its split leaders at currentInterval. Entries are put as each response
     * arrives, so iteration order follows arrival order, not arrayCategories.
     */
    private LinkedHashMap<String, ArrayList<Leader>> leadersOfIntervals;
    /**
     * True in leaders mode; the spinner listener reads it to choose between getLeaders and
     * getResultsFromIntervals.
     */
    private boolean raceLeadersEnabled;
    /**
     * Guards each rebuild of leadersData. leadersData is volatile, so a newly assigned list is
     * visible to every thread.
     */
    private final Object leadersDataSemaphore = new Object();
    private volatile ArrayList<LeaderGroup> leadersData;

    /**
     * True from the moment the spinner gets a new adapter until the next selection event is
     * consumed.
     */
    private boolean isSpinnerJustSetted;
    /**
     * Tracks whether the refresh button is faded in, so each fade runs only on a real change of
     * state.
     */
    private boolean refreshShowed;
    /**
     * Mirrors the switch: 0 is leaders mode, 1 is interval mode.
     */
    private int currentPosition;
    /**
     * Counts split responses for the current load; the interval adapter is built when it equals
     * arrayCategories.size().
     */
    private int countCategories;

    /**
     * Group names from the last leaders response, in response order. Interval mode sends one
     * request per name.
     */
    private ArrayList<String> arrayCategories;

    protected LinearLayout list_empty;
    protected TextView refresh;

    /**
     * Set by refreshClicked so that the next leaders result builds a new adapter instead of
     * notifying the old one.
     */
    private boolean isRefreshClicked;

    /**
     * Name of the selected interval. It stays empty until setSpinner picks the first one.
     */
    private String currentInterval = "";
    /**
     * Route of the current ranking subscription; an empty or null value means there is none.
     */
    private String lastRankingRoute = "";

    ExpandableListView resultsList;

    /**
     * The index where the null marker goes, and the count passed to both adapters.
     */
    private static final int LEADERS_COUNT = 10;
    /**
     * Stored on an athlete click so that onActivityResult can switch that row's star once the
     * detail screen returns.
     */
    private RelativeLayout starLayoutOfAthleteClicked;
    private String athleteId;

    Spinner categoriesResultsSpinner;

    /**
     * Both following lists start empty and leaders mode is on. refreshShowed stays false, so the
     * first socket message fades the button in.
     */
    void init(){
        ViewLiveApp.getInstance().getAppComponent().inject(this);

        followingAthletesIds = new ArrayList<>();
        raceLeadersEnabled = true;
        refresh.setVisibility(View.GONE);

        followingAthletesIds = new ArrayList<>();
        followingAthletes = new ArrayList<>();
    }

    /**
     * The same listener object is passed to unsubscribeLeaders, so both calls name the same race,
     * event and listener.
     */
    private void subscribeLeaders() {
        socketService.subscribeLeader(GlobalVariables.race, GlobalVariables.event, onLeadersSubscription);
    }

    /**
     * Clears the leaders cache before reloading, so the reload does not serve stale rankings. It
     * then reloads whichever mode is active.
     */
    void refreshClicked(){
        raceService.invalidateLeadersCache();
        analyticsService.eventResultRankingUpdate();
        hideRefreshButton();
        setAdapters();
        isRefreshClicked = true;
    }

    /**
     * The route has the form event/interval/official and is built in getResultsFromIntervals.
     */
    private void subscribeRankings(String rankingsRoute) {
        socketService.subscribeRanking(GlobalVariables.race, rankingsRoute, onRankingSubscription);
    }

    private void unsubscribeLeaders() {
        socketService.unsubscribeLeader(GlobalVariables.race, GlobalVariables.event, onLeadersSubscription);
    }

    private void unsubscribeRankings(String rankingsRoute) {
        socketService.unsubscribeRanking(GlobalVariables.race, rankingsRoute, onRankingSubscription);
    }

    /**
     * Runs two requests in a chain. The followed athletes come first because createLeadersArray
     * needs followingAthletesIds, then the leaders of the event. Both failures go to showError.
     */
    private void getLeaders() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                if (getContext() != null) {
                    hideRefreshButton();

                    // Closes any dialog still open before opening a new one, so the field always
                    // points to the dialog on screen.
                    if (dialogProgress != null) {
                        dialogProgress.dismiss();
                    }
                    dialogProgress = CustomDialog.showDialogTransparent(new ProgressDialogSimple(getContext()), getActivity());
                    // The user can cancel this dialog, unlike the dialogs in interval mode.
                    dialogProgress.setCancelable(true);
                    list_empty.setVisibility(View.GONE);

                    subscriptionService.getSubscription(GlobalVariables.race, GlobalVariables.event, myPrefs.subscriptionId().get(), new DefaultCallback<SubscriptionResponse>() {
                        @Override
                        public void onSuccess(SubscriptionResponse followingAthletesReceived) {
                            followingAthletesReceived(followingAthletesReceived);
                            raceService.getLeaders(GlobalVariables.race, GlobalVariables.event, new DefaultCallback<LeadersGroupResponse>() {
                                @Override
                                public void onSuccess(final LeadersGroupResponse leadersResult) {
                                    if (getActivity() != null) {
                                        getActivity().runOnUiThread(() -> {
                                            // Cleared and refilled in place, so the list object
                                            // given to adapterLeaders earlier is the one that
                                            // changes.
                                            synchronized (leadersDataSemaphore) {
                                                if (leadersData == null) {
                                                    leadersData = new ArrayList<>();
                                                }
                                                leadersData.clear();
                                                leadersData.addAll(leadersResult.getData());
                                            }
                                            // Rebuilt from the raw response, so it lists every
                                            // group, even groups that createLeadersArray later
                                            // drops for being empty.
                                            arrayCategories = new ArrayList<>();

                                            for (LeaderGroup group : leadersResult.getData()) {
                                                arrayCategories.add(group.getName());
                                            }

                                            if (dialogProgress != null) {
                                                dialogProgress.dismiss();
                                            }

                                            // Only leaders mode touches the list here. In interval
                                            // mode this result only refreshes leadersData and
                                            // arrayCategories.
                                            if (currentPosition == 0) {
                                                if (adapterLeaders == null || isRefreshClicked) {
                                                    isRefreshClicked = false;
                                                    setAdapterLeaders(leadersData);
                                                } else {
                                                    synchronized (leadersDataSemaphore) {
                                                        // createLeadersArray mutates the list it gets and
                                                        // returns it, so this call appends followers and the
                                                        // null marker to the newly refilled groups.
                                                        leadersData = createLeadersArray(leadersData);
                                                        if (list_empty != null) {
                                                            list_empty.setVisibility(leadersData == null || leadersData.size() == 0 ? View.VISIBLE : View.GONE);
                                                        }
                                                        if (adapterLeaders != null) {
                                                            adapterLeaders.notifyDataSetChanged();
                                                        }
                                                    }
                                                }
                                            }
                                        });
                                    }
                                }

                                @Override
                                public void onFailure(final String exception, int code) {
                                    showError();
                                }
                            });
                        }

                        @Override
                        public void onFailure(String exception, int code) {
                            showError();
                        }
                    });
                }
            });
        }
    }

    /**
     * The GONE is posted 400 ms later so the fade-out can play first; the null check covers the
     * view being released in the meantime.
     */
    private void hideRefreshButton() {
        if (refreshShowed) {
            refreshShowed = false;
            SmartAnimation.with(AnimationType.FadeOut)
                    .duration(400)
                    .playOn(refresh);

            new Handler().postDelayed(() -> {
                if (refresh != null) {
                    refresh.setVisibility(View.GONE);
                }
            }, 400);
        }
    }

    /**
     * The view becomes VISIBLE before the fade-in starts, so the animation plays on a visible
     * view.
     */
    private void showRefreshButton() {
        if (refresh != null && !refreshShowed) {
            refreshShowed = true;
            refresh.setVisibility(View.VISIBLE);
            SmartAnimation.with(AnimationType.FadeIn)
                    .duration(400)
                    .playOn(refresh);
        }
    }

    /**
     * A new adapter is installed only when there are intervals. The selection listener is set even
     * when the list is empty.
     */
    private void setSpinner(final ArrayList<String> arrayIntervalString) {
        if (this.getContext() != null) {
            if (!arrayIntervalString.isEmpty()) {
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this.getContext(), R.layout.vl_item_categories_spinner, arrayIntervalString);
                dataAdapter.setDropDownViewResource(R.layout.vl_item_categories_spinner);
                categoriesResultsSpinner.setAdapter(dataAdapter);
                isSpinnerJustSetted = true;

                // A choice made earlier survives reloads. For example, with intervals [5K, 10K]
                // and nothing chosen yet, currentInterval becomes 5K.
                if (currentInterval.isEmpty()) {
                    currentInterval = arrayIntervalString.get(0);
                }
            }
            categoriesResultsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Setting the adapter sets isSpinnerJustSetted. This skips the one automatic
                    // selection event, so no reload happens.
                    if (!isSpinnerJustSetted) {
                        // When offline, the spinner goes back to the interval that is loaded, so
                        // the selection matches what the list shows.
                        if (((ActivityMap) getActivity()).checkNetworkAvailable()) {
                            currentInterval = arrayIntervalString.get(position);
                            // getLeaders does not read currentInterval, so in leaders mode the new
                            // choice only matters after switching to interval mode.
                            if (raceLeadersEnabled) {
                                getLeaders();
                            } else {
                                analyticsService.eventResultRankingsInterval();
                                getResultsFromIntervals();
                            }
                        } else {
                            categoriesResultsSpinner.setSelection(arrayIntervalString.indexOf(currentInterval));
                        }
                    } else {
                        isSpinnerJustSetted = false;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
    }

    /**
     * Follow
     */
    private synchronized void followingAthletesReceived(SubscriptionResponse followingAthletesReceived) {
        // Both lists are rebuilt from scratch on each call. A null entry is kept in
        // followingAthletes but gives no id.
        followingAthletes.clear();
        followingAthletes.addAll(followingAthletesReceived.getData());

        followingAthletesIds.clear();
        try {
            for (DataAthlete dataAthlete : followingAthletes) {
                if (dataAthlete != null) {
                    followingAthletesIds.add(dataAthlete.getId());
                }
            }

        } catch (Exception e) {
            // If an exception occurs, the id list keeps the entries added before it, and the
            // method returns normally.
            Log.e(FragmentResults.class.toString(), "Error adding athletes");
        }
    }

    /**
     * SetAdapters
     */
    private void setAdapterLeaders(final ArrayList<LeaderGroup> ranking) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                if (resultsList != null) {
                    if (getContext() != null) {
                        synchronized (leadersDataSemaphore) {
                            leadersData = createLeadersArray(ranking);

                            adapterLeaders = new ClassificationAdapter(leadersData, getContext(), myPrefs, followingAthletes,
                                    subscriptionService, analyticsService, smAthleteService);
                            adapterLeaders.setLeadersCount(LEADERS_COUNT);
                            adapterLeaders.setOnItemClicked((id, starLayout) -> {
                                if (((ActivityMap) getActivity()).checkNetworkAvailable()) {
                                    starLayoutOfAthleteClicked = starLayout;
                                    athleteId = id;
                                    goToAthleteDetail(id);
                                    analyticsService.eventResultRankingLeadersAthlete();
                                }
                            });
                        }
                        // The adapter is set outside the lock. list_empty is shown when no group
                        // is left after the merge.
                        resultsList.setAdapter(adapterLeaders);
                        list_empty.setVisibility(leadersData == null || leadersData.size() == 0 ? View.VISIBLE : View.GONE);
                    }
                }
                // Runs even when the view or context is gone, so the progress dialog does not stay
                // open.
                dialogProgress.dismiss();
            });
        }
    }

    /**
     * Request code 1 sends the reply to onActivityResult. The current followed ids go along as an
     * extra.
     */
    private void goToAthleteDetail(String userId) {
        if (((ActivityMap) getActivity()).checkNetworkAvailable()) {
            Class<?> toGoActivity = new ActivityAthleteDetail_().getClass();
            Intent intent = new Intent(getActivity(), toGoActivity);
            intent.putExtra("userId", userId);
            intent.putExtra("followingAthletesIds", followingAthletesIds);
            startActivityForResult(intent, 1);
        }
    }


    /**
     * Mutates the given groups in place and returns the same list. For each group it records which
     * followed athletes already appear in the ranking. It then appends every other followed
     * athlete that has rankings and whose category or gender equals the group name, or all of them
     * when the group is named all, ignoring case for that name only.
     */
    private ArrayList<LeaderGroup> createLeadersArray(ArrayList<LeaderGroup> leadersData) {
        try {
            //Remove all leaders from following
            //Get past leaders

            for (int b = leadersData.size() - 1; b >= 0; b--) {
                ArrayList<String> prevLeaders = new ArrayList<>();
                LeaderGroup groupItem = leadersData.get(b);
                boolean nullInserted = false;

                for (int i = groupItem.getRanking().size() - 1; i >= 0; i--) {
                    Leader data = groupItem.getRanking().get(i);

                    // Only ids of followed athletes are recorded. With no followed athletes,
                    // prevLeaders stays empty and the loop does nothing.
                    if (!followingAthletesIds.isEmpty() && (data != null && data.getId() != null && followingAthletesIds.contains(data.getId()))) {
                        prevLeaders.add(data.getId());
                    }
                }

                // A sorted copy by leader position is made for each group, so followers are
                // appended from best to worst position.
                ArrayList<DataAthlete> orderedFollowingAthletes = createOrderedFollowingAthletes(followingAthletes);
                for (DataAthlete dataAthlete : orderedFollowingAthletes) {
                    if (!prevLeaders.contains(dataAthlete.getId()) && dataAthlete.getRankings() != null && !dataAthlete.getRankings().isEmpty()) {
                        if (dataAthlete.getCategory().equals(groupItem.getName()) ||
                                "all".equalsIgnoreCase(groupItem.getName()) ||
                                dataAthlete.getGender().equals(groupItem.getName())) {

                            Leader item = subscriptionService.convertFollowingAthleteToLeader(dataAthlete);
                            // The null marker goes in at most once per group, just before the
                            // first appended follower, and only when the ranking already has at
                            // least LEADERS_COUNT entries. For example, with 12 leaders the null
                            // lands at index 10, the two old last leaders move to 11 and 12, and
                            // followers follow from 13. With 5 leaders there is no null and
                            // followers start at 5.
                            if (!nullInserted) {
                                if (leadersData.get(b).getRanking().size() >= LEADERS_COUNT) {
                                    leadersData.get(b).getRanking().add(LEADERS_COUNT, null);
                                    nullInserted = true;
                                }
                            }

                            groupItem.getRanking().add(item);
                        }
                    }
                }

                // A group is dropped only when it had no leaders and no follower matched it.
                if (groupItem.getRanking().isEmpty()) {
                    leadersData.remove(groupItem);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return leadersData;
    }

    /**
     * Switch
     */
    void setSwitchButton() {
        // The lambda parameter hides the field, which is why the field is written as
        // FragmentResults.this.currentPosition. When offline, nothing changes.
        switchButton.setOnSwitchListener((currentPosition, title) -> {
            if (((ActivityMap) getActivity()).checkNetworkAvailable()) {
                FragmentResults.this.currentPosition = currentPosition;
                // Leaders mode drops the interval adapter and hides the spinner once its 300 ms
                // zoom-out ends. The other branch shows the spinner at once so its zoom-in is
                // visible.
                if (currentPosition == 0) {
                    raceLeadersEnabled = true;
                    adapterIntervalsLeaders = null;
                    YoYo.with(Techniques.ZoomOut)
                            .duration(300)
                            .playOn(spinnerLayout);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            if (spinnerLayout != null) {
                                spinnerLayout.setVisibility(View.GONE);
                            }
                        }
                    }, 300);

                    getLeaders();
                    analyticsService.eventResultRankingsLeaders();
                } else {
                    raceLeadersEnabled = false;
                    adapterLeaders = null;
                    spinnerLayout.setVisibility(View.VISIBLE);
                    YoYo.with(Techniques.ZoomIn)
                            .duration(300)
                            .playOn(spinnerLayout);

                    getResultsFromIntervals();
                    analyticsService.eventResultRankingsSplitLeaders();
                }
            }
        });
    }

    /**
     * Spinner Logic
     */
    void getIntervals() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                if (getContext() != null) {
                    dialogProgress = CustomDialog.showDialogTransparent(new ProgressDialogSimple(getContext()), getActivity());
                    // The user cannot cancel this dialog. It is closed by getLeaders, by
                    // showError, or below when the race has no data or the fragment is detached.
                    dialogProgress.setCancelable(false);
                    raceService.get(GlobalVariables.race, new DefaultCallback<Race>() {
                        @Override
                        public void onSuccess(Race race) {
                            if (getActivity() != null) {
                                if (race.getDataRace() != null) {
                                    arrayInterval = race.getDataRace().getEvents().get(GlobalVariables.posEvent).getIntervals();
                                    createArrayIntervalsString();
                                    getLeaders();
                                } else if (dialogProgress != null) {
                                    dialogProgress.dismiss();
                                }
                            } else if (dialogProgress != null) {
                                dialogProgress.dismiss();
                            }
                        }

                        @Override
                        public void onFailure(String exception, int code) {
                            showError();
                        }
                    });
                }
            });
        }
    }

    /**
     * Keeps the interval names in race order. setSpinner is posted to the UI thread because it
     * touches views.
     */
    private void createArrayIntervalsString() {
        arrayIntervalString = new ArrayList<>();
        for (Interval interval : arrayInterval) {
            arrayIntervalString.add(interval.getName());
        }

        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> setSpinner(arrayIntervalString));
        }
    }

    /**
     * Intervals
     */
    private void getResultsFromIntervals() {
        if (getContext() != null) {
            getActivity().runOnUiThread(() -> {
                hideRefreshButton();

                if (dialogProgress != null) {
                    dialogProgress.dismiss();
                }

                dialogProgress = CustomDialog.showDialogTransparent(new ProgressDialogSimple(getContext()), getActivity());
                dialogProgress.setCancelable(false);
                list_empty.setVisibility(View.GONE);
            });
        }

        // arrayCategories comes only from a leaders response, so before the first one there is
        // nothing to query.
        if (arrayCategories == null) {
            dialogProgress.dismiss();
            return;
        }

        // For example, if event is E and currentInterval is 10K, the route is E/10K/official.
        String newRankingRoute = GlobalVariables.event + "/" + currentInterval + "/official";

        // Subscriptions change only when the route changes. The old route is unsubscribed before
        // the new one is stored and subscribed.
        if (!newRankingRoute.equals(lastRankingRoute)) {
            if (lastRankingRoute != null && lastRankingRoute.length() > 0) {
                unsubscribeRankings(lastRankingRoute);
                lastRankingRoute = null;
            }

            lastRankingRoute = newRankingRoute;
            subscribeRankings(lastRankingRoute);
        }

        subscriptionService.getSubscription(GlobalVariables.race, GlobalVariables.event, myPrefs.subscriptionId().get(), new DefaultCallback<SubscriptionResponse>() {
            @Override
            public void onSuccess(SubscriptionResponse followingAthletesReceived) {
                followingAthletesReceived(followingAthletesReceived);
                // A fresh map for each load, so lists from an earlier interval do not linger.
                leadersOfIntervals = new LinkedHashMap<>();
                adapterIntervalsLeaders = null;

                // With no categories the loop sends nothing and no adapter is built, so only the
                // dialog is closed.
                if (arrayCategories.isEmpty()) {
                    if (dialogProgress != null) {
                        dialogProgress.dismiss();
                    }
                }

                countCategories = 0;
                for (String category : arrayCategories) {
                    // Requests go out together, and each callback captures its own category for
                    // the map key.
                    raceService.getLeadersOfSplit(GlobalVariables.race, GlobalVariables.event, currentInterval, category, new DefaultCallback<LeadersSplitResponse>() {
                        @Override
                        public void onSuccess(final LeadersSplitResponse leaderSplitResponse) {
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(() -> {
                                    leadersOfIntervals.put(category, leaderSplitResponse.getData());
                                    // A failed category is not counted, so that load never builds
                                    // the adapter; showError closes the dialog instead.
                                    countCategories++;

                                    if (countCategories == arrayCategories.size()) {
                                        // If the user switched back to leaders while requests were
                                        // in flight, the results are kept but not shown.
                                        if (currentPosition == 1) {
                                            isRefreshClicked = false;
                                            setAdapterIntervalsLeaders();
                                        } else {
                                            dialogProgress.dismiss();
                                        }
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFailure(final String exception, int code) {
                            showError();
                        }
                    });
                }
            }

            @Override
            public void onFailure(String exception, int code) {
                showError();
            }
        });
    }

    /**
     * Merges followers into each category list, builds a fresh adapter with the ids, categories
     * and interval, and sets the click handler after the adapter is in place.
     */
    private void setAdapterIntervalsLeaders() {
        leadersOfIntervals = createLeadersOfIntervals();

        adapterIntervalsLeaders = new IntervalLeadersAdapter(leadersOfIntervals, getContext(),
                followingAthletesIds, subscriptionService, myPrefs, arrayCategories, followingAthletes,
                currentInterval, smAthleteService, analyticsService);
        adapterIntervalsLeaders.setLeadersCount(LEADERS_COUNT);
        if (resultsList != null) {
            resultsList.setAdapter(adapterIntervalsLeaders);
        }

        adapterIntervalsLeaders.setOnItemClicked((id, starLayout) -> {
            if (((ActivityMap) getActivity()).checkNetworkAvailable()) {
                starLayoutOfAthleteClicked = starLayout;
                athleteId = id;
                goToAthleteDetail(id);
                analyticsService.eventResultRankingSplitAthlete();
            }
        });

        if (dialogProgress != null) {
            dialogProgress.dismiss();
        }

        boolean empty = true;
        // The list counts as empty only when every category list is empty. Appended followers make
        // a category non-empty.
        for (String key : leadersOfIntervals.keySet()) {
            if (leadersOfIntervals.get(key).size() > 0) {
                empty = false;
                break;
            }
        }
        if (list_empty != null) {
            list_empty.setVisibility(empty ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Does for the split map what createLeadersArray does for groups, with two differences. A
     * follower needs a ranking at currentInterval, and gender matches ignore case. Categories
     * whose list stays empty are kept, not removed.
     */
    private LinkedHashMap<String, ArrayList<Leader>> createLeadersOfIntervals() {
        for (int i = 0; i < arrayCategories.size(); i++) {
            ArrayList<String> prevLeaders = new ArrayList<>();
            String category = arrayCategories.get(i);

            // Looks up the list by arrayCategories.get(i), which is the same key as category.
            if (leadersOfIntervals.get(arrayCategories.get(i)) != null && !leadersOfIntervals.get(arrayCategories.get(i)).isEmpty()) {
                //Remove that is in following
                for (int t = leadersOfIntervals.get(arrayCategories.get(i)).size() - 1; t >= 0; t--) {
                    Leader data = leadersOfIntervals.get(category).get(t);

                    if (!followingAthletesIds.isEmpty() && (data != null && data.getId() != null && followingAthletesIds.contains(data.getId()))) {
                        prevLeaders.add(data.getId());
                    }
                }
            }

            // Get following athletes and compare with previous leaders
            boolean nullInserted = false;

            ArrayList<DataAthlete> orderedFollowingAthletes = createOrderedFollowingAthletes(followingAthletes);
            for (DataAthlete dataAthlete : orderedFollowingAthletes) {
                if (!prevLeaders.contains(dataAthlete.getId()) && dataAthlete.getRankings() != null && !dataAthlete.getRankings().isEmpty() && dataAthlete.getRankings().get(currentInterval) != null) {
                    if ((dataAthlete.getCategory() != null && dataAthlete.getCategory().equals(category))
                            || (dataAthlete.getGender() != null && dataAthlete.getGender().toLowerCase().equals(category.toLowerCase()))
                            || category.toLowerCase().equals("all")) {

                        Leader item = subscriptionService.convertFollowingAthleteToSplitLeader(dataAthlete, category, currentInterval);
                        if (!nullInserted) {
                            // Same rule as in leaders mode: one null at index LEADERS_COUNT, only
                            // when the list already holds at least that many entries.
                            if (leadersOfIntervals.get(category).size() >= LEADERS_COUNT) {
                                leadersOfIntervals.get(category).add(LEADERS_COUNT, null);
                                nullInserted = true;
                            }
                        }

                        leadersOfIntervals.get(category).add(item);
                    }
                }
            }
        }

        return leadersOfIntervals;
    }

    /**
     * Sorts a copy, so the order of followingAthletes, which the adapters also receive, stays
     * unchanged. Order is ascending by leader position: positions 3, 1, 2 become 1, 2, 3.
     */
    private ArrayList<DataAthlete> createOrderedFollowingAthletes(ArrayList<DataAthlete> followingAthletes) {
        ArrayList<DataAthlete> tempFollowingAthletes = new ArrayList<>(followingAthletes);
        Collections.sort(tempFollowingAthletes, new Comparator<DataAthlete>() {
            @Override
            public int compare(DataAthlete o1, DataAthlete o2) {
                return Integer.valueOf(o1.getLeader().getPos()).compareTo(Integer.valueOf(o2.getLeader().getPos()));
            }
        });

        return tempFollowingAthletes;
    }

    /**
     * ActivityResult
     * requestCode 1 for athletes detail
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == 1 && resultCode == 1) {
                if (currentPosition == 0) {
                    adapterLeaders.enableStar(starLayoutOfAthleteClicked);
                } else {
                    adapterIntervalsLeaders.enableStar(starLayoutOfAthleteClicked);
                }

                // The contains checks keep the id list free of duplicates and make a repeated
                // removal do nothing.
                if (!followingAthletesIds.contains(athleteId)) {
                    followingAthletesIds.add(athleteId);
                }

            } else if (requestCode == 1 && resultCode == 2) {
                if (currentPosition == 0) {
                    adapterLeaders.disableStar(starLayoutOfAthleteClicked);
                } else {
                    adapterIntervalsLeaders.disableStar(starLayoutOfAthleteClicked);
                }

                if (followingAthletesIds.contains(athleteId)) {
                    followingAthletesIds.remove(followingAthletesIds.indexOf(athleteId));
                }
            }

            // Only notifies, so followingAthletes keeps its old content until the next load. Any
            // exception above skips this refresh as well.
            refreshAdapters();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * General
     */
    private void setAdapters() {
        if (currentPosition == 1) {
            getResultsFromIntervals();
        } else {
            getLeaders();
        }
    }

    /**
     * Redraws the current mode's adapter with its existing data and sends no request.
     */
    private void refreshAdapters() {
        if (currentPosition == 0) {
            if (adapterLeaders != null) {
                adapterLeaders.notifyDataSetChanged();
            }
        } else {
            if (adapterIntervalsLeaders != null) {
                adapterIntervalsLeaders.notifyDataSetChanged();
            }
        }
    }

    /**
     * Shared failure handler. It closes progress and shows the empty view; no message is shown.
     */
    private void showError() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (dialogProgress != null) {
                        dialogProgress.dismiss();
                    }
                    if (list_empty != null) {
                        list_empty.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }


    /**
     * Lifecycle Management
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        subscribeLeaders();

        //Subscribe rankings
        if (lastRankingRoute != null && lastRankingRoute.length() > 0) {
            subscribeRankings(lastRankingRoute);
        }

        if (followingAthletes != null) {
            if (currentPosition == 1) {
                getResultsFromIntervals();
            } else {
                getLeaders();
            }
        }
    }

    @Override
    public void onPause() {
        // Mirrors onResume: both subscriptions are dropped before socketService.idleService is
        // called.
        unsubscribeLeaders();
        if ((lastRankingRoute != null && lastRankingRoute.length() > 0)) {
            unsubscribeRankings(lastRankingRoute);
        }
        socketService.idleService();

        // Closing the dialog here keeps it from staying open while the fragment is paused.
        if (dialogProgress != null && dialogProgress.isShowing()) {
            dialogProgress.dismiss();
        }
        super.onPause();
    }


    /**
     * Socket Listeners
     */

    private SocketService.OnSubscriptionListener onLeadersSubscription = new SocketService.OnSubscriptionListener() {
        @Override
        public void onSubscriptionResponse(String response) {
            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> {
                    if (currentPosition == 0) {
                        showRefreshButton();
                    }
                });
            }
        }
    };

    /**
     * Same as the leaders listener but for interval mode. It is wrapped in try instead of checking
     * getActivity, and any exception is printed.
     */
    private SocketService.OnSubscriptionListener onRankingSubscription = new SocketService.OnSubscriptionListener() {
        @Override
        public void onSubscriptionResponse(String model) {
            try {
                getActivity().runOnUiThread(() -> {
                    if (currentPosition == 1) {
                        showRefreshButton();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


}
