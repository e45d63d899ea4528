/*
 * Shows live race results in a list that refreshes itself, in one of three modes chosen by a
 * stored filter: a paged full ranking (athletes or teams), the top ten plus the athletes the user
 * follows, or only the followed athletes. On resume, loadRace picks the current event and
 * loadSubscription loads the followed athletes. runRetardedRefresh then calls loadFilter, which
 * sends the request down the paged or non-paged path. The obtainData methods first fetch a count
 * and then a page, and the result is turned into ResultItems for the adapter. Shared fields
 * (resultsFilter, currentPage, totalPages, followingAthletes, event) carry state between these
 * asynchronous steps. A Handler runs results on its looper and reposts a muted refresh thirty
 * seconds after each load. Star and row clicks follow, unfollow or open an athlete, sometimes
 * after an extra action-binding screen.
 */
package com.allefen.view_live.view.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rey.material.app.BottomSheetDialog;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.EmptyDefaultCallback;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_copernico.datastore.dao.api.model.SubscriptionResponse;
import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.core_copernico.model.Attribute;
import com.allefen.core_copernico.model.AttributeValue;
import com.allefen.core_copernico.model.Category;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.model.Event;
import com.allefen.core_copernico.model.Race;
import com.allefen.core_copernico.model.Ranking;
import com.allefen.core_copernico.model.RankingCountResponse;
import com.allefen.core_copernico.model.RankingResponse;
import com.allefen.core_copernico.model.Team;
import com.allefen.core_copernico.model.TeamResponse;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_copernico.service.ranking.RankingService;
import com.allefen.core_copernico.service.subscription.SubscriptionService;
import com.allefen.core_proxy.model.race.CVActionBinding;
import com.allefen.core_sportmaniacs.model.athlete.AthleteFollowed;
import com.allefen.core_sportmaniacs.service.athlete.AthleteService;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.ioc.components.InjectableAppService;
import com.allefen.view_commons.ioc.components.InjectableAppUserService;
import com.allefen.view_commons.service.app.AppService;
import com.allefen.view_commons.view.ActivityActionBinding_;
import com.allefen.view_live.R;
import com.allefen.view_live.ViewLiveApp;
import com.allefen.view_live.adapter.BottomList;
import com.allefen.view_live.adapter.ResultsAdapter;
import com.allefen.view_live.models.ResultFilterMany;
import com.allefen.view_live.models.ResultFilter_Type;
import com.allefen.view_live.models.ResultItem;
import com.allefen.view_live.models.ResultsFilter;
import com.allefen.view_live.service.analytics.AnalyticsService;
import com.allefen.view_live.util.GlobalVariables;
import com.allefen.view_live.view.ActivityAthleteDetail_;
import com.allefen.view_live.view.ActivityMap;
import com.allefen.view_live.view.ActivityResultsFilter_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;

@EFragment(resName = "view_live_fragment_results")
public class FragmentResultsExt extends Fragment implements InjectableAppService, InjectableAppUserService {

    private static final int REQUEST_CODE_FILTER = 18;
    private static final int REQUEST_CODE_ACTION_BINDING = 175;
    private static final int REQUEST_CODE_ACTION_BINDING_DETAIL = 943;
    private static final int REQUEST_CODE_ATHLETE = 19;

    /**
     * Delay in milliseconds between the end of one load and the next muted poll; scheduleRefresh
     * is the only reader.
     */
    private static final int REFRESH_PULLING_TIME = 30 * 1000; /*ms*/

    private ResultsAdapter resultsAdapter;

    /**
     * Filter that drives every request and the title. It starts as a default, can be replaced by
     * the stored one or by the filter screen's result, and is written back to preferences by
     * saveResultsFilter.
     */
    private ResultsFilter resultsFilter;

    /**
     * Poll task created in init; it calls runRetardedRefresh(true). Because scheduleRefresh
     * removes it before posting, at most one copy is ever pending on the handler.
     */
    private Runnable retardedRefresh;
    /**
     * Created in init with the no-argument constructor, so it is bound to the looper of the thread
     * running init; service callbacks post adapter and view updates through it.
     */
    private Handler handler;

    /**
     * Athlete id kept while the action-binding screen is open, so onRequestActionBinding knows
     * whom to follow.
     */
    private String followingId;

    @ViewById
    protected RecyclerView recyclerview;
    @ViewById
    protected TextView title;
    @ViewById
    protected TextView pagePosition;

    @ViewById
    protected View loading;
    @ViewById
    protected View list_empty;
    @ViewById
    protected View pageToolbar;

    /**
     * Followed athletes from the subscription service. It is null until the first subscription
     * load; unfollowing and filterAthletesByEvent change it in place, while loads replace it.
     * Every adapter update pushes it so rows can show the star state.
     */
    private ArrayList<DataAthlete> followingAthletes;

    /**
     * Event at GlobalVariables.posEvent in the loaded race; null until loadRace succeeds. The
     * category and attribute names in the title and in request filters are read from it.
     */
    private Event event;
    /**
     * One-based page for paged mode. The non-paged path resets it to 1, and page buttons clamp it
     * to the range 1..totalPages.
     */
    private int currentPage = 1;
    private int amountPerPage = 50;
    /**
     * Derived in updateAdapter from the server total; 0 means no page has been counted yet.
     */
    private int totalPages;

    /**
     * Athlete id kept while the action-binding screen for the detail view is open.
     */
    private String wannaSeeAthleteId;

