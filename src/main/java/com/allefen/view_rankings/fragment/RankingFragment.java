/*
 * Shows the ranking of one race event: the top three athletes go on podium steps and the rest go
 * in a RecyclerView list. loadRaceData fetches the race, and loadSummaryData then fetches a
 * summary ranking. After that, loadRankingData fetches the full ranking, and each stage runs
 * populate and then filter, which asks for the athletes of the selected event and category. The
 * shared state is race, rankingData, eventPos, categoryPos and the lazily created adapter. The
 * view fields are not assigned in this class, so they must be bound, and init must run, before
 * initAppBar or loadRaceData. Taps on athletes go through a permission check that may open an
 * action-binding screen before the athlete detail.
 */
package com.allefen.view_rankings.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.transition.AutoTransition;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_proxy.model.race.CVActionBinding;
import com.allefen.core_proxy.model.race.CVBrand;
import com.allefen.core_sportmaniacs.model.Category;
import com.allefen.core_sportmaniacs.model.race.Event;
import com.allefen.core_sportmaniacs.model.race.Race;
import com.allefen.core_sportmaniacs.model.race.RaceResponse;
import com.allefen.core_sportmaniacs.model.ranking.Ranking;
import com.allefen.core_sportmaniacs.model.ranking.RankingData;
import com.allefen.core_sportmaniacs.model.ranking.RankingResponse;
import com.allefen.core_sportmaniacs.service.race.RaceService;
import com.allefen.core_sportmaniacs.service.ranking.RankingService;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.ioc.components.InjectableAppService;
import com.allefen.view_commons.ioc.components.InjectableAppUserService;
import com.allefen.view_commons.ioc.components.InjectableAssetsService;
import com.allefen.view_commons.service.app.AppService;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_commons.view.ActivityActionBinding_;
import com.allefen.view_commons.view.widget.banners.BannerView;
import com.allefen.view_rankings.R;
import com.allefen.view_rankings.ViewRankingsApp;
import com.allefen.view_rankings.adapter.PodiumListAdapter;
import com.allefen.view_rankings.service.AnalyticsService;
import com.allefen.view_rankings.view.AthleteDetailActivity_;
import com.allefen.view_rankings.view.MainActivity;
import com.allefen.view_rankings.widget.PodiumStep;

import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;

/**
 * The Inject fields are filled by init, while the three Injectable interfaces hand over the
 * remaining services through their setters at the end of the class.
 */
