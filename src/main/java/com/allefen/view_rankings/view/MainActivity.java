/*
 * Shows the rankings of one race in stages. init injects the services, applies the app's splash
 * and colour, starts the podium loading and fetches the race. The race answer picks the event and
 * calls loadSummary, whose answer stores the ranking data and, once the podium animation ends,
 * reveals the tabs and builds the fragment for tabPos. evPos, categoryPos and tabPos are the
 * shared selection every tab fragment is built from, and event switches or category picks update
 * them before the screen is rebuilt. A failed or empty answer shows a toast and finishes through
 * exit.
 */
package com.allefen.view_rankings.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_copernico.model.notification.NotificationData;
import com.allefen.core_sportmaniacs.model.Category;
import com.allefen.core_sportmaniacs.model.race.Event;
import com.allefen.core_sportmaniacs.model.race.Race;
import com.allefen.core_sportmaniacs.model.race.RaceResponse;
import com.allefen.core_sportmaniacs.model.ranking.RankingData;
import com.allefen.core_sportmaniacs.model.ranking.RankingResponse;
import com.allefen.core_sportmaniacs.service.race.RaceService;
import com.allefen.core_sportmaniacs.service.ranking.RankingService;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.view_commons.adapter.BottomList;
import com.allefen.view_commons.model.AppAssets;
import com.allefen.view_rankings.R;
import com.allefen.view_rankings.ViewRankingsApp;
import com.allefen.view_rankings.fragment.ComparatorFragment;
import com.allefen.view_rankings.fragment.ComparatorFragment_;
import com.allefen.view_rankings.fragment.RankingFragment;
import com.allefen.view_rankings.fragment.RankingFragment_;
import com.allefen.view_rankings.fragment.StatisticsFragment_;
import com.allefen.view_rankings.service.AnalyticsService;
import com.allefen.view_rankings.widget.PodiumLoading;
import com.rey.material.app.BottomSheetDialog;

import java.util.ArrayList;

import javax.inject.Inject;

/**
 * Rankings of one race: a podium splash while the race and the summary of its event load, then
 * the results, statistics and comparator tabs. It hands the race slug back to its caller under
 * EXTRA_RACE_SLUG.
 */
public class MainActivity extends AppCompatActivity implements ComparatorFragment.OnComparatorFragmentEventListener {

    /**
     * Result key: exit writes the race slug here, or id_race when the race never loaded.
     */
    public static final String EXTRA_RACE_SLUG = "mainActivity:raceSlug";
    /**
     * Request code under which showEventListSelector starts the event switcher.
     */
    protected static final int REQUEST_CODE_SWITCH_EVENT = 44234;

    /**
     * Tab positions are kept in tabPos and matched by showTab; any value other than statistics or
     * comparator builds the results fragment, gallery included.
     */
    protected static final int TAB_RESULTS = 0;
    protected static final int TAB_GALLERY = 1;
    protected static final int TAB_STATISTICS = 2;
    protected static final int TAB_COMPARATOR = 3;

    @Inject
    RankingService rankingService;
    @Inject
    RaceService raceService;
    @Inject
    AnalyticsService analyticsService;
    @Inject
    AppUserService appUserService;

    /**
     * id_race is given to getRace and to the results fragment; exit falls back to it when race is
     * null.
     */
    protected String id_race;
    protected String eventId;
    protected String race_group;
    /**
     * hasGroup and race_group are only forwarded to the event switcher.
     */
    protected Boolean hasGroup;
    protected AppAssets appAssets;
    protected NotificationData notificationData;
    /**
     * Survives event switches, so loadSummary reopens the same tab for the new event.
     */
    protected int tabPos = TAB_RESULTS;

    protected PodiumLoading podiumLoading;
    protected ImageView results;
    protected ImageView gallery;
    protected ImageView statistics;
    protected ImageView comparator;
    protected ImageView imageViewBackground;
    protected TextView resultsText;
    protected TextView galleryText;
    protected TextView statisticsText;
    protected TextView comparatorText;
    protected TextView backButtonText;
    protected View tab;
    protected View mainContainer;
    protected View tab_statistics;

    /**
     * Null until the race answer arrives; showTab, showEventListSelector and showSearchAndFollow
     * do nothing while it is null.
     */
    protected Race race;
    /**
     * Replaced by each summary answer and may be null; its categories feed the category picker.
     */
    protected RankingData rankingData;
    /**
     * Index into race.getEvents(), not an event id; categoryPos likewise indexes rankingData's
     * categories in list order.
     */
    protected int evPos = 0;
    protected int categoryPos = 0;