    /**
     * Set to false on return from the athlete detail screen so that the next onResume skips the
     * full reload once; onResume then sets it back to true.
     */
    private boolean reloadOnResume = true;

    @Inject
    protected AnalyticsService analyticsService;
    @Inject
    protected CopernicoPrefs_ myPrefs;
    @Inject
    protected RaceService raceService;
    @Inject
    protected RankingService rankingService;
    @Inject
    protected SubscriptionService subscriptionService;
    @Inject
    protected Gson gson;
    @Inject
    protected AthleteService athleteService;

    /**
     * Callback that also carries the result count. The obtainData helpers set total from the count
     * request before delivering the page, so paged mode can read total inside onSuccess. The
     * non-paged mode ignores it.
     */
    private abstract class PullCallback<T> implements DefaultCallback<T> {
        public int total = 0;
    }

    /**
     * Builds the adapter and list, and restores the stored filter, but loads no data; the first
     * load comes from onResume. Injection runs first because analyticsService, myPrefs and gson
     * are used later in this method.
     */
    @AfterViews
    protected void init() {
        // Both app components inject into this fragment; after these two calls the @Inject fields
        // are set.
        ViewLiveApp.getInstance().getAppComponent().inject(this);
        ViewCommonsApp.getInstance().getAppComponent().inject(this);

        // The poll task passes mute=true, so a timed refresh neither shows the spinner nor scrolls
        // the list to the top.
        retardedRefresh = () -> runRetardedRefresh(true);
        handler = new Handler();

        // Default filter, kept whenever no stored filter matches the current race and event.
        resultsFilter = new ResultsFilter();

        resultsAdapter = new ResultsAdapter(getContext(), null);
        // The adapter's button switches to the paged full list. It resets to page 1, stores the
        // choice so it survives the next screen visit, and reloads with the spinner shown.
        resultsAdapter.setOnButtonClickListener(v -> {
            currentPage = 1;
            resultsFilter.many = ResultFilterMany.all;
            saveResultsFilter();
            runRetardedRefresh(false);
        });
        resultsAdapter.setOnAthleteActionListener(new ResultsAdapter.OnAthleteActionListener() {
            @Override
            public void onAthleteClicked(Ranking rankingAthlete) {
                goToAthleteDetail(rankingAthlete.getId());
            }

            @Override
            public void onAthleteStarClicked(Ranking rankingAthlete) {
                followUnFollowAthlete(rankingAthlete.getId());
            }
        });
        // Color.parseColor throws on a malformed color string; the exception is swallowed, so the
        // adapter keeps its default tint.
        try {
            if (GlobalVariables.appAssets != null && !StringUtils.isEmpty(GlobalVariables.appAssets.getAccentColor())) {
                resultsAdapter.setBackgroundTint(Color.parseColor(GlobalVariables.appAssets.getAccentColor()));
            }
        } catch (Exception e) {
        }
        recyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerview.setItemAnimator(new DefaultItemAnimator());
        recyclerview.setAdapter(resultsAdapter);
        loadResultsFilter();

        analyticsService.screenLiveResults(getActivity());
    }

