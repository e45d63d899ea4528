/*
 * Shows the times athletes recorded at one split of the current race in a RecyclerView and reloads
 * them every ten seconds while the fragment is resumed. The handler posts getDataRunnable, which
 * runs getRankings; a successful fetch orders the data, stores it in rankings and calls setData,
 * which updates the adapter and posts the next poll, while a failure only posts the next poll.
 * Tapping an athlete or a video first asks appService whether an action binding is required, and
 * when one is, the pending target is stored, the binding screen is opened and the athlete detail
 * or video player opens only if it returns RESULT_OK. init must run before setData because it
 * creates the handler that setData posts to.
 */
package com.allefen.view_live.view.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_copernico.datastore.dao.api.model.RankingResponse;
import com.allefen.core_copernico.model.RankingSplit;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_copernico.service.socket.SocketService;
import com.allefen.core_proxy.model.race.CVActionBinding;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.ioc.components.InjectableAppService;
import com.allefen.view_commons.ioc.components.InjectableAppUserService;
import com.allefen.view_commons.service.app.AppService;
import com.allefen.view_commons.view.ActivityActionBinding_;
import com.allefen.view_commons.view.ActivityVideoPlayer_;
import com.allefen.view_live.R;
import com.allefen.view_live.ViewLiveApp;
import com.allefen.view_live.adapter.SplitTimesListAdapter;
import com.allefen.view_live.service.analytics.AnalyticsService;
import com.allefen.view_live.util.Constants;
import com.allefen.view_live.util.GlobalVariables;
import com.allefen.view_live.view.ActivityAthleteDetail_;

import java.util.ArrayList;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.vl_fragment_split_times)
public class FragmentSplitTimes extends Fragment implements InjectableAppService, InjectableAppUserService {
    /**
     * Poll delay in milliseconds: 10000 means the split list is reloaded about every ten seconds
     * while resumed.
     */
    private static final int TIMER_GETRANKING = 10000;
    /**
     * These codes must match the case labels in FragmentSplitTimes_.onActivityResult, which sends
     * 9 and 123 to the two handlers below.
     */
    private static final int REQUEST_CODE_ACTION_BINDING_DETAIL = 9;
    private static final int REQUEST_CODE_ACTION_BINDING_VIDEOREP = 123;

    @ViewById
    RecyclerView recyclerview;

    @Inject
    RaceService raceService;

    @Inject
    protected AnalyticsService analyticsService;

    private AppService appService;

    private AppUserService appUserService;

    /**
     * splitName is passed to getSplitTimes to pick which split is loaded.
     */
    @FragmentArg
    String splitName;

    @FragmentArg
    protected String splitPhysicalLocation;

    /**
     * Starts as the list passed in as an argument and is replaced by every successful fetch; the
     * adapter is first built from it the first time it is non-null.
     */
    @FragmentArg
    ArrayList<RankingSplit> rankings;

    @FragmentArg
    String startTime;

    @FragmentArg
    boolean splitWithoutVideo;
    private Handler handler;
    /**
     * Polling always posts this same Runnable, so removeCallbacks on it cancels every pending poll
     * at once.
     */
    private Runnable getDataRunnable = () -> getRankings();
    /**
     * Athlete id kept while the action-binding screen is open; onRequestActionBindingDetail reads
     * it when that screen returns RESULT_OK.
     */
    private String wannaSeeAthleteId;

    private SplitTimesListAdapter adapter;

    private SocketService.OnSubscriptionListener onCommentatorSubscription = r -> {
        getRankings();
    };

    /**
     * Split and ranking kept while the action-binding screen for video replay is open, so
     * onRequestActionBindingVideoRep can open the matching video.
     */
    private RankingSplit openingVideoRepRanking;
    private String openingVideoRepSplit;

    @AfterViews
    void init() {
        // Injection happens here, on the first view setup, so raceService and analyticsService can
        // be used only after the views exist; the click listener set in setData uses
        // analyticsService.
        ViewLiveApp.getInstance().getAppComponent().inject(this);
        ViewCommonsApp.getInstance().getAppComponent().inject(this);

        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The handler is created here, so setData, which posts to it, must run after init;
        // FragmentSplitTimes_.onViewChanged calls them in that order.
        handler = new Handler();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rankings are polled periodically; setData schedules the next refresh
        handler.removeCallbacks(getDataRunnable);
        handler.postDelayed(getDataRunnable, TIMER_GETRANKING);
    }