    protected void init() {
        // Injection must come before the service calls below, which use the injected fields.
        ViewRankingsApp.getInstance().getAppComponent().inject(this);
        // appAssets may stay null, leaving the podium's default look and the statistics tab
        // visible.
        if (appAssets != null) {
            updateSplashImageAndMainColor(appAssets.getSplash(), appAssets.getMainColor());
            if (Boolean.TRUE.equals(appAssets.getHide_statistics())) {
                tab_statistics.setVisibility(View.GONE);
            }
        }
        // Not animated on the first load; a later event switch calls showLoading(true).
        showLoading(false);
        raceService.getRace(id_race, getString(R.string.vr_lang), new DefaultCallback<RaceResponse>() {
            @Override
            public void onSuccess(RaceResponse entity) {
                // A race without events is treated as a failure, because findEventPos and
                // loadSummary need at least one event to index.
                if (entity != null && entity.isOk() && entity.getData() != null
                        && entity.getData().getEvents() != null && !entity.getData().getEvents().isEmpty()) {
                    race = entity.getData();
                    evPos = findEventPos(race.getEvents(), eventId);
                    populateRace(race);
                    loadSummary(evPos);
                } else {
                    // Reuses the failure path so a bad answer and a network error both end in
                    // showErrorAndExit.
                    onFailure(null, 0);
                }
            }

            @Override
            public void onFailure(String error, int statusCode) {
                showErrorAndExit();
            }
        });
    }

    /**
     * The event asked for by id, else the first event with a ranking, else the first one.
     */
    private static int findEventPos(ArrayList<Event> events, String eventId) {
        // -1 means no ranked event has been seen yet. Example with events [A, B ranked, C]:
        // eventId "C" returns 2; a null or empty eventId returns 1; with nothing ranked and no
        // match, max(-1, 0) gives 0. An exact id match wins even when a ranked event came earlier,
        // since the loop keeps going until it finds one.
        int firstRanked = -1;
        for (int i = 0; i < events.size(); i++) {
            if (eventId != null && !eventId.isEmpty() && eventId.equals(events.get(i).getId())) {
                return i;
            }
            if (firstRanked < 0 && events.get(i).hasRanking()) {
                firstRanked = i;
            }
        }
        return Math.max(firstRanked, 0);
    }

    protected void showControls() {
        tab.setVisibility(View.VISIBLE);
        mainContainer.setVisibility(View.VISIBLE);
    }

    protected void updateSplashImageAndMainColor(String splashUrl, String mainColor) {
        podiumLoading.setBackgroundAndColor(splashUrl, mainColor);
    }

    protected void populateRace(Race race) {
        backButtonText.setText(race.getName());
    }

    /**
     * Runs the follow-up once the podium animation is over.
     */
    protected void populateEvent(RankingData rankingData, Runnable followUp) {
        this.rankingData = rankingData;
        podiumLoading.whenAnimationEnds(followUp);
    }

    protected void hidePodium() {
        podiumLoading.collapse();
    }

    protected void showLoading(boolean animated) {
        podiumLoading.setVisibility(View.VISIBLE);
        podiumLoading.expandAndInit(animated);
    }

    /**
     * The isFinishing check keeps a second failing callback from toasting and finishing again.
     */
    protected void showErrorAndExit() {
        if (!isFinishing()) {
            Toast.makeText(this, R.string.vr_error_loading, Toast.LENGTH_SHORT).show();
            exit();
        }
    }

    /**
     * Loads the summary ranking of the event at evPos, then shows the selected tab for it.
     */
    protected void loadSummary(final int evPos) {
        // events.get(evPos) relies on evPos being a valid index, as set by findEventPos or by the
        // switcher.
        rankingService.getSummary(race.getEvents().get(evPos).getId(), getString(R.string.vr_lang), new DefaultCallback<RankingResponse>() {
            @Override
            public void onSuccess(RankingResponse entity) {
                if (entity != null && entity.isOk()) {
                    // The tabs are revealed only when the podium animation ends, so this follow-up
                    // runs later than the callback; it reopens the tab that was showing before.
                    populateEvent(entity.getData(), () -> {
                        hidePodium();
                        showControls();
                        showTab(tabPos);
                    });
                } else {
                    onFailure(null, 0);
                }
            }

            @Override
            public void onFailure(String error, int statusCode) {
                showErrorAndExit();
            }
        });
    }