    /**
     * Linear scan by id; returns false while followingAthletes is still null.
     */
    private boolean isFollowed(String id) {
        if (followingAthletes != null) {
            for (DataAthlete apiAthlete : followingAthletes) {
                if (StringUtils.isEqual(id, apiAthlete.getId())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Cancels any pending poll before loading, so a manual refresh and the timer do not both run.
     * The load's showLoading call then schedules the next poll.
     */
    private void runRetardedRefresh(boolean mute) {
        handler.removeCallbacks(retardedRefresh);
        loadFilter(mute);
    }

    private void followUnFollowAthlete(String id) {
        if (isFollowed(id)) {
            unFollowAthlete(id);
        } else {
            followAthlete(id);
        }
    }

    /**
     * Updates the host's counter before the request. For example, with 5 followed the counter
     * shows 4 at once; success removes the first entry with the same id, while failure leaves the
     * list unchanged and resets the counter to 5.
     */
    private void unFollowAthlete(final String id) {
        String access_token = analyticsService.getToken();
        String displayLanguage = getString(R.string.display_language);
        String package_name = getContext() != null ? getContext().getPackageName() : "";

        if (getActivity() != null && getActivity() instanceof ActivityMap) {
            ((ActivityMap) getActivity()).setFollowingNumber(followingAthletes.size() - 1);
        }

        subscriptionService.deleteAthleteFromSubscription(GlobalVariables.race, myPrefs.subscriptionId().get(), String.valueOf(id),
                access_token, package_name, displayLanguage, new DefaultCallback<SubscriptionResponse>() {
                    @Override
                    public void onSuccess(SubscriptionResponse entity) {
                        if (followingAthletes != null) {
                            for (int i = 0; i < followingAthletes.size(); i++) {
                                if (StringUtils.isEqual(followingAthletes.get(i).getId(), id)) {
                                    followingAthletes.remove(i);
                                    break;
                                }
                            }
                        }
                        // Posted so the adapter is updated on the handler's looper rather than on
                        // the callback's thread.
                        handler.post(() -> resultsAdapter.setFollowingAthletes(followingAthletes));
                    }

                    @Override
                    public void onFailure(String error, int code) {
                        handler.post(() -> {
                            resultsAdapter.setFollowingAthletes(followingAthletes);
                            if (getActivity() != null && getActivity() instanceof ActivityMap) {
                                ((ActivityMap) getActivity()).setFollowingNumber(followingAthletes.size());
                            }
                        });
                    }
                });
    }

    /**
     * Asks the app service whether following needs an extra step. A null binding means it does
     * not, and the follow runs at once. Otherwise the id is kept and the action-binding screen
     * opens; onRequestActionBinding finishes the job.
     */
    private void followAthlete(String id) {
        appService.havePermission(GlobalVariables.race, getString(R.string.display_language), "athlete_follow", new UnifiedDefaultCallback<CVActionBinding>() {
            @Override
            public void onResult(boolean success, CVActionBinding entity, String error, int code) {
                if (entity == null) {
                    followAthleteAux(id);
                } else {
                    followingId = id;
                    ActivityActionBinding_.intent(FragmentResultsExt.this).actionBinding(entity).raceSlug(GlobalVariables.race).token(analyticsService.getToken()).actionTarget("athlete_follow").startForResult(REQUEST_CODE_ACTION_BINDING);
                }
            }
        });
    }

    @OnActivityResult(REQUEST_CODE_ACTION_BINDING)
    protected void onRequestActionBinding(int resultCode, Intent data) {
        // Only RESULT_OK continues with the stored id; any other result drops the follow without
        // changing the list or the counter.
        if (resultCode == Activity.RESULT_OK) followAthleteAux(followingId);
    }

    /**
     * Skipped when the fragment is detached, being removed or has no context, because getString
     * and getPackageName need one. Like unfollowing, it bumps the host's counter before the
     * request is sent.
     */
    private void followAthleteAux(final String id) {

        Context context = getContext();

        if (!isDetached() && !isRemoving() && context != null) {
            String access_token = analyticsService.getToken();
            String displayLanguage = getString(R.string.display_language);
            String package_name = context.getPackageName();

            if (getActivity() != null && getActivity() instanceof ActivityMap) {
                ((ActivityMap) getActivity()).setFollowingNumber((followingAthletes != null ? followingAthletes.size() : 0) + 1);
            }

            subscriptionService.putAthleteToSubscription(GlobalVariables.race, myPrefs.subscriptionId().get(), String.valueOf(id),
                    access_token, package_name, displayLanguage, new DefaultCallback<SubscriptionResponse>() {
                        @Override
                        public void onSuccess(SubscriptionResponse entity) {
                            // On success the server's full list replaces followingAthletes. Each
                            // athlete's dorsal is also marked as followed in the athlete service,
                            // without waiting for or checking that result.
                            if (entity != null && entity.getData() != null) {
                                for (DataAthlete apiAthletesGroup : entity.getData()) {
                                    athleteService.setAthleteFollowed(GlobalVariables.race,
                                            new AthleteFollowed(apiAthletesGroup.getDorsal()), new EmptyDefaultCallback<>());
                                }
                                followingAthletes = entity.getData();
                                handler.post(() -> resultsAdapter.setFollowingAthletes(followingAthletes));
                            }
                        }

                        @Override
                        public void onFailure(String error, int code) {
                            // On failure the counter is reset from the unchanged list; a null list
                            // counts as 0.
                            handler.post(() -> {
                                resultsAdapter.setFollowingAthletes(followingAthletes);
                                if (getActivity() != null && getActivity() instanceof ActivityMap) {
                                    ((ActivityMap) getActivity()).setFollowingNumber(followingAthletes != null ? followingAthletes.size() : 0);
                                }
                            });
                        }
                    });
        }
    }

    /**
     * Preferences hold a JSON array of filters, one per race and event position. The first entry
     * matching the current global race and posEvent replaces resultsFilter. A parse error only
     * prints a stack trace, and the current filter is kept.
     */
    private void loadResultsFilter() {
        try {

            String strFilters = myPrefs.filterResults().get();

            ArrayList<ResultsFilter> filters = gson.fromJson(strFilters, new TypeToken<ArrayList<ResultsFilter>>() {
            }.getType());

            if (filters != null) {
                for (ResultsFilter resultFilter : filters) {
                    if (GlobalVariables.race.equals(resultFilter.race) && GlobalVariables.posEvent == resultFilter.eventPos) {
                        resultsFilter = resultFilter;
                        break;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Read-modify-write of the stored array, matched by the global race and posEvent rather than
     * by resultsFilter's own fields. Each matching entry is replaced at the same index; if none
     * matches, the filter is appended. For example, with stored [(r,0),(r,1)], saving for (r,1)
     * replaces the second entry, while saving for (r,2) appends a third.
     */
    private void saveResultsFilter() {
        try {
            String strFilters = myPrefs.filterResults().get();

            ArrayList<ResultsFilter> filters = gson.fromJson(strFilters, new TypeToken<ArrayList<ResultsFilter>>() {
            }.getType());

            boolean change = false;
            if (filters != null) {
                for (int i = 0; i < filters.size(); i++) {
                    if (GlobalVariables.race.equals(filters.get(i).race) && GlobalVariables.posEvent == filters.get(i).eventPos) {
                        filters.remove(i);
                        filters.add(i, resultsFilter);
                        change = true;
                    }
                }
            } else {
                filters = new ArrayList<>();
            }
            if (!change) {
                filters.add(resultsFilter);
            }

            myPrefs.filterResults().put(gson.toJson(filters));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each resume reruns the whole race → subscription → results chain unless onRequestCodeAthlete
     * asked to skip exactly one.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (reloadOnResume) {
            loadRace();
        } else {
            reloadOnResume = true;
        }
    }

    /**
     * Selects the event by GlobalVariables.posEvent and then loads the subscription. A race
     * without data is routed to onFailure, which only hides the spinner. That call also schedules
     * a poll, but the poll runs loadFilter, not loadRace.
     */
    private void loadRace() {
        raceService.get(GlobalVariables.race, new DefaultCallback<Race>() {
            @Override
            public void onSuccess(Race entity) {
                if (entity.getDataRace() != null) {
                    event = entity.getDataRace().getEvents().get(GlobalVariables.posEvent);
                    loadSubscription();
                } else {
                    onFailure(null, 0);
                }
            }

            @Override
            public void onFailure(String error, int code) {
                showError();
            }
        });
    }

    /**
     * A null response or null data becomes an empty list, so the counter and adapter always get a
     * list. The first unmuted refresh starts only after the adapter has the followed athletes.
     */
    private void loadSubscription() {
        subscriptionService.getSubscription(GlobalVariables.race, GlobalVariables.event, myPrefs.subscriptionId().get(), new DefaultCallback<SubscriptionResponse>() {
            @Override
            public void onSuccess(SubscriptionResponse entity) {
                if (entity != null && entity.getData() != null) {
                    followingAthletes = entity.getData();
                } else {
                    followingAthletes = new ArrayList<>();
                }
                handler.post(() -> {
                    resultsAdapter.setFollowingAthletes(followingAthletes);
                    if (getActivity() instanceof ActivityMap) {
                        ((ActivityMap) getActivity()).setFollowingNumber(followingAthletes.size());
                    }
                    runRetardedRefresh(false);
                });
            }

            @Override
            public void onFailure(String error, int code) {
                showError();
            }
        });

    }

    private void showError() {
        showLoading(false);
    }

    protected void showLoading(boolean show) {
        if (loading != null) {
            loading.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        // Every showLoading call, whether true or false, restarts the 30-second poll timer while the
        // screen is resumed. Each load therefore reschedules the next one, and this is the only
        // place that starts polling.
        scheduleRefresh();
    }

    protected void showEmptyList(boolean show) {
        if (list_empty != null) {
            list_empty.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    protected void clearList() {
        if (resultsAdapter != null)
            resultsAdapter.setItems(new LinkedList<>());
    }

    /**
     * Opens the filter screen with the current filter; the result arrives in onRequestCodeFilter.
     */
    @Click
    protected void filterClicked() {
        ActivityResultsFilter_.intent(this).resultsFilter(resultsFilter).startForResult(REQUEST_CODE_FILTER).withAnimation(R.anim.vl_enter_bottom, android.R.anim.fade_out);
    }

    @OnActivityResult(REQUEST_CODE_FILTER)
    protected void onRequestCodeFilter(int result_code, Intent data) {
        if (result_code == Activity.RESULT_OK) {
            resultsFilter = (ResultsFilter) data.getSerializableExtra("resultsFilter");
            saveResultsFilter();
            currentPage = 1;
        }
    }

    /**
     * mute skips the spinner. The all mode is paged; ten_plus_favorites shows the top ten plus
     * followed athletes; any other value shows followed athletes only.
     */
    private void loadFilter(boolean mute) {
        if (!mute) showLoading(true);
        updateTitle();
        if (resultsFilter.many.equals(ResultFilterMany.all)) {
            loadFilterPagedMode(mute);
        } else if (resultsFilter.many.equals(ResultFilterMany.ten_plus_favorites)) {
            loadFilterNonPageMode(true, mute);
        } else {
            loadFilterNonPageMode(false, mute);
        }
    }

    /**
     * Builds "<part> - <filter>". For example, leaders with filter 1 and filter_aux 1 gives the
     * leaders string, " - ", then the female string. Team filters use "teamType - interval"
     * instead. Without a context, getString cannot run and the title is left as it was.
     */
    private void updateTitle() {
        if (getContext() != null) {

            String info = "";
            if (resultsFilter.type.equals(ResultFilter_Type.team)) {
                info = resultsFilter.teamType + " - " + resultsFilter.interval;
            } else {
                if (resultsFilter.type.equals(ResultFilter_Type.leaders)) {
                    info += getString(R.string.vl_leaders);
                } else if (resultsFilter.type.equals(ResultFilter_Type.interval_firsts)) {
                    info += resultsFilter.interval;
                }
                info += " - ";
                switch (resultsFilter.filter) {
                    case 0:
                        info += getString(R.string.vl_filter_type_all);
                        break;
                    case 1:
                        if (resultsFilter.filter_aux == 0) {
                            info += getString(R.string.classification_male);
                        } else if (resultsFilter.filter_aux == 1) {
                            info += getString(R.string.classification_female);
                        }
                        break;
                    case 2:
                        // A null event or an index out of range is swallowed here, so the title
                        // ends in " - " with no filter name.
                        try {
                            info += event.getCategories().get(resultsFilter.filter_aux).getName();
                        } catch (Exception e) {
                        }
                        break;
                    case 3:
                        try {
                            Attribute attribute = event.getAttributes().get(resultsFilter.filter_aux);
                            info += attribute.getName();
                            // The option value at filter_aux2 is appended only when the attribute
                            // has more than one option.
                            if (attribute.getOptions() != null && attribute.getOptions().size() > 1)
                                info += " " + attribute.getOptions().get(resultsFilter.filter_aux2).getValue();
                        } catch (Exception e) {
                        }
                        break;
                    default:
                        // For any other filter code, strips the trailing " - " (three characters)
                        // added just above.
                        info = info.substring(0, info.length() - 3);
                }
            }

            if (title != null) {
                title.setText(info);
            }
        }
    }

    /**
     * Filters the followed athletes locally with the same type and name strings the server
     * requests use. The leaders variant omits the interval, while the others pass
     * resultsFilter.interval. The result comes back as rankings.
     */
    private List<Ranking> filterFollowingAthletes() {
        if (resultsFilter.type.equals(ResultFilter_Type.leaders)) {
            return rankingService.filterRanking(followingAthletes, getRequestFilterType(), getRequestFilterName()).getData();
        } else {
            return rankingService.filterRanking(followingAthletes, resultsFilter.interval, getRequestFilterType(), getRequestFilterName()).getData();
        }
    }

    /**
     * Adds an empty ResultItem separator before index last10_position. For example, with 12
     * entries and position 10 the list is ten rows, the separator, two rows and the footer (14
     * items). With -1, or with ten or fewer entries, no separator is added.
     */
    protected void loadFilterNonPageModeAux(List<Ranking> entity, int last10_position, boolean mute) {
        List<ResultItem> items = new LinkedList<>();

        if (entity != null) {
            for (int i = 0; i < entity.size(); i++) {
                if (i == last10_position) {
                    items.add(new ResultItem());
                }
                items.add(new ResultItem(entity.get(i)));
            }
        }

        // The footer is added only when there is at least one row and the fragment is still
        // attached. getString is guarded because it throws when the fragment has no context.
        if (items.size() > 0 && !isDetached() && !isRemoving()) {
            try {
                items.add(new ResultItem(getString(R.string.vl_see_full_list)));
            } catch (Exception e) {
            }
        }

        handler.post(() -> {
            if (resultsAdapter != null) {
                resultsAdapter.setFollowingAthletes(followingAthletes);
                resultsAdapter.setShowSplitName(resultsFilter.type.equals(ResultFilter_Type.leaders));
                resultsAdapter.setItems(items);
            }
            // When not muted, the list animates and returns to the top; muted polls leave the
            // user's scroll position alone.
            if (recyclerview != null && !mute) {
                recyclerview.scheduleLayoutAnimation();
                recyclerview.smoothScrollToPosition(0);
                recyclerview.invalidate();
            }
        });
    }

    /**
     * Changes the rankings in place: any ranking with an empty split gets its location copied into
     * the split.
     */
    private void fixSplit(List<Ranking> entity) {
        if (entity != null) {
            for (Ranking ranking : entity) {
                if (StringUtils.isEmpty(ranking.getSplit())) {
                    ranking.setSplit(ranking.getLocation());
                }
            }
        }
    }

    /**
     * Returns a new list, never null. Followed athletes whose id matches none already present are
     * appended, then splits are filled and the list is sorted. For example, top [A,B] and followed
     * [B,C] become [A,B,C] before sorting. Since the inner loop scans the growing list, an athlete
     * repeated among the followed is added once.
     */
    private List<Ranking> mergeAndSort(List<Ranking> topResults, List<Ranking> followingAthletes, String type, String filter) {
        List<Ranking> entities = new LinkedList<>();
        if (topResults != null) {
            entities.addAll(topResults);
        }
        /*Append athletes not in top*/
        if (followingAthletes != null) {
            for (Ranking followingAthlete : followingAthletes) {
                boolean equals = false;
                for (Ranking topAthlete : entities) {
                    if (topAthlete.getId() != null && topAthlete.getId().equals(followingAthlete.getId())) {
                        equals = true;
                        break;
                    }
                }
                if (!equals) {
                    entities.add(followingAthlete);
                }
            }
        }
        fixSplit(entities);
        rankingService.sortRankingList(entities, type, filter);
        return entities;
    }

    /**
     * Calls flattenEvent on each athlete, then removes those whose event differs from eventID. The
     * i-- after a removal keeps the next element from being skipped. For example, [x(e1), y(e2),
     * z(e1)] filtered by e1 drops y, then checks z at the same index.
     */
    private void filterAthletesByEvent(String eventID, ArrayList<DataAthlete> followingAthletes) {
        if (followingAthletes != null) {
            for (int i = 0; i < followingAthletes.size(); i++) {
                DataAthlete apiAthlete = followingAthletes.get(i);
                apiAthlete.flattenEvent(eventID);
                if (!eventID.equals(apiAthlete.getEvent())) {
                    followingAthletes.remove(i);
                    i--;
                }
            }
        }
    }

    /**
     * Fetches the subscription again on every call, polls included, so changes to the followed
     * list show up. It hides the page toolbar and forces page 1, because neither non-paged view is
     * paged.
     */
    private void loadFilterNonPageMode(final boolean load10First, final boolean mute) {

        if (pageToolbar != null) pageToolbar.setVisibility(View.GONE);
        if (list_empty != null) list_empty.setVisibility(View.GONE);
        currentPage = 1;

        subscriptionService.getSubscription(GlobalVariables.race, GlobalVariables.event, myPrefs.subscriptionId().get(), new DefaultCallback<SubscriptionResponse>() {
            @Override
            public void onSuccess(SubscriptionResponse entity) {
                if (entity != null && entity.getData() != null) {
                    followingAthletes = entity.getData();
                    filterAthletesByEvent(GlobalVariables.event, followingAthletes);
                } else {
                    followingAthletes = new ArrayList<>();
                }
                // Computed once, before the nested ranking request, so both parts of the merged
                // list use the same filter strings.
                List<Ranking> fFiltered = filterFollowingAthletes();
                if (load10First) {
                    // Asks for page 1 with ten per page and places the separator after those ten.
                    obtainData(1, 10, new PullCallback<List<Ranking>>() {
                        @Override
                        public void onSuccess(List<Ranking> entity) {
                            showLoading(false);
                            String p1 = getRequestFilterType();
                            String p2 = getRequestFilterName();
                            entity = mergeAndSort(entity, fFiltered, p1, p2);
                            loadFilterNonPageModeAux(entity, 10, mute);
                            showEmptyList(entity == null || entity.size() == 0);
                        }

                        @Override
                        public void onFailure(String error, int code) {
                            clearList();
                            showLoading(false);
                            showEmptyList(true);
                        }
                    });
                } else {
                    // The followed-only view needs no ranking request, so it merges with no top
                    // results and passes -1 to add no separator.
                    showLoading(false);
                    String p1 = getRequestFilterType();
                    String p2 = getRequestFilterName();
                    List<Ranking> mergedEntity = mergeAndSort(null, fFiltered, p1, p2);
                    loadFilterNonPageModeAux(mergedEntity, -1, mute);
                    showEmptyList(mergedEntity.size() == 0);
                }
            }

            @Override
            public void onFailure(String error, int code) {
                clearList();
                showLoading(false);
                showEmptyList(true);
            }
        });
    }

    /**
     * Schedules only while the fragment is resumed, so loads that finish after onPause do not
     * restart polling.
     */
    private void scheduleRefresh() {
        if (handler != null && isResumed()) {
            handler.removeCallbacks(retardedRefresh);
            handler.postDelayed(retardedRefresh, REFRESH_PULLING_TIME);
        }
    }

    /**
     * Cancels the pending poll so no request runs while paused; onResume then reloads as needed.
     */
    @Override
    public void onPause() {
        if (handler != null)
            handler.removeCallbacks(retardedRefresh);
        super.onPause();
    }

    /**
     * Shows the page toolbar and clears the page label until the count arrives. Team filters go
     * through the team endpoints and all others through the ranking ones; total is read from the
     * callback.
     */
    private void loadFilterPagedMode(boolean mute) {

        if (pageToolbar != null) {
            pageToolbar.setVisibility(View.VISIBLE);
            pagePosition.setText("");
        }
        if (list_empty != null) list_empty.setVisibility(View.GONE);

        if (resultsFilter.type.equals(ResultFilter_Type.team)) {
            obtainTeamData(currentPage, amountPerPage, new PullCallback<List<Team>>() {
                @Override
                public void onSuccess(List<Team> entity) {
                    showLoading(false);
                    showEmptyList(entity == null || entity.size() == 0);
                    loadFilterPageModeAuxTeam(entity, total, mute);
                }

                @Override
                public void onFailure(String error, int code) {
                    clearList();
                    showLoading(false);
                    showEmptyList(true);
                }
            });
        } else {
            obtainData(currentPage, amountPerPage, new PullCallback<List<Ranking>>() {
                @Override
                public void onSuccess(List<Ranking> entity) {
                    showLoading(false);
                    showEmptyList(entity == null || entity.size() == 0);
                    fixSplit(entity);
                    loadFilterPageModeAux(entity, total, mute);
                }

                @Override
                public void onFailure(String error, int code) {
                    clearList();
                    showLoading(false);
                    showEmptyList(true);
                }
            });
        }

    }

    /**
     * Pages are ceil(total / amountPerPage). For example, a total of 120 with 50 per page gives
     * 2.4, rounded up to 3; a total of 100 gives exactly 2.
     */
    protected void updateAdapter(List<ResultItem> items, int total, boolean mute) {
        if (resultsAdapter != null) {
            resultsAdapter.setFollowingAthletes(followingAthletes);
            resultsAdapter.setShowSplitName(resultsFilter.type.equals(ResultFilter_Type.leaders));
            resultsAdapter.setItems(items);
        }
        if (recyclerview != null && !mute) {
            recyclerview.scheduleLayoutAnimation();
            recyclerview.smoothScrollToPosition(0);
            recyclerview.invalidate();
        }
        totalPages = (int) Math.ceil((float) total / amountPerPage);
        updatePagePosition();
    }

    protected void loadFilterPageModeAuxTeam(List<Team> entity, int total, boolean mute) {
        List<ResultItem> items = new LinkedList<>();
        if (entity != null) {
            for (Team m : entity) {
                items.add(new ResultItem(m));
            }
        }
        updateAdapter(items, total, mute);
    }

    protected void loadFilterPageModeAux(List<Ranking> entity, int total, boolean mute) {
        List<ResultItem> items = new LinkedList<>();
        if (entity != null) {
            for (Ranking m : entity) {
                items.add(new ResultItem(m));
            }
        }
        updateAdapter(items, total, mute);
    }

    /**
     * Shows "current/total", such as "2/3", and leaves the label empty while totalPages is 0.
     */
    protected void updatePagePosition() {
        if (pagePosition != null) {
            if (totalPages == 0) {
                pagePosition.setText("");
            } else {
                pagePosition.setText(currentPage + "/" + totalPages);
            }
        }
    }

    /**
     * Gender gives "male" or "female" from filter_aux. Category gives the name at index
     * filter_aux. Attribute gives "name:value" when an option exists at filter_aux2, or just the
     * name otherwise. An out-of-range index or a missing event yields "".
     */
    private String getRequestFilterName() {
        if (resultsFilter.filter == 1) {
            if (resultsFilter.filter_aux == 0) {
                return "male";
            } else if (resultsFilter.filter_aux == 1) {
                return "female";
            }
        } else if (resultsFilter.filter == 2) {
            if (event != null && event.getCategories() != null && event.getCategories().size() > resultsFilter.filter_aux) {
                return event.getCategories().get(resultsFilter.filter_aux).getName();
            }
        } else if (resultsFilter.filter == 3) {
            if (event != null && event.getAttributes() != null && event.getAttributes().size() > resultsFilter.filter_aux) {
                Attribute attribute = event.getAttributes().get(resultsFilter.filter_aux);
                String filter = attribute.getName();
                if (attribute.getOptions() != null && attribute.getOptions().size() > resultsFilter.filter_aux2) {
                    filter += ":" + attribute.getOptions().get(resultsFilter.filter_aux2).getValue();
                }
                return filter;
            }
        }
        return "";
    }

    /**
     * Maps the filter codes 0..3 to the request's type string; unknown codes give "".
     */
    private String getRequestFilterType() {
        if (resultsFilter.filter == 0) {
            return "all";
        } else if (resultsFilter.filter == 1) {
            return "gender";
        } else if (resultsFilter.filter == 2) {
            return "category";
        } else if (resultsFilter.filter == 3) {
            return "attribute";
        }
        return "";
    }

    /**
     * Joins the type and name with ":" when a name exists. For example, filter 0 gives "all" and
     * filter 1 with filter_aux 1 gives "gender:female".
     */
    private String getFilterComposed() {
        String p1 = getRequestFilterType();
        String p2 = getRequestFilterName();
        return p1 + (p2.length() > 0 ? ":" + p2 : "");
    }

    /**
     * Clamps p into 1..ceil(total/rango). For example, with total 120 and rango 50 the top is 3,
     * so p 5 becomes 3 and p 0 becomes 1.
     */
    private int computeCurrentPage(int p, int total, int rango) {
        int ret = (int) Math.ceil((float) total / (float) rango);
        if (p > ret) {
            p = ret;
        }
        if (p < 1) {
            p = 1;
        }
        return p;
    }


    /**
     * Runs in two steps: the count is stored in callback.total first, then the clamped page is
     * requested. A count of zero or less is reported as a failure, so the empty view shows.
     * Clamping means a page beyond the results still loads the last page, while currentPage itself
     * stays unchanged.
     */
    private void obtainDataLeaders(int p, int rango, PullCallback<List<Ranking>> callback) {
        String filters = getFilterComposed();
        rankingService.getRankingAthletesCount(GlobalVariables.race, GlobalVariables.event, filters, new DefaultCallback<RankingCountResponse>() {
            @Override
            public void onSuccess(RankingCountResponse entity) {
                callback.total = entity.getData();
                if (callback.total <= 0) {
                    callback.onFailure(null, 0);
                } else {
                    int page = computeCurrentPage(p, callback.total, rango);
                    rankingService.getRankingAthletes(GlobalVariables.race, GlobalVariables.event, filters, page, rango, new DefaultCallback<RankingResponse>() {
                        @Override
                        public void onSuccess(RankingResponse entity) {
                            callback.onSuccess(entity.getData());
                        }

                        @Override
                        public void onFailure(String error, int code) {
                            callback.onFailure(error, code);
                        }
                    });
                }
            }

            @Override
            public void onFailure(String error, int code) {
                callback.onFailure(error, code);
            }
        });
    }

    /**
     * Same count-then-page flow for teams, keyed by teamType and interval. A null count response
     * goes through its own onFailure, and a failed page request is reported as null/0.
     */
    private void obtainDataLeadersByTeam(int p, int rango, PullCallback<List<Team>> callback) {
        rankingService.getTeamAthletesCount(GlobalVariables.race, GlobalVariables.event, resultsFilter.teamType, resultsFilter.interval, new DefaultCallback<RankingCountResponse>() {
            @Override
            public void onSuccess(RankingCountResponse entity) {
                if (entity == null) {
                    onFailure(null, 0);
                } else {
                    callback.total = entity.getData();
                    if (callback.total <= 0) {
                        callback.onFailure(null, 0);
                    } else {
                        int page = computeCurrentPage(p, callback.total, rango);
                        rankingService.getTeamAthletes(GlobalVariables.race, GlobalVariables.event, resultsFilter.teamType, resultsFilter.interval, page, rango, new DefaultCallback<TeamResponse>() {
                            @Override
                            public void onSuccess(TeamResponse entity) {
                                callback.onSuccess(entity.getData());
                            }

                            @Override
                            public void onFailure(String error, int code) {
                                callback.onFailure(null, 0);
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(String error, int code) {
                callback.onFailure(error, code);
            }
        });
    }

    /**
     * Same as obtainDataLeaders, but both the count and the page are limited to
     * resultsFilter.interval.
     */
    private void obtainDataLeadersByInterval(int p, int rango, PullCallback<List<Ranking>> callback) {
        String filters = getFilterComposed();
        rankingService.getRankingAthletesCount(GlobalVariables.race, GlobalVariables.event, resultsFilter.interval, filters, new DefaultCallback<RankingCountResponse>() {
            @Override
            public void onSuccess(RankingCountResponse entity) {
                callback.total = entity.getData();
                if (callback.total <= 0) {
                    callback.onFailure(null, 0);
                } else {
                    int page = computeCurrentPage(p, callback.total, rango);
                    rankingService.getRankingAthletes(GlobalVariables.race, GlobalVariables.event, resultsFilter.interval, filters, page, rango, new DefaultCallback<RankingResponse>() {
                        @Override
                        public void onSuccess(RankingResponse entity) {
                            callback.onSuccess(entity.getData());
                        }

                        @Override
                        public void onFailure(String error, int code) {
                            callback.onFailure(error, code);
                        }
                    });
                }
            }

            @Override
            public void onFailure(String error, int code) {
                callback.onFailure(error, code);
            }
        });
    }

    /**
     * Any type other than leaders or interval_firsts, including team, fails at once without a
     * request.
     */
    private void obtainData(int p, int rango, PullCallback<List<Ranking>> callback) {
        if (p < 1) {
            p = 1;
        }

        if (resultsFilter.type.equals(ResultFilter_Type.leaders)) {
            obtainDataLeaders(p, rango, callback);
        } else if (resultsFilter.type.equals(ResultFilter_Type.interval_firsts)) {
            obtainDataLeadersByInterval(p, rango, callback);
        } else {
            callback.onFailure(null, 0);
        }
    }

    /**
     * Only the team type is served; other types fail at once without a request.
     */
    private void obtainTeamData(int p, int rango, PullCallback<List<Team>> callback) {
        if (p < 1) {
            p = 1;
        }

        if (resultsFilter.type.equals(ResultFilter_Type.team)) {
            obtainDataLeadersByTeam(p, rango, callback);
        } else {
            callback.onFailure(null, 0);
        }
    }

    /**
     * Clamped at 1; it reloads even when already on the first page.
     */
    @Click
    protected void pageBackClicked() {
        currentPage--;
        if (currentPage < 1) currentPage = 1;
        runRetardedRefresh(false);
    }

    /**
     * Lists pages 1..totalPages and preselects the current one, using the zero-based currentPage -
     * 1. The tapped position is zero-based, so ++position turns it into the page. For example, the
     * third row gives page 3, and a reload happens only if the page changed.
     */
    @Click
    protected void pagePositionClicked() {
        BottomList bt = new BottomList();
        BottomSheetDialog dialog = new BottomSheetDialog(getContext());
        ArrayList<String> pages = new ArrayList<>();
        for (int i = 1; i <= totalPages; i++) pages.add(String.valueOf(i));
        bt.showBottomListview(dialog, getContext(), pages, (item, position) -> {
            dialog.cancel();
            if (currentPage != ++position) {
                currentPage = position;
                runRetardedRefresh(false);
            }
        }, currentPage - 1);
    }

    @Click
    protected void pageNextClicked() {
        currentPage++;
        // With totalPages still 0 this sets currentPage to 0; obtainData then requests page 1
        // anyway.
        if (currentPage > totalPages) currentPage = totalPages;
        runRetardedRefresh(false);
    }

    /**
     * Uses the same permission flow as following: a null binding opens the detail directly;
     * otherwise the id is kept and onRequestActionBindingDetail continues after the action-binding
     * screen.
     */
    private void goToAthleteDetail(final String id) {
        appService.havePermission(GlobalVariables.race, getString(R.string.display_language), "athlete_detail", new UnifiedDefaultCallback<CVActionBinding>() {
            @Override
            public void onResult(boolean success, CVActionBinding entity, String error, int code) {
                if (entity == null) {
                    goToAthleteDetailAux(id);
                } else {
                    wannaSeeAthleteId = id;
                    ActivityActionBinding_.intent(FragmentResultsExt.this).actionBinding(entity).raceSlug(GlobalVariables.race).token(analyticsService.getToken()).actionTarget("athlete_detail").startForResult(REQUEST_CODE_ACTION_BINDING_DETAIL);
                }
            }
        });
    }

    @OnActivityResult(REQUEST_CODE_ACTION_BINDING_DETAIL)
    protected void onRequestActionBindingDetail(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) goToAthleteDetailAux(wannaSeeAthleteId);
    }

    /**
     * Opens the detail only when the host is ActivityMap and reports a network. Followed ids that
     * do not parse as integers are left out of the list passed along.
     */
    private void goToAthleteDetailAux(String id) {
        if (getActivity() != null && getActivity() instanceof ActivityMap && ((ActivityMap) getActivity()).checkNetworkAvailable()) {
            ArrayList<Integer> athletesIds = new ArrayList<>();
            if (followingAthletes != null) {
                for (DataAthlete apiAthlete : followingAthletes) {
                    try {
                        athletesIds.add(Integer.parseInt(apiAthlete.getId()));
                    } catch (Exception e) {
                    }
                }
            }
            ActivityAthleteDetail_.intent(FragmentResultsExt.this).userId(id).followingAthletesIds(athletesIds).startForResult(REQUEST_CODE_ATHLETE);
        }
    }

    @OnActivityResult(REQUEST_CODE_ATHLETE)
    protected void onRequestCodeAthlete() {
        reloadOnResume = false;
        loadSubscription();
    }

    private AppService appService;

    private AppUserService appUserService;

    /**
     * The appService set here is used by the permission checks behind star and row clicks, which
     * dereference it.
     */
    @Override
    public void setAppService(AppService appService) {
        this.appService = appService;
    }

    @Override
    public void setAppUserService(AppUserService appUserService) {
        this.appUserService = appUserService;
    }
}
