/*
 * Shows the athletes the user follows in the current race, grouped under one header per event. On
 * resume, when a subscription id is stored, getSubscriptions shows a loader and fetches the race,
 * then getSubscription fetches the followed athletes. On success the athletes are subscribed on
 * the socket and setAdapter builds the list on the UI thread; any failure shows the empty view
 * instead. Each socket subscription message clears the subscription cache and reloads the whole
 * list, and onPause unsubscribes the athletes last shown. Tapping an athlete may first pass
 * through an action-binding screen started for result before the athlete detail opens.
 */
package com.allefen.view_live.view.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_commons.base.utils.CustomDialog;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_copernico.datastore.dao.api.model.SubscriptionResponse;
import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.core_copernico.model.AthleteEvent;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.model.Leader;
import com.allefen.core_copernico.model.Race;
import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_copernico.service.socket.SocketService;
import com.allefen.core_copernico.service.subscription.SubscriptionService;
import com.allefen.core_proxy.model.race.CVActionBinding;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.ioc.components.InjectableAppService;
import com.allefen.view_commons.ioc.components.InjectableAppUserService;
import com.allefen.view_commons.service.app.AppService;
import com.allefen.view_commons.view.ActivityActionBinding_;
import com.allefen.view_live.R;
import com.allefen.view_live.ViewLiveApp;
import com.allefen.view_live.adapter.FollowingExpandableListAdapter;
import com.allefen.view_live.models.DataAthleteEvent;
import com.allefen.view_live.service.analytics.AnalyticsService;
import com.allefen.view_live.util.GlobalVariables;
import com.allefen.view_live.util.ProgressDialogSimple;
import com.allefen.view_live.view.ActivityAthleteDetail_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;

@EFragment(R.layout.vl_fragment_following)
public class FragmentFollowing extends Fragment implements InjectableAppUserService, InjectableAppService {

    /**
     * Its subscriptionId gates loading in onResume and is sent with the subscription request.
     */
    @Inject
    protected CopernicoPrefs_ myPrefs;

    @Inject
    protected RaceService raceService;
    @Inject
    protected AthleteService athleteService;
    @Inject
    protected SubscriptionService subscriptionService;
    @Inject
    protected AnalyticsService analyticsService;
    @Inject
    protected SocketService socketService;
    @ViewById(R.id.live_following_recyclerview)
    protected RecyclerView resultsList;
    @ViewById(R.id.live_athletes_empty)
    protected LinearLayout listEmpty;
    /**
     * Created on the UI thread in getSubscriptions and dismissed by a successful load or by
     * showNotFollowing.
     */
    private Dialog dialogLoader;

    /**
     * Links the startForResult call in showAthlete to onRequestActionBindingDetail.
     */
    private static final int REQUEST_CODE_ACTION_BINDING_DETAIL = 51;
    /**
     * Holds the athlete chosen while the action-binding screen is open, so the detail can open
     * once it returns RESULT_OK.
     */
    private String wannaSeeAthleteId;
    private String wannaSeeAthleteEvent;
    private AppUserService appUserService;
    private AppService appService;

    /**
     * The list most recently passed to setAdapter. It stays null until the first successful load,
     * and in that case onPause unsubscribes nothing.
     */
    private ArrayList<DataAthlete> athletes;

    @AfterViews
    void init() {
        // Every @Inject field stays null until these calls run, and onResume already reads
        // myPrefs, raceService and analyticsService.
        ViewLiveApp.getInstance().getAppComponent().inject(this);
        ViewCommonsApp.getInstance().getAppComponent().inject(this);
    }

    /**
     * A socket message drops the cached subscription so that the next fetch asks the service
     * again, and then the whole list reloads.
     */
    private SocketService.OnSubscriptionListener onSubscriptionListener = response -> {
        subscriptionService.invalidateCache();
        getSubscriptions();
    };

    @Override
    public void onResume() {
        super.onResume();

        // With no stored subscription id nothing is fetched, so the loader does not appear.
        if (!myPrefs.subscriptionId().get().isEmpty()) {
            getSubscriptions();
        }
        analyticsService.screenLiveFollows(getActivity());
    }

    @Override
    public void onPause() {
        // The socket updates stop while the fragment is not visible, and a later onResume
        // subscribes again through getSubscriptions.
        socketUnfollow(athletes);
        super.onPause();
    }

