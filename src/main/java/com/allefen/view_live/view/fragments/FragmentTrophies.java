/*
 * Shows the trophy rankings of the current race event in a horizontal list, with a picker to
 * switch trophy and taps that open an athlete's detail screen. init first fetches the race, takes
 * the trophy definitions of the event at GlobalVariables.posEvent and stores them in trophyList.
 * selectTrophy then fetches the event's trophy results, and processTrophies matches them by name
 * to one entry. processTrophy fills the adapter and the counter, while showEmpty shows the
 * placeholder whenever data is missing. Athlete taps may first pass through an action-binding
 * screen, and the detail screen receives the followed-athlete ids gathered by loadSubscription.
 */
package com.allefen.view_live.view.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rey.material.app.BottomSheetDialog;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_copernico.datastore.dao.api.model.SubscriptionResponse;
import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.model.Race;
import com.allefen.core_copernico.model.RaceTrophy;
import com.allefen.core_copernico.model.Trophy;
import com.allefen.core_copernico.model.TrophyRanking;
import com.allefen.core_copernico.model.TrophyResponse;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_copernico.service.subscription.SubscriptionService;
import com.allefen.core_proxy.model.race.CVActionBinding;
import com.allefen.core_proxy.model.race.CVBrand;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.adapter.BottomList;
import com.allefen.view_commons.ioc.components.InjectableAppService;
import com.allefen.view_commons.ioc.components.InjectableAppUserService;
import com.allefen.view_commons.service.app.AppService;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_commons.view.ActivityActionBinding_;
import com.allefen.view_commons.view.widget.banners.BannerView;
import com.allefen.view_live.R;
import com.allefen.view_live.ViewLiveApp;
import com.allefen.view_live.adapter.TrophyAdapter;
import com.allefen.view_live.service.analytics.AnalyticsService;
import com.allefen.view_live.util.DisplayUtils;
import com.allefen.view_live.util.GlobalVariables;
import com.allefen.view_live.view.ActivityAthleteDetail_;
import com.allefen.view_live.view.ActivityMap;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class FragmentTrophies extends Fragment implements InjectableAppService, InjectableAppUserService {

    /**
     * FragmentTrophies_.onActivityResult matches the literal 596 rather than this constant, so
     * changing one value requires changing the other.
     */
    private static final int REQUEST_CODE_ACTION_BINDING_ATHLETE_DETAIL = 596;

    @Inject
    protected SubscriptionService subscriptionService;
    @Inject
    protected AssetsService assetsService;
    @Inject
    protected AnalyticsService analyticsService;
    @Inject
    protected RaceService raceService;
    @Inject
    protected CopernicoPrefs_ myPrefs;

    /**
     * Filled only through setAppService; goToAthleteDetail calls it without a null check, so it
     * must be set before any athlete is tapped.
     */
    protected AppService appService;
    private AppUserService appUserService;

    /**
     * These view fields are bound by FragmentTrophies_.onViewChanged and set to null again in
     * onDestroyView, which is why every method below checks them for null before use.
     */
    protected TextView trophy_filter;

    protected TextView placeholder_trophies_text;

    protected TextView trophies_counter;

    protected View placeholder_trophies;

    protected View placeholder_loading;

    protected RecyclerView trophies_list;

    protected BannerView bannerView;

    private TrophyAdapter trophyAdapter;
    /**
     * Index into trophyList of the trophy the user last picked; the picker preselects this row and
     * skips reloading when the same row is chosen again.
     */
    private int trophySelected = 0;

    /**
     * Trophy definitions of the current event; null until the race request succeeds, and position
     * numbers across this class index into it.
     */
    private List<RaceTrophy> trophyList;

    private Handler handler;

    /**
     * Null until the subscription request answers; a successful answer with no data turns it into
     * an empty list, and a failure leaves it null.
     */
    private ArrayList<DataAthlete> followingAthletes;

    /**
     * Athlete id kept while the action-binding screen is open, so that onRequestActionBinding
     * knows whom to open afterwards.
     */
    private String canGoToDetail;

    /**
     * Runs once per created view, after the views are bound; injection has to come first because
     * every later step uses the injected services. The race and subscription requests run
     * independently, so either may finish first.
     */
    protected void init() {
        ViewLiveApp.getInstance().getAppComponent().inject(this);
        ViewCommonsApp.getInstance().getAppComponent().inject(this);
        // A Handler with no arguments binds to the calling thread's looper, which is the UI thread
        // when init is reached through onViewCreated.
        handler = new Handler();

        initList();

        raceService.get(GlobalVariables.race, new DefaultCallback<Race>() {
            @Override
            public void onSuccess(Race entity) {
                // posEvent must be a valid index into the event list; for example, with 2 events
                // and posEvent 2 the check fails and the empty placeholder is shown.
                if (entity == null || entity.getDataRace() == null || entity.getDataRace().getEvents() == null ||
                        entity.getDataRace().getEvents().size() <= GlobalVariables.posEvent) {
                    onFailure(null, 0);
                } else {
                    getTrophies(entity.getDataRace().getEvents().get(GlobalVariables.posEvent).getTrophies());
                }
            }

            @Override
            public void onFailure(String error, int code) {
                showEmpty(0);
            }

        });

        loadSubscription();

        initBannerView();

        analyticsService.screenLiveTrophies(getActivity());
    }

    /**
     * Without an activity or a banner view nothing is set up, and no brand event is reported.
     */
    private void initBannerView() {
        if (getActivity() == null || bannerView == null) return;

        bannerView.setOnBannerEventListener(new BannerView.OnBannerEventListener() {
            @Override
            public boolean onBannerClick() {
                return false;
            }

            @Override
            public void onInitFinished(boolean success, CVBrand brand) {
                if (success) {
                    analyticsService.eventBrand("trophies", brand.getType_data());
                }
            }
        });
        bannerView.init(getActivity(), assetsService, GlobalVariables.race, "trophies");
    }

    private void initList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        trophies_list.setLayoutManager(layoutManager);

        trophyAdapter = new TrophyAdapter(getContext());
        trophyAdapter.setOnAthleteClickedListener(new TrophyAdapter.OnAthleteClickedListener() {
            @Override
            public void onAthleteClicked(TrophyRanking athlete) {
                goToAthleteDetail(athlete.getId());
            }

            @Override
            public void onAthleteShareClicked(TrophyRanking athlete) {

            }
        });
        trophies_list.setAdapter(trophyAdapter);

        // Runs once, after the list has a width above zero, and then removes itself. The side
        // padding centres a 266 dp span in the list: if dpToPx returns 798 px and the list is 1080
        // px wide, each side gets (1080 - 798) / 2 = 141 px.
        trophies_list.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (trophies_list == null || trophies_list.getWidth() <= 0) {
                    return;
                }
                // Layout has happened here.

                // Now you can get the width and height from content
                trophies_list.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                float width = DisplayUtils.dpToPx(trophies_list.getContext(), 266);
                int sidesSize = (int) ((trophies_list.getWidth() - width) / 2d);
                trophies_list.setPadding(sidesSize, 0, sidesSize, 0);
            }
        });
    }

    /**
     * Every race load restarts at the first trophy.
     */
    private void getTrophies(ArrayList<RaceTrophy> trophies) {
        trophyList = trophies;
        selectTrophy(0);
    }

    /**
     * The first result whose name equals the selected definition's name wins. If trophyList is
     * null, pos is past its end, the results are null or no name matches, the empty placeholder is
     * shown instead.
     */
    protected void processTrophies(List<Trophy> trophies, int pos) {
        Trophy trophy = null;
        if (trophyList != null && trophyList.size() > pos && trophies != null) {
            for (int i = 0; i < trophies.size(); i++) {
                if (StringUtils.isEqual(trophies.get(i).getName(), trophyList.get(pos).getName())) {
                    trophy = trophies.get(i);
                    break;
                }
            }
        }

        if (trophy == null) {
            showEmpty(0);
        } else {
            processTrophy(trophyList.get(pos), trophy);
        }
    }

    /**
     * Swaps the placeholders for the list, passes the adapter the number of places, the ranking
     * and the trophy type, and updates the remaining-places counter.
     */
    protected void processTrophy(final RaceTrophy raceTrophy, final Trophy trophy) {
        if (placeholder_trophies != null) {
            placeholder_trophies.setVisibility(View.GONE);
        }

        if (trophies_list != null) {
            trophies_list.setVisibility(View.VISIBLE);
            try {
                if (trophy != null && trophy.getRanking() != null) {
                    trophyAdapter.updateData(raceTrophy.getNumber(), trophy.getRanking(), trophy.getType());
                }

                // Posted rather than called directly, so the scroll back to the start runs after
                // the data change already queued on the UI thread.
                handler.post(() -> {
                    if (trophies_list!= null && trophies_list.getLayoutManager() != null) {
                        trophies_list.getLayoutManager().scrollToPosition(0);
                    }
                });
            } catch (Exception ignored) {}
        }

        if (placeholder_loading != null) {
            placeholder_loading.setVisibility(View.GONE);
        }

        if (trophies_counter != null) {
            try {
                // The counter stays hidden when every place is filled. For example, with number 10
                // and a ranking of 7 it shows "3/10"; with a ranking of 10 it is hidden. Any
                // exception while building the text also hides it.
                if (trophy == null || (trophy.getRanking() != null
                        && raceTrophy.getNumber() == trophy.getRanking().size())) {
                    trophies_counter.setVisibility(View.GONE);
                } else {
                    trophies_counter.setVisibility(View.VISIBLE);
                    String result = (raceTrophy.getNumber() - trophy.getRanking().size()) + "/" + raceTrophy.getNumber();
                    trophies_counter.setText(getString(R.string.unfinished_trophies_val, result));
                }
            } catch (Exception ignored) {
                trophies_counter.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Asks appService whether "athlete_detail" is gated for this race. A null binding opens the
     * detail at once; otherwise the id is remembered and the action-binding screen is started for
     * a result.
     */
    private void goToAthleteDetail(String id) {
        appService.havePermission(GlobalVariables.race, getString(R.string.display_language),
                "athlete_detail", new UnifiedDefaultCallback<CVActionBinding>() {
            @Override
            public void onResult(boolean success, CVActionBinding entity, String error, int code) {
                if (entity == null) {
                    goToAthleteDetailAux(id);
                } else {
                    canGoToDetail = id;
                    ActivityActionBinding_.intent(FragmentTrophies.this)
                            .actionBinding(entity)
                            .raceSlug(GlobalVariables.race)
                            .token(analyticsService.getToken())
                            .actionTarget("athlete_detail")
                            .startForResult(REQUEST_CODE_ACTION_BINDING_ATHLETE_DETAIL);
                }
            }
        });
    }

    /**
     * Only RESULT_OK continues to the detail screen, and it uses the id saved in canGoToDetail.
     */
    protected void onRequestActionBinding(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            goToAthleteDetailAux(canGoToDetail);
        }
    }

    /**
     * Opens the detail only when the host is ActivityMap and it reports the network as available.
     * Followed ids are parsed to integers and unparsable ones are skipped, so "12" and "abc" give
     * [12].
     */
    private void goToAthleteDetailAux(String id) {
        if (getActivity() != null && getActivity() instanceof ActivityMap
                && ((ActivityMap) getActivity()).checkNetworkAvailable()) {
            ArrayList<Integer> followingAthletesIds = new ArrayList<>();
            if (followingAthletes != null) {
                for (DataAthlete da : followingAthletes) {
                    try {
                        followingAthletesIds.add(Integer.parseInt(da.getId()));
                    } catch (Exception ignored) {}
                }
            }
            ActivityAthleteDetail_.intent(this).userId(id).followingAthletesIds(followingAthletesIds).start();
        }
    }

    /**
     * Uses the race, the event and the subscription id stored in preferences.
     */
    private void loadSubscription() {
        subscriptionService.getSubscription(GlobalVariables.race, GlobalVariables.event, myPrefs.subscriptionId().get(),
                new DefaultCallback<SubscriptionResponse>() {

            @Override
            public void onSuccess(SubscriptionResponse response) {
                if (response != null && response.getData() != null) {
                    followingAthletes = response.getData();
                } else {
                    followingAthletes = new ArrayList<>();
                }
            }

            @Override
            public void onFailure(String error, int code) {
                // Nothing to do
            }
        });
    }

    /**
     * The text shows "n/n" only for a positive id_trophy; for example, 5 shows "5/5", while 0 or
     * below hides it.
     */
    protected void showEmpty(int id_trophy) {
        if (placeholder_trophies != null) {
            placeholder_trophies.setVisibility(View.VISIBLE);
        }

        if (trophies_list != null) {
            trophies_list.setVisibility(View.GONE);
        }

        if (placeholder_loading != null) {
            placeholder_loading.setVisibility(View.GONE);
        }

        if (trophies_counter != null) {
            trophies_counter.setVisibility(View.GONE);
        }

        if (placeholder_trophies_text != null) {
            if (id_trophy <= 0) {
                placeholder_trophies_text.setVisibility(View.GONE);
            } else {
                placeholder_trophies_text.setVisibility(View.VISIBLE);
                placeholder_trophies_text.setText(id_trophy + "/" + id_trophy);
            }
        }
    }

    /**
     * Sets the picker label, then always fetches all trophy results of the event again; pos is
     * only resolved against trophyList later, in processTrophies.
     */
    protected void selectTrophy(int pos) {
        if (trophy_filter != null && trophyList != null) {
            // An empty list shows "-" as the label, while a position past the end relabels the
            // picker with the first trophy.
            if (trophyList.size() <= pos) {
                if (trophyList.size() == 0) {
                    trophy_filter.setText("-");
                } else {
                    selectTrophy(0);
                }
            } else {
                trophy_filter.setText(trophyList.get(pos).getName());
            }
        }

        raceService.getTrophies(GlobalVariables.race, GlobalVariables.event, new DefaultCallback<TrophyResponse>() {
            @Override
            public void onSuccess(TrophyResponse entity) {
                if (entity == null || entity.getData() == null) {
                    onFailure(null, 0);
                } else {
                    processTrophies(entity.getData(), pos);
                }
            }

            @Override
            public void onFailure(String error, int code) {
                showEmpty(0);
            }
        });
    }

    /**
     * Ignored while the loading placeholder is visible. Choosing the row that is already selected
     * only closes the sheet.
     */
    protected void trophyFilterClicked() {
        if (placeholder_loading != null && placeholder_loading.getVisibility() == View.VISIBLE) return;

        BottomList items = new BottomList();
        BottomSheetDialog bottomSheet = new BottomSheetDialog(getContext());
        ArrayList<String> it = getTrophiesLists();
        if (it != null && it.size() > 0) {
            items.showBottomListview(bottomSheet, getContext(), it, (item, position) -> {
                if (position != trophySelected) {
                    trophySelected = position;
                    selectTrophy(position);
                }
                bottomSheet.cancel();
            }, trophySelected);
        }
    }

    /**
     * Names are listed in trophyList order, so a row position in the picker is directly a
     * trophyList index.
     */
    private ArrayList<String> getTrophiesLists() {
        ArrayList<String> list = new ArrayList<>();
        if (trophyList != null) {
            for (RaceTrophy ra : trophyList) {
                list.add(ra.getName());
            }
        }
        return list;
    }

    @Override
    public void setAppService(AppService service) {
        appService = service;
    }

    @Override
    public void setAppUserService(AppUserService service) {
        appUserService = service;
    }
}