    protected void showTab(int pos) {
        // Also reached from the deferred podium follow-up, which may run after the activity has
        // started finishing.
        if (race == null || isFinishing()) {
            return;
        }
        tabPos = pos;
        results.setSelected(pos == TAB_RESULTS);
        gallery.setSelected(pos == TAB_GALLERY);
        statistics.setSelected(pos == TAB_STATISTICS);
        comparator.setSelected(pos == TAB_COMPARATOR);
        // Statistics and comparator get the event's id, while the results fragment gets the race
        // id and the event index instead.
        String event = race.getEvents().get(evPos).getId();
        Fragment fragment;
        if (pos == TAB_STATISTICS) {
            fragment = StatisticsFragment_.builder().event(event).raceSlug(race.getSlug()).build();
        } else if (pos == TAB_COMPARATOR) {
            fragment = ComparatorFragment_.builder().event(event).raceSlug(race.getSlug()).categoryPos(categoryPos).build();
        } else {
            fragment = RankingFragment_.builder().id_race(id_race).eventPos(evPos).categoryPos(categoryPos).firstAnimation(true).build();
        }
        // commitAllowingStateLoss lets the swap happen from callbacks that arrive after the state
        // was saved, where commit would throw; the replaced fragment is dropped, so tab fragments
        // keep no state between switches.
        getSupportFragmentManager().beginTransaction().replace(R.id.mainContainer, fragment).commitAllowingStateLoss();
    }

    protected void tabResultsClicked() {
        analyticsService.eventMainActivityTabResults();
        showTab(TAB_RESULTS);
    }

    /**
     * The gallery tab has no screen of its own in this module; it stays hidden in the layout.
     */
    protected void tabGalleryClicked() {
        analyticsService.eventMainActivityTabGallery();
    }

    protected void tabStatisticsClicked() {
        analyticsService.eventMainActivityTabStatistics();
        showTab(TAB_STATISTICS);
    }

    protected void tabComparatorClicked() {
        analyticsService.eventMainActivityTabComparator();
        showTab(TAB_COMPARATOR);
    }

    protected void backButtonClicked() {
        exit();
    }

    @Override
    public void onBackPressed() {
        exit();
    }

    /**
     * Finishes, handing the race slug back to the caller.
     */
    protected void exit() {
        Intent data = new Intent();
        // Falls back to the requested id when the race never loaded, as after a load error.
        data.putExtra(EXTRA_RACE_SLUG, race != null ? race.getSlug() : id_race);
        // RESULT_OK is set on every exit, including back presses and load errors, so callers can
        // read only the slug.
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    public void showEventListSelector() {
        if (race == null) {
            return;
        }
        analyticsService.eventMainActivityShowEventList();
        // evPos is handed over as the current event; the chosen index comes back under
        // EXTRA_EVENT_POS.
        ActivitySwitchEvent_.intent(this).raceId(id_race).currentEvent(evPos).racesGroup(race_group)
                .hasGroup(hasGroup).startForResult(REQUEST_CODE_SWITCH_EVENT);
    }

    public void showCategorySelector() {
        if (rankingData == null || rankingData.getCategories() == null || isFinishing()) {
            return;
        }
        // The items keep the categories' order, so the tapped position is directly a categoryPos.
        ArrayList<String> items = new ArrayList<>();
        for (Category category : rankingData.getCategories()) {
            items.add(category.getValue());
        }
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        new BottomList().showBottomListview(dialog, this, items, (item, position) -> {
            dialog.cancel();
            onChangeCategoryPos(position);
            // Only a results fragment is updated in place; the comparator picks up categoryPos
            // when showTab next builds it.
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.mainContainer);
            if (fragment instanceof RankingFragment) {
                ((RankingFragment) fragment).updateCategoryPos(position);
            }
        }, categoryPos);
    }

    public void showSearchAndFollow() {
        if (race != null) {
            SearchAndFollowActivity_.intent(this).raceSlug(race.getSlug()).start();
        }
    }

    /**
     * OK: another event of the race was picked. Cancelled with changeRace: back to the caller to
     * choose another race.
     */
    protected void onRequestSwitchEvent(int resultCode, Intent data) {
        // A result without data does nothing, so the screen stays on its current event.
        if (data == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK && data.getIntExtra(ActivitySwitchEvent.EXTRA_CHANGE_EVENT, 0) == 1) {
            // Keeps the current index if the extra is missing; categoryPos goes back to 0 because
            // the new summary brings its own category list.
            evPos = data.getIntExtra(ActivitySwitchEvent.EXTRA_EVENT_POS, evPos);
            categoryPos = 0;
            showLoading(true);
            loadSummary(evPos);
        } else if (data.getIntExtra(ActivitySwitchEvent.EXTRA_CHANGE_RACE, 0) == 1) {
            exit();
        }
    }

    /**
     * Called by the comparator fragment through its listener interface.
     */
    @Override
    public void onChangeEventClicked() {
        showEventListSelector();
    }

    @Override
    public void onChangeCategoryPos(int pos) {
        categoryPos = pos;
    }
}