    private void getSubscriptions() {
         // Hides the empty view while a load is in progress. Both failure paths show it again.
         listEmpty.setVisibility(View.GONE);

        if (getActivity() != null) {
            // getSubscriptions is also called from the socket listener, so the dialog work is
            // posted to the UI thread.
            getActivity().runOnUiThread(() -> {
                try {
                    // Any failure to show the loader is ignored, which leaves dialogLoader as it
                    // was; later dismiss calls rely on it being set. A loader still showing from
                    // an earlier load is dismissed first.
                    if (dialogLoader != null) dialogLoader.dismiss();
                    dialogLoader = CustomDialog.showDialogTransparent(new ProgressDialogSimple(getContext()), getActivity());
                } catch (Exception e) {
                }
            });
        }

        // The race is fetched only so that it can be handed to the adapter. If it fails, the
        // subscription is never requested.
        raceService.get(GlobalVariables.race, new DefaultCallback<Race>() {
            @Override
            public void onSuccess(Race entity) {
                getSubscription(entity);
            }

            @Override
            public void onFailure(String response, int idResponse) {
                showNotFollowing();
            }
        });
    }

    private void getSubscription(final Race race) {
        // The request combines the global race and event with the stored subscription id.
        subscriptionService.getSubscription(GlobalVariables.race, GlobalVariables.event, myPrefs.subscriptionId().get(), new DefaultCallback<SubscriptionResponse>() {
            @Override
            public void onSuccess(final SubscriptionResponse response) {
                // A response that arrives after the fragment has lost its activity is dropped, and
                // the loader is not dismissed on that path.
                if(getActivity() != null && !getActivity().isDestroyed() && !isDetached()) {
                    // The socket subscriptions are made on the callback thread, and only the view
                    // work below is posted to the UI thread.
                    socketFollow(response.getData());
                    getActivity().runOnUiThread(() -> {
                        setAdapter(response.getData(), race);
                        dialogLoader.dismiss();
                    });
                }
            }

            @Override
            public void onFailure(final String response, int idResponse) {
                showNotFollowing();
            }
        });
    }