    @AfterViews
    void setData() {
        // With no activity the update is dropped and this call posts no next poll, so polling
        // starts again only through onResume.
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                // The first call with data builds the adapter and wires its listeners; later calls
                // reuse it and swap the list. Example: if the rankings argument was null, the
                // first call does nothing and the first successful fetch creates the adapter.
                if (rankings != null && adapter == null) {
                    adapter = new SplitTimesListAdapter(rankings, splitPhysicalLocation, getContext(), startTime, splitWithoutVideo);
                    adapter.setOnAdapterListener(r -> {
                        analyticsService.eventScreenSplitAthlete();
                        showAthlete(r.getId());
                    });
                    adapter.setOnVideoPlayerClickedListener((splitPhysicalLocation, raceResponse) -> {
                        showVideoPlayer(splitPhysicalLocation, raceResponse);
                    });
                    recyclerview.setAdapter(adapter);
                } else if (adapter != null) {
                    // A null list becomes an empty one, so the adapter is cleared rather than
                    // given null.
                    adapter.setRankings(rankings == null ? new ArrayList<>() : rankings);
                    adapter.notifyDataSetChanged();
                }

                // Schedules the next poll on each call while resumed; setData runs both from
                // onViewChanged and after each fetch.
                if (isResumed()) handler.postDelayed(getDataRunnable, TIMER_GETRANKING);
            });
        }
    }

    private void showVideoPlayer(String splitPhysicalLocation, RankingSplit ranking) {
        // A null CVActionBinding means no extra step is needed and the player opens at once;
        // otherwise the binding screen runs first. The success flag is not read, so only the
        // presence of a result decides the path.
        appService.havePermission(
                GlobalVariables.race,
                getString(R.string.display_language),
                "athlete_videorepetition",
                new UnifiedDefaultCallback<CVActionBinding>() {
                    @Override
                    public void onResult(boolean success, CVActionBinding result, String message, int code) {
                        if (result == null) {
                            showVideoPlayerAux(splitPhysicalLocation, ranking);
                        } else {
                            // Stored before the activity starts because
                            // onRequestActionBindingVideoRep runs later and has no access to these
                            // locals.
                            openingVideoRepSplit = splitPhysicalLocation;
                            openingVideoRepRanking = ranking;
                            ActivityActionBinding_
                                    .intent(FragmentSplitTimes.this)
                                    .actionBinding(result)
                                    .raceSlug(GlobalVariables.race)
                                    .token(analyticsService.getToken())
                                    .actionTarget("athlete_videorepetition")
                                    .startForResult(REQUEST_CODE_ACTION_BINDING_VIDEOREP);
                        }
                    }
                }
        );
    }

    @OnActivityResult(REQUEST_CODE_ACTION_BINDING_VIDEOREP)
    protected void onRequestActionBindingVideoRep(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            showVideoPlayerAux(openingVideoRepSplit, openingVideoRepRanking);
        }
    }

    private void showVideoPlayerAux(String splitPhysicalLocation, RankingSplit ranking) {
        // The video URL is BASE/api/races/{race}/video/{split}/{id}/{time}, using the raw time
        // when it is non-null and the formatted time otherwise; e.g. race r1, split km10, id 42,
        // raw time null and time 00:41:10 gives BASE/api/races/r1/video/km10/42/00:41:10. The
        // share URL uses a different order: video/{race}/{id}/{split}.
        ActivityVideoPlayer_
                .intent(this)
                .url(Constants.BASEURL.BASE
                        + "/api/races/"
                        + GlobalVariables.race
                        + "/video/"
                        + splitPhysicalLocation
                        + "/"
                        + ranking.getId()
                        + "/"
                        + (ranking.getRawTime() == null ? ranking.getTime() : ranking.getRawTime()))
                .shareUrl(Constants.BASEURL.BASE_SHARING
                        + "video/"
                        + GlobalVariables.race
                        + "/"
                        + ranking.getId()
                        + "/"
                        + splitPhysicalLocation
                )
                .start();
    }

    private void showAthlete(String athleteId) {
        // Same pattern as showVideoPlayer: a null binding opens the athlete detail directly,
        // otherwise the binding screen must return RESULT_OK first.
        appService.havePermission(
                GlobalVariables.race,
                getString(R.string.display_language),
                "athlete_detail",
                new UnifiedDefaultCallback<CVActionBinding>() {
                    @Override
                    public void onResult(boolean success, CVActionBinding result, String message, int code) {
                        if (result == null) {
                            showAthleteAux(athleteId);
                        } else {
                            wannaSeeAthleteId = athleteId;
                            ActivityActionBinding_
                                    .intent(FragmentSplitTimes.this)
                                    .actionBinding(result)
                                    .raceSlug(GlobalVariables.race)
                                    .token(analyticsService.getToken())
                                    .actionTarget("athlete_detail")
                                    .startForResult(REQUEST_CODE_ACTION_BINDING_DETAIL);
                        }
                    }
                }
        );
    }

    @OnActivityResult(REQUEST_CODE_ACTION_BINDING_DETAIL)
    protected void onRequestActionBindingDetail(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            showAthleteAux(wannaSeeAthleteId);
        }
    }

    /**
     * Request code 1 has no case in onActivityResult, so whatever the detail screen returns is
     * ignored.
     */
    private void showAthleteAux(String athleteId) {
        ActivityAthleteDetail_
                .intent(FragmentSplitTimes.this)
                .userId(athleteId)
                .startForResult(1);
    }

    private void getRankings() {
        // Loads the split for the race and event held in GlobalVariables at the moment of the
        // call.
        raceService.getSplitTimes(GlobalVariables.race, GlobalVariables.event, splitName, new DefaultCallback<RankingResponse>() {
            @Override
            public void onSuccess(RankingResponse response) {
                // setData both refreshes the list and posts the next poll, so a chain of
                // successful fetches keeps polling while the fragment stays resumed.
                FragmentSplitTimes.this.rankings = raceService.orderRanking(response.getData());
                setData();
            }

            // On failure the list stays as it is and the next poll is scheduled.
            @Override
            public void onFailure(final String message, int code) {
                if (isResumed()) handler.postDelayed(getDataRunnable, TIMER_GETRANKING);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onPause() {
        super.onPause();

        try {
            // Passing null removes every pending Runnable and message on this handler, which stops
            // polling until onResume posts again; the try/catch also covers a handler that is
            // still null because init has not run.
            handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setAppService(AppService appService) {
        this.appService = appService;
    }

    @Override
    public void setAppUserService(AppUserService appUserService) {
        this.appUserService = appUserService;
    }
}