public class RankingFragment extends Fragment implements
        InjectableAppService, InjectableAppUserService, InjectableAssetsService {
    /**
     * This request code is passed to startForResult in showAthleteDetail; the matching result is
     * handled by onRequestActionBinding.
     */
    protected final int REQUEST_CODE_ACTION_BINDING = 2678;

    @Inject
    protected RaceService raceService;
    @Inject
    protected RankingService rankingService;

    @Inject
    protected AnalyticsService analyticsService;

    /**
     * This id is read by loadRaceData and by the permission check in showAthleteDetail, so it must
     * be set before loading starts.
     */
    protected String id_race;
    /**
     * Filled from vr_lang in init and sent with the summary and full ranking requests.
     */
    private String lang;
    /**
     * Stays null until loadRaceData succeeds. Some methods guard against null, but
     * loadSummaryData, loadRankingData and populateRanking index its events directly.
     */
    protected Race race;

    protected ProgressBar progressBar;

    protected Toolbar toolbar;
    protected AppBarLayout app_bar;
    protected View toolbar_hider;

    protected TextView textViewEvent;
    protected TextView textViewSearch;
    protected TextView textViewSpinnerCategory;

    protected CoordinatorLayout coordinatorLayout;

    protected FrameLayout frameLayoutPodiumParent;
    protected FrameLayout frameLayoutPodiumContainer;
    protected PodiumStep podiumStep1;
    protected PodiumStep podiumStep2;
    protected PodiumStep podiumStep3;
    protected View viewPodiumPlaceHolder;

    protected RecyclerView athletes_list;
    protected LinearLayout list_empty;

    protected BannerView bannerView;

    /**
     * Index into race.getEvents(). This class only reads it.
     */
    protected int eventPos = 0;
    /**
     * Index into rankingData.getCategories(). It is changed only by updateCategoryPos.
     */
    protected int categoryPos = 0;

    /**
     * Passed to expandCoordinator to decide whether the layout change is animated. This class only
     * reads it.
     */
    protected boolean firstAnimation = true;

    /**
     * Replaced twice per load: first by the summary response, then by the full ranking response.
     */
    private RankingData rankingData; // Contiene las categorias y los rankings que encontraremos

    /**
     * Created on the first populateRecycleView call and reused afterwards through setData.
     */
    private PodiumListAdapter adapter = null;

    private AppService appService;
    private AppUserService appUserService;

    private AssetsService assetsService;

    /**
     * Holds the tapped athlete while the action-binding screen is open, so the detail can still be
     * shown after that screen returns.
     */
    private Ranking canShowAthleteDetail;

    /**
     * Must run before any load, because the injected services stay null until the two components
     * inject them. getString also needs the fragment to be attached.
     */
    protected void init() {
        ViewRankingsApp.getInstance().getAppComponent().inject(this);
        ViewCommonsApp.getInstance().getAppComponent().inject(this);
        lang = getString(R.string.vr_lang);
    }

    protected void initAppBar() {
        app_bar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // A collapsed or non-scrolling app bar reports a range of 0, so it is replaced by
                // 1 to avoid dividing by zero.
                int scrollRange = appBarLayout.getTotalScrollRange();
                if (scrollRange == 0) {
                    scrollRange = 1;
                }

                // The hider fades in on a curve. For a range of 200 and an offset of -100, 0.5
                // becomes 0.25, and a full scroll gives 1.
                float alpha = (float) Math.abs(verticalOffset) / scrollRange;
                alpha = (float) Math.pow(alpha, 2);

                if (toolbar_hider != null) {
                    toolbar_hider.setAlpha(alpha);
                }
            }
        });
    }

    /**
     * Nothing happens before race is loaded, because the banner needs the race slug.
     */
    private void initBanner() {
        if (bannerView != null && race != null) {
            bannerView.setOnBannerEventListener(new BannerView.OnBannerEventListener() {
                @Override
                public boolean onBannerClick() {
                    return false;
                }

                @Override
                public void onInitFinished(boolean have_banner, CVBrand brand) {
                    if (have_banner) {
                        if (getContext() != null) {
                            // Measuring with unspecified specs gives a height even before the
                            // banner has been laid out, and the larger of the laid-out and
                            // measured heights is used.
                            bannerView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

                            int height = Math.max(bannerView.getHeight(), bannerView.getMeasuredHeight());

                            // The cast requires the podium parent to sit inside a FrameLayout; the
                            // top margin pushes the podium below the banner.
                            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) frameLayoutPodiumParent.getLayoutParams();
                            layoutParams.topMargin = height;
                            frameLayoutPodiumParent.setLayoutParams(layoutParams);
                        }

                        if (have_banner) {
                            analyticsService.eventBrand("ranking", brand.getType_data());
                        }
                    }
                }
            });

            // The banner is requested for this race slug with the ranking placement, and the
            // listener above reacts when it finishes.
            bannerView.init(getActivity(), assetsService, race.getSlug(), "ranking");
        }
    }

    /**
     * Entry point of the loading chain. On success it stores race and starts the summary request,
     * then sets the selectors, the podium and the banner while that request is still pending.
     */
    protected void loadRaceData() {
        raceService.getRace(id_race, getString(R.string.vr_lang), new DefaultCallback<RaceResponse>() {
            @Override
            public void onSuccess(RaceResponse entity) {
                // The response may arrive after the fragment has left its host, so it is dropped
                // then.
                if (getContext() == null) {
                    return;
                }
                if (entity != null && entity.isOk()) {
                    race = entity.getData();

                    initAnalytics();

                    loadSummaryData(); // Loads first all data in Summary

                    initSelectors();
                    initPodiums();

                    initBanner();
                } else {
                    // An empty or non-ok response is routed into onFailure with a null error and
                    // status 0.
                    onFailure(null, 0);
                }
            }

            @Override
            public void onFailure(String error, int statusCode) {
                showError(R.string.vr_error_loading);

                hideProgressBar();

                // Analytics still runs on failure. If race is null it only records the screen
                // view.
                initAnalytics();
            }
        });
    }

    /**
     * event_id stays empty when the race has no events or eventPos is out of range.
     */
    private void initAnalytics() {
        if (race != null) {
            String event_id = "";
            if (race.getEvents() != null && eventPos < race.getEvents().size()) {
                event_id = race.getEvents().get(eventPos).getId();
            }

            analyticsService.currentRaceAndEvent(race.getSlug(), event_id);
        }

        analyticsService.screenRankingHome(getActivity());
    }

    /**
     * Each label is wrapped separately because race or rankingData may be null, or an index may be
     * out of range. Right after loadRaceData starts the summary request, rankingData can still be
     * null, so only the event label is set.
     */
    protected void initSelectors() {
        try {
            textViewEvent.setText(race.getEvents().get(eventPos).getName());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            textViewSpinnerCategory.setText(rankingData.getCategories().get(categoryPos).getValue());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires race with more than eventPos events. On success it shows the summary through
     * populate(true) and only then requests the full ranking, so the summary appears first.
     */
    protected void loadSummaryData() {
        rankingService.getSummary(race.getEvents().get(eventPos).getId(), lang, new DefaultCallback<RankingResponse>() {
            @Override
            public void onSuccess(RankingResponse entity) {
                if (entity != null && entity.isOk()) {
                    rankingData = entity.getData();

                    populate(true);
                    loadRankingData();
                } else {
                    onFailure(null, 0);
                }
            }

            @Override
            public void onFailure(String error, int statusCode) {
                // A failed summary stops the chain: the full ranking is not requested.
                showError(R.string.vr_error_loading);
                hideProgressBar();
            }
        });
    }

    /**
     * Skipped when the fragment is detached or has no activity, so a late callback does not touch
     * views.
     */
    protected void hideProgressBar() {
        if (!isDetached() && getActivity() != null) {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    protected void showProgressBar() {
        if (!isDetached() && getActivity() != null) {
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * On success the progress bar is shown again while the full ranking is applied. filter hides
     * it once its athlete request has been populated.
     */
    protected void loadRankingData() {
        rankingService.get(race.getEvents().get(eventPos).getId(), lang, new DefaultCallback<RankingResponse>() {
            @Override
            public void onSuccess(RankingResponse entity) {
                if (entity != null && entity.isOk()) {
                    showProgressBar();

                    rankingData = entity.getData();

                    populate(false);
                } else {
                    onFailure(null, 0);
                }
            }

            @Override
            public void onFailure(String error, int statusCode) {
                showError(R.string.vr_error_loading);
            }
        });
    }

    /**
     * The toast is suppressed when the fragment has no activity, is detached or is being removed.
     */
    protected void showError(int res) {
        if (getActivity() != null && !isDetached() && !isRemoving()) {
            Toast.makeText(getContext(), res, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * For only_summary true it contracts the list below viewScreen, clears the list and filters
     * with expand set. For false it clears the list and filters without expanding.
     */
    protected void populate(final boolean only_summary) {
        if (!isDetached() && getActivity() != null) {
            if (only_summary) {
                contract();
            }

            populateRecycleView(null, false, only_summary);
            // The arguments are animation, expand and summary. The list animation is always off
            // here, while expansion follows only_summary.
            filter(false, only_summary, only_summary);
        }
    }

    /**
     * Removing the BELOW rule lets the coordinator grow back over the podium area. When animated,
     * the change takes 1200 ms with the athlete list excluded, and the podium times are redrawn at
     * the end.
     */
    private void expandCoordinator(boolean show_animation) {
        if (show_animation) {
            Transition transition = new AutoTransition()
                    .setDuration(1200)
                    .excludeTarget(athletes_list, true)
                    .addListener(new Transition.TransitionListener() {
                        @Override
                        public void onTransitionStart(Transition transition) {

                        }

                        @Override
                        public void onTransitionEnd(Transition transition) {
                            invalidatePodiumSteps();
                        }

                        @Override
                        public void onTransitionCancel(Transition transition) {

                        }

                        @Override
                        public void onTransitionPause(Transition transition) {

                        }

                        @Override
                        public void onTransitionResume(Transition transition) {

                        }
                    });

            // end any pending transitions before starting a new one
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // endTransitions exists only from API 23, so older devices may stack transitions.
                TransitionManager.endTransitions(coordinatorLayout);
            }
            TransitionManager.beginDelayedTransition(coordinatorLayout, transition);
        }

        // The cast requires the coordinator to sit in a RelativeLayout.
        RelativeLayout.LayoutParams paramsCoordinatorList = (RelativeLayout.LayoutParams) coordinatorLayout.getLayoutParams();
        paramsCoordinatorList.removeRule(RelativeLayout.BELOW);
        coordinatorLayout.setLayoutParams(paramsCoordinatorList);
    }

    /**
     * This is the opposite of expandCoordinator: it pins the coordinator below viewScreen. It is
     * used while only the summary is shown.
     */
    private void contract() {
        if (coordinatorLayout != null) {
            RelativeLayout.LayoutParams paramsCoordinatorList = (RelativeLayout.LayoutParams) coordinatorLayout.getLayoutParams();
            paramsCoordinatorList.addRule(RelativeLayout.BELOW, R.id.viewScreen);
            coordinatorLayout.setLayoutParams(paramsCoordinatorList);
        }
    }

    /**
     * Needs an attached context for the colours. Only step 1 gets a shadow, and the number labels
     * are replaced later by category positions. Competitive events show the podium container,
     * while others show the placeholder instead.
     */
    protected void initPodiums() {
        podiumStep1.setBackgroundColors(ContextCompat.getColor(getContext(), R.color.podium1_top), ContextCompat.getColor(getContext(), R.color.podium1_bottom));
        podiumStep1.setNumber("1");
        podiumStep1.setShadow(true);

        podiumStep2.setBackgroundColors(ContextCompat.getColor(getContext(), R.color.podium2_top), ContextCompat.getColor(getContext(), R.color.podium2_bottom));
        podiumStep2.setNumber("2");

        podiumStep3.setBackgroundColors(ContextCompat.getColor(getContext(), R.color.podium3_top), ContextCompat.getColor(getContext(), R.color.podium3_bottom));
        podiumStep3.setNumber("3");

        if (race != null && race.getEvents() != null && race.getEvents().size() > eventPos) {
            frameLayoutPodiumContainer.setVisibility(race.getEvents().get(eventPos).isCompetitive() ? View.VISIBLE : View.GONE);
            viewPodiumPlaceHolder.setVisibility(race.getEvents().get(eventPos).isCompetitive() ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * A null ranking clears the step and its tag, so podiumClicked ignores that step. Otherwise
     * the tag holds the Ranking used for taps.
     */
    private void populatePodium(PodiumStep podiumStep, Ranking ranking, boolean show) {
        if (podiumStep != null) {
            if (ranking == null) {
                podiumStep.setName("");
                podiumStep.setTime("");
                podiumStep.setNumber("");
                podiumStep.setTag(null);
            } else {
                podiumStep.setName(ranking.getName());
                podiumStep.setTime(ranking.getOfficialTime());
                // The shown number is the position inside the selected category, not the overall
                // place.
                podiumStep.setNumber(ranking.getPositionBasedOnCategory(rankingData.getCategories().get(categoryPos).getKey()));
                podiumStep.setTag(ranking);
            }
            podiumStep.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Competitive events split the list: with 5 rankings, steps 1 to 3 get entries 0, 1 and 2, and
     * the list gets subList(3,5), which has two rows. Non-competitive events put every ranking in
     * the list.
     */
    private void populateRanking(List<Ranking> rankings, boolean show_animation_recycleView, boolean only_summary) {
        if (rankings == null) {
            rankings = new LinkedList<>();
        }

        if (race.getEvents().get(eventPos).isCompetitive()) {
            // Podium
            populatePodium(podiumStep1, rankings.size() > 0 ? rankings.get(0) : null, rankings.size() > 0);
            // Visibility depends only on there being any ranking, so with 2 rankings step 3 is
            // shown but empty.
            populatePodium(podiumStep2, rankings.size() > 1 ? rankings.get(1) : null, rankings.size() > 0);
            populatePodium(podiumStep3, rankings.size() > 2 ? rankings.get(2) : null, rankings.size() > 0);

            if (rankings.size() > 3) {
                populateRecycleView(rankings.subList(3, rankings.size()), show_animation_recycleView, only_summary);
            } else {
                populateRecycleView(null, show_animation_recycleView, only_summary);
            }
        } else {
            populateRecycleView(rankings, show_animation_recycleView, only_summary);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Nested scrolling is enabled only when the adapter has rows, and the app bar and list
            // copy the coordinator's setting.
            coordinatorLayout.setNestedScrollingEnabled(adapter != null && adapter.getItemCount() > 0);
            app_bar.setNestedScrollingEnabled(coordinatorLayout.isNestedScrollingEnabled());
            athletes_list.setNestedScrollingEnabled(coordinatorLayout.isNestedScrollingEnabled());
        }

        // The check counts all rankings, including the podium. With 2 rankings on a competitive
        // event the list has no rows, but the empty view stays hidden.
        list_empty.setVisibility(rankings.size() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Called at the end of the expand transition so each step recomputes its time display after
     * the resize.
     */
    protected void invalidatePodiumSteps() {
        if (podiumStep1 != null) {
            podiumStep1.invalidateTime();
        }
        if (podiumStep2 != null) {
            podiumStep2.invalidateTime();
        }
        if (podiumStep3 != null) {
            podiumStep3.invalidateTime();
        }
    }

    /**
     * Returns "" when categories are missing or categoryPos is out of range, so the adapter still
     * gets a string.
     */
    private String getCategoryId() {
        if (rankingData != null && rankingData.getCategories() != null && rankingData.getCategories().size() > categoryPos) {
            return rankingData.getCategories().get(categoryPos).getKey();
        }

        return "";
    }

    /**
     * Does nothing when the fragment is detached or the list view is not bound. The layout manager
     * is attached only once.
     */
    private void populateRecycleView(List<Ranking> rankings, boolean show_animation, boolean only_summary) {
        if (!isDetached() && athletes_list != null) {
            if (athletes_list.getLayoutManager() == null) {
                LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
                athletes_list.setLayoutManager(layoutManager);
            }

            if (athletes_list.getItemAnimator() != null) {
                athletes_list.setItemAnimator(new DefaultItemAnimator());
            }

            String id_category = getCategoryId();

            if (adapter == null) {
                // The competitive flag is fixed when the adapter is created; later setData calls
                // do not change it.
                boolean isCompetive = race.getEvents().get(eventPos).isCompetitive();

                final RankingFragment finalFragment = this;

                // On the first call the adapter starts empty. The rankings passed in are applied
                // only on later calls, through setData.
                adapter = new PodiumListAdapter(getContext(), new LinkedList<Ranking>(), id_category, only_summary, isCompetive);
                adapter.setOnAthleteClickListener(new PodiumListAdapter.ChildViewHolder.OnAthleteClickListener() {
                    @Override
                    public void onAthleteClick(Ranking athlete) {
                        finalFragment.showAthleteDetail(athlete);
                    }
                });
                athletes_list.setAdapter(adapter);
            } else {
                if (rankings == null) {
                    adapter.setData(new LinkedList<Ranking>(), id_category, only_summary);
                } else {
                    adapter.setData(rankings, id_category, only_summary);
                }

                // Each data update re-expands the app bar with animation, so the podium comes back
                // into view.
                app_bar.setExpanded(true, true);
            }

            // Set Animation
            if (show_animation) {
                LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(getContext(), R.anim.vr_layout_fall_down);
                athletes_list.setLayoutAnimation(animation);
                athletes_list.scheduleLayoutAnimation();
            } else {
                athletes_list.setLayoutAnimation(null);
            }
        }
    }

    /**
     * Asks appService whether athlete_detail needs an action binding. A null binding opens the
     * detail at once; otherwise the athlete is kept and the binding screen is started for a
     * result.
     */
    private void showAthleteDetail(final Ranking dataAthlete) {
        appService.havePermission(id_race, getString(R.string.display_language), "athlete_detail", new UnifiedDefaultCallback<CVActionBinding>() {
            @Override
            public void onResult(boolean success, CVActionBinding cvActionBinding, String errorMessage, int statusCode) {
                if (cvActionBinding == null) {
                    showAthleteDetailAux(dataAthlete);
                } else {
                    canShowAthleteDetail = dataAthlete;
                    ActivityActionBinding_.intent(RankingFragment.this)
                            .actionBinding(cvActionBinding)
                            .raceSlug(race != null ? race.getSlug() : "")
                            .token(analyticsService.getToken())
                            .actionTarget("athlete_detail")
                            .startForResult(REQUEST_CODE_ACTION_BINDING);
                }
            }
        });
    }

    /**
     * Only RESULT_OK opens the detail for the stored athlete; any other result drops the request.
     */
    protected void onRequestActionBinding(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            showAthleteDetailAux(canShowAthleteDetail);
        }
    }

    /**
     * Needs race loaded, because it reads the event id and slug. It is skipped if the fragment is
     * leaving.
     */
    private void showAthleteDetailAux(Ranking dataAthlete) {
        final Context context = getContext();

        if (!isDetached() && !isRemoving() && context != null) {
            // Analytics
            analyticsService.eventSeeAthlete(dataAthlete.getName());

            AthleteDetailActivity_.intent(RankingFragment.this).dorsal(dataAthlete.getDorsal()).event(race.getEvents().get(eventPos).getId()).race(race.getSlug()).start();
        }
    }

    /**
     * Requires a loaded race and rankingData with valid eventPos and categoryPos; otherwise it
     * only shows the error toast. It requests the athletes for the selected event and category
     * key, with the summary flag passed through.
     */
    private void filter(final boolean show_animation_recycleView, final boolean expand_coordinator, final boolean only_summary) {
        if (getActivity() != null && !isDetached() && !isRemoving() && race != null
                && race.getEvents() != null && race.getEvents().size() > eventPos && rankingData != null
                && rankingData.getCategories() != null && rankingData.getCategories().size() > categoryPos) {
            // The empty view is hidden while the request runs and is set again by populateRanking.
            list_empty.setVisibility(View.GONE);
            rankingService.getAthletesByFilter(race.getEvents().get(eventPos).getId(), getString(R.string.vr_lang), rankingData.getCategories().get(categoryPos).getKey(), only_summary
                    , new DefaultCallback<List<Ranking>>() {
                @Override
                public void onSuccess(final List<Ranking> rankings) {
                    if (!isDetached() && getActivity() != null) {
                        // The population is posted to the UI thread so view work runs on the main
                        // thread, whichever thread the callback uses.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!isDetached()) {
                                    try {
                                        populateRanking(rankings, show_animation_recycleView, only_summary);

                                        if (expand_coordinator) {
                                            expandCoordinator(firstAnimation);
                                        }

                                        hideProgressBar();
                                    } catch (Exception e) {
                                        Log.e(RankingFragment.class.toString(), "onSuccess: Error populating ranking");
                                    }
                                }
                            }
                        });
                    }
                }

                @Override
                public void onFailure(String error, int statusCode) {
                    if (!isDetached()) {
                        showError(R.string.vr_error_loading);
                    }
                }
            });
        } else {
            showError(R.string.vr_error_loading);
        }
    }

    /**
     * Does not check the range of the new index. filter shows the error toast when it is out of
     * range. The podium keeps its old names until the filtered response arrives.
     */
    public void updateCategoryPos(int categoryPos) {
        this.categoryPos = categoryPos;
        initPodiums();
        initSelectors();
        populateRecycleView(null, false, false);
        // The new list is animated and the layout is not expanded again. The full ranking is
        // requested, not the summary.
        filter(true, false, false);
    }

    /**
     * Steps cleared by populatePodium have a null tag and are ignored.
     */
    private void podiumClicked(PodiumStep podiumStep) {
        if (podiumStep != null && podiumStep.getTag() != null && podiumStep.getTag() instanceof Ranking) {
            showAthleteDetail((Ranking) podiumStep.getTag());
        }
    }

    protected void podiumStep1Clicked() {
        podiumClicked(podiumStep1);
    }

    protected void podiumStep2Clicked() {
        podiumClicked(podiumStep2);
    }

    protected void podiumStep3Clicked() {
        podiumClicked(podiumStep3);
    }

    /**
     * appService is used by showAthleteDetail for the permission check.
     */
    @Override
    public void setAppService(AppService appService) {
        this.appService = appService;
    }

    @Override
    public void setAppUserService(AppUserService appUserService) {
        this.appUserService = appUserService;
    }

    /**
     * assetsService is passed to the banner in initBanner.
     */
    @Override
    public void setAssetsService(AssetsService assetsService) {
        this.assetsService = assetsService;
    }

    /**
     * The event, category and search clicks only act when the host is MainActivity, which shows
     * the matching selector; under any other host they do nothing.
     */
    protected void textViewEventClicked() {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).showEventListSelector();
        }
    }

    protected void textViewSpinnerCategoryClicked() {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).showCategorySelector();
        }
    }

    protected void textViewSearchClicked() {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).showSearchAndFollow();
        }
    }
}