    /**
     * Dismisses the loader and shows the empty view, but only while the fragment is attached to an
     * activity.
     */
    protected void showNotFollowing() {
        if(!isDetached() && getActivity() != null) {
            dialogLoader.dismiss();
            listEmpty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * An athlete matches when its main event equals the given event, or else when any entry in its
     * events list does. The break adds that athlete at most once. The rows are then sorted by
     * leader position ascending, and rows without a leader go last. For example, positions 3, none
     * and 1 give the order 1, 3, none. The sort is stable, so rows without a leader keep their
     * input order.
     */
    private List<DataAthleteEvent> getAthletesByEvent(List<DataAthlete> dataList, String event) {
        List<DataAthleteEvent> list = new LinkedList<>();

        if (dataList != null && event != null) {
            for (DataAthlete dataAthlete : dataList) {
                if (StringUtils.isEqual(event, dataAthlete.getEvent())) {
                    list.add(new DataAthleteEvent(dataAthlete, event));
                } else {
                    if(dataAthlete.getEvents() != null)
                        for (AthleteEvent athleteEvent : dataAthlete.getEvents())
                            if (StringUtils.isEqual(athleteEvent.getEvent(), event)) {
                                list.add(new DataAthleteEvent(dataAthlete, event));
                                break;
                            }
                }
            }
        }

        // Ordenamos por posisión
        Collections.sort(list, (first, second) -> {
            Leader leaderFirst = first.getLeader();
            Leader leaderSecond = second.getLeader();

            if (leaderFirst == null && leaderSecond == null) {
                return 0;
            } else if (leaderFirst == null) {
                return 1;
            } else if (leaderSecond == null) {
                return -1;
            }

            return Integer.compare(leaderFirst.getPos(), leaderSecond.getPos());
        });

        return list;
    }

    /**
     * Flattens the athletes into header strings, each followed by that event's DataAthleteEvent
     * rows. Distinct non-empty event names are collected in first-seen order, with an athlete's
     * main event before its events list. For example, if A has main event "10K" and events
     * ["21K"], and B has main event "21K", the result is "10K (1)", A, "21K (2)", then A and B
     * ordered by position. An athlete can therefore appear under several headers. A null list
     * gives an empty result.
     */
    private List<Object> prepareData(ArrayList<DataAthlete> dataList) {
        List<String> listEvents = new ArrayList<>();

        if (dataList != null) {
            for (DataAthlete dataAthlete : dataList) {

                if (!StringUtils.isEmpty(dataAthlete.getEvent()) && !listEvents.contains(dataAthlete.getEvent())) {
                    listEvents.add(dataAthlete.getEvent());
                }

                if (dataAthlete.getEvents() != null)
                    for (AthleteEvent athleteEvent : dataAthlete.getEvents())
                        if (!StringUtils.isEmpty(athleteEvent.getEvent()) && !listEvents.contains(athleteEvent.getEvent())) {
                            listEvents.add(athleteEvent.getEvent());
                        }
            }
        }

        List<Object> dataFollowing = new ArrayList<>();
        for (String event : listEvents) {
            List<DataAthleteEvent> athletesEvent = getAthletesByEvent(dataList, event);
            if (listEvents.size() > 0) {
                // The number in parentheses is the count of rows that follow this header.
                dataFollowing.add(event + " (" + athletesEvent.size() + ")");
            }

            dataFollowing.addAll(athletesEvent);
        }

        return dataFollowing;
    }

    private void socketFollow(List<DataAthlete> athletes) {
        if (athletes != null) {
            for (DataAthlete athlete : athletes) {
                socketService.subscribeAthlete(GlobalVariables.race, athlete.getId(), onSubscriptionListener);
            }
        }
    }

    /**
     * Passes the same listener field and the global race that socketFollow used.
     */
    private void socketUnfollow(List<DataAthlete> athletes) {
        if (athletes != null) {
            for (DataAthlete athlete : athletes) {
                socketService.unsubscribeAthlete(GlobalVariables.race, athlete.getId(), onSubscriptionListener);
            }
        }
    }

    /**
     * Runs on the UI thread. Each call records the athletes for onPause and replaces both the
     * layout manager and the adapter.
     */
    private void setAdapter(ArrayList<DataAthlete> dataAthletes, Race race) {
        if (!isDetached() && resultsList != null) {
            athletes = dataAthletes;

            List<Object> dataList = prepareData(dataAthletes);

            LinearLayoutManager llm = new LinearLayoutManager(getContext());
            resultsList.setLayoutManager(llm);
            resultsList.setItemAnimator(new DefaultItemAnimator());
            try {
                // If building the divider throws, the failure is logged and the list is still set
                // up without the divider.
                DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
                dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.vl_following_divider));
                // The divider is added once; a reload keeps it.
                if (resultsList.getItemDecorationCount() == 0) resultsList.addItemDecoration(dividerItemDecoration);
            } catch (Exception e) {
                Log.e(FragmentFollowing.class.toString(), "Something went wrong. The fragment is dettached?");
            }

            FollowingExpandableListAdapter expandableListAdapter = new FollowingExpandableListAdapter(getContext(), dataList, race);
            expandableListAdapter.setOnAthleteClickListener(dataAthleteEvent -> {
                analyticsService.eventSeguidosInfoAthlete();
                // The event passed on is the one the row is grouped under, which need not be the
                // athlete's main event.
                showAthlete(dataAthleteEvent.getDataAthlete().getId(), dataAthleteEvent.getEvent());
            });
            resultsList.setAdapter(expandableListAdapter);

            resultsList.scheduleLayoutAnimation();
            // The empty view follows the adapter's item count, so a list with no events shows it.
            listEmpty.setVisibility(expandableListAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Asks appService whether "athlete_detail" in this race and display language comes with an
     * action binding. A null entity opens the detail at once. Otherwise the athlete is remembered
     * and the binding screen is started for result. The boolean and the message in the response
     * are not read.
     */
    private void showAthlete(String athleteId, String event) {
        appService.havePermission(GlobalVariables.race, getString(R.string.display_language), "athlete_detail", new UnifiedDefaultCallback<CVActionBinding>() {
            @Override
            public void onResult(boolean response, CVActionBinding entity, String message, int idResponse) {
                if (entity == null) {
                    showAthleteAux(athleteId, event);
                } else {
                    wannaSeeAthleteId = athleteId;
                    wannaSeeAthleteEvent = event;
                    ActivityActionBinding_.intent(FragmentFollowing.this)
                            .actionBinding(entity)
                            .raceSlug(GlobalVariables.race)
                            .token(analyticsService.getToken())
                            .actionTarget("athlete_detail")
                            .startForResult(REQUEST_CODE_ACTION_BINDING_DETAIL);
                }
            }
        });
    }

    @OnActivityResult(REQUEST_CODE_ACTION_BINDING_DETAIL)
    protected void onRequestActionBindingDetail(int resultCode, Intent data) {
        // Any result other than RESULT_OK drops the request, and the remembered athlete stays
        // until the next showAthlete call.
        if (resultCode == Activity.RESULT_OK) {
            showAthleteAux(wannaSeeAthleteId, wannaSeeAthleteEvent);
        }
    }

    private void showAthleteAux(String athleteId, String event) {
        Context context = getContext();
        // With no context, for example once the fragment is detached, nothing opens.
        if (context != null) {
            ActivityAthleteDetail_.intent(context)
                    .userId(athleteId)
                    .forceEvent(event)
                    .start();
        }
    }

    @Override
    public void setAppService(AppService appService) {
        // Receives the AppService that showAthlete uses for its permission check.
        this.appService = appService;
    }

    @Override
    public void setAppUserService(AppUserService appUserService) {
        this.appUserService = appUserService;
    }
}
