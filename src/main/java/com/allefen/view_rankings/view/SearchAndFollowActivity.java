/*
 * Loads every athlete of a race, plus the clubs taken from each event's ranking summary, then
 * filters both lists on the device as the user types. init injects services, sets up a debounced
 * text watcher, the image loader and the list, and then calls loadFollowed, which chains
 * loadAthletes, loadClubs and one loadClub per event, ending with an empty search. makeSearch runs
 * AsyncAthleteSearch off the UI thread and passes its results to setAdapterAthletes, which fills
 * two adapters and shows the one for the selected tab. Opening an athlete and following one both
 * ask appService for an action binding first; when one comes back, a binding screen is started for
 * result, and the pending action runs only on RESULT_OK.
 */
package com.allefen.view_rankings.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.picasso.OkHttp3Downloader;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_commons.base.utils.CustomDialog;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_proxy.model.race.CVActionBinding;
import com.allefen.core_sportmaniacs.model.athlete.AthleteShort;
import com.allefen.core_sportmaniacs.model.athlete.AthleteShortResponse;
import com.allefen.core_sportmaniacs.model.athlete.Club;
import com.allefen.core_sportmaniacs.model.race.Event;
import com.allefen.core_sportmaniacs.model.race.RaceResponse;
import com.allefen.core_sportmaniacs.model.ranking.RankingResponse;
import com.allefen.core_sportmaniacs.service.athlete.AthleteService;
import com.allefen.core_sportmaniacs.service.race.RaceService;
import com.allefen.core_sportmaniacs.service.ranking.RankingService;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.dialog.ProgressDialogSimple;
import com.allefen.view_commons.ioc.components.InjectableAppService;
import com.allefen.view_commons.ioc.components.InjectableAppUserService;
import com.allefen.view_commons.service.app.AppService;
import com.allefen.view_commons.view.ActivityActionBinding_;
import com.allefen.view_commons.view.widget.SwitchMultiButton;
import com.allefen.view_rankings.R;
import com.allefen.view_rankings.ViewRankingsApp;
import com.allefen.view_rankings.adapter.SearchAthletesAdapter;
import com.allefen.view_rankings.adapter.SearchClubsAdapter;
import com.allefen.view_rankings.model.ClubExt;
import com.allefen.view_rankings.service.AnalyticsService;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;

import okhttp3.OkHttpClient;

public class SearchAndFollowActivity extends AppCompatActivity implements InjectableAppUserService, InjectableAppService {
    @Inject
    protected RaceService raceService;

    @Inject
    protected RankingService rankingService;

    @Inject
    protected AthleteService athleteService;

    @Inject
    protected AnalyticsService analyticsService;

    /**
     * Keys every athlete, race and permission request, and is passed on to the detail, club and
     * binding screens.
     */
    protected String raceSlug;

    protected TextView suggestionText;

    protected ProgressBar progressBar;

    protected ImageView close;

    protected ImageView clear;

    protected LinearLayout list_empty;

    protected EditText searchText;

    protected SwitchMultiButton switchButton;

    protected RecyclerView listviewFollow;
    private SearchAthletesAdapter searchAthletesAdapter;
    private SearchClubsAdapter searchClubsAdapter;
    private AsyncAthleteSearch asyncAthleteSearch;

    private Picasso picasso;
    /**
     * input_finish_checker accepts a run once now > last_text_edit + delay - 250, so a posted
     * check that fires up to 250 ms early still counts.
     */
    private long delay = 500; // 0.5 seconds after user stops typing
    /**
     * Zero makes the time test in input_finish_checker pass at once; setupSwitchButton relies on
     * that.
     */
    private long last_text_edit = 0;
    private Handler handler = new Handler();

    /**
     * Both stay null until loading succeeds; a search before then skips the athletes, and the club
     * loop throws and is caught, so both results come back empty.
     */
    private ArrayList<AthleteShort> allAthletes = null;
    private ArrayList<ClubExt> allClubs = null;

    /**
     * Lets input_finish_checker switch the clear button only when moving between an empty and a
     * non-empty query, not on every keystroke.
     */
    private boolean isTopTextVisible = true;

    private Dialog dialog;

    /**
     * Separates the binding screen opened for an athlete detail from the one opened for a follow
     * (REQUEST_CODE_ACTION_BINDING).
     */
    private static final int REQUEST_CODE_ACTION_BINDING_DETAIL = 175;
    private static final int RESULT_ATHLETE_DETAIL = 851;

    /**
     * Holds the follow continuation while the binding screen is open; onRequestActionBinding runs
     * it.
     */
    private Runnable onPreFollowComplete;

    private static final int REQUEST_CODE_ACTION_BINDING = 15;

    private AppService appService;

    private AppUserService appUserService;

    /**
     * Each keystroke removes the pending check in onTextChanged and posts a new one in
     * afterTextChanged, so only the check from the last keystroke runs. Example: a last edit at
     * t=1000 posts a run for t=1500, and 1500 > 1000+500-250=1250 passes. An empty query scrolls
     * back to the top and searches "", which lists everything because every name contains "".
     */
    private Runnable input_finish_checker = new Runnable() {
        public void run() {
            if (System.currentTimeMillis() > (last_text_edit + delay - 250)) {
                if (searchText.getText().length() != 0) {
                    if (isTopTextVisible) {
                        clear.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        doSmallerSearchTextAnimation();
                    }
                    makeSearch(searchText.getText().toString());
                } else {
                    if (!isTopTextVisible) {
                        clear.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        doBiggerSearchTextAnimation();
                    }
                    listviewFollow.scrollTo(0, 0);
                    makeSearch("");
                }
            }
        }
    };

    /**
     * Injection must come first: loadFollowed needs the services and the last line calls
     * analyticsService. The view fields used here must be set before init runs.
     */
    protected void init() {
        ViewRankingsApp.getInstance().getAppComponent().inject(SearchAndFollowActivity.this);
        ViewCommonsApp.getInstance().getAppComponent().inject(SearchAndFollowActivity.this);
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                handler.removeCallbacks(input_finish_checker);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                last_text_edit = System.currentTimeMillis();
                handler.postDelayed(input_finish_checker, delay);
            }
        });
        // This Picasso instance is handed to the athlete adapter and shut down in onDestroy.
        OkHttpClient client = new OkHttpClient();
        picasso = new Picasso.Builder(this).downloader(new OkHttp3Downloader(client)).build();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);

        listviewFollow.setLayoutManager(linearLayoutManager);
        listviewFollow.setItemAnimator(new DefaultItemAnimator());
        // The divider is added only when the drawable resolves; any exception is logged and the
        // list works without dividers.
        try {
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.vr_following_divider);
            if (drawable != null) {
                dividerItemDecoration.setDrawable(drawable);
                listviewFollow.addItemDecoration(dividerItemDecoration);
            }
        } catch (Exception e) {
            Log.e(SearchAndFollowActivity.class.toString(), "Something went wrong.");
        }
        // The switch must be set up before loadFollowed, because setAdapterAthletes reads the
        // selected tab.
        setupSwitchButton();
        loadFollowed();
        analyticsService.screenRankingSearch(this);
    }

    private void setupSwitchButton() {
        // Tab 0 is athletes, any other index is clubs. Before the first search there is no
        // adapter, so the check runs at once (last_text_edit = 0 makes it pass). After that the
        // current rows are shown again, and setAdapterAthletes attaches the adapter for the new
        // tab. The two adapters are always created together, so searchClubsAdapter is set whenever
        // searchAthletesAdapter is.
        switchButton.setOnSwitchListener((i, s) -> {
            if (i == 0) {
                suggestionText.setText(R.string.vr_athletes_found);
            } else {
                suggestionText.setText(R.string.vr_clubs_found);
            }
            handler.removeCallbacks(input_finish_checker);
            last_text_edit = 0;
            if (searchAthletesAdapter == null) {
                input_finish_checker.run();
            } else {
                setAdapterAthletes(searchAthletesAdapter.getAthletes(), searchClubsAdapter.getClubs(), true);
            }
        });
        setSwitchButtonText(-1, -1);
    }

    /**
     * -1 leaves a title without a count; (12, 3) appends " (12)" and " (3)".
     */
    private void setSwitchButtonText(int athletes_count, int teams_count) {
        String[] titles = {getString(R.string.vr_athletes), getString(R.string.vr_clubs)};
        if (athletes_count != -1) titles[0] += " (" + athletes_count + ")";
        if (teams_count != -1) titles[1] += " (" + teams_count + ")";
        switchButton.setText(titles);
    }

    /**
     * Only flips the flag that input_finish_checker tests.
     */
    private void doSmallerSearchTextAnimation() {
        isTopTextVisible = false;
    }

    private void doBiggerSearchTextAnimation() {
        isTopTextVisible = true;
    }

    /**
     * Setting "" fires the text watcher, so the debounced check runs the empty search. With an
     * empty field only the analytics event is sent.
     */
    void clearClicked() {
        analyticsService.eventSearchAndFollowClear();
        if (!searchText.getText().toString().isEmpty()) {
            searchText.setText("");
            list_empty.setVisibility(View.GONE);
        }
    }

    /**
     * The dialog closes through hideLoading after the last club summary or on any failure, and
     * also inside setAdapterAthletes.
     */
    private void loadFollowed() {
        dialog = CustomDialog.showDialogTransparent(new ProgressDialogSimple(this), this);
        loadAthletes();
    }

    /**
     * This is the first link of the load chain. A null or not-ok response goes through the same
     * onFailure path as a network error, which shows a toast and closes the screen. The cast
     * requires getData to return an ArrayList.
     */
    private void loadAthletes() {
        athleteService.getAthletes(raceSlug, new DefaultCallback<AthleteShortResponse>() {
            @Override
            public void onSuccess(AthleteShortResponse entity) {
                if (entity != null && entity.isOk()) {
                    allAthletes = (ArrayList<AthleteShort>) entity.getData();
                    loadClubs();
                } else {
                    onFailure(null, 0);
                }
            }

            @Override
            public void onFailure(String error, int code) {
                runOnUiThread(() -> {
                    hideLoading();
                    showErrorAndFinish(R.string.vr_error_loading);
                });
            }
        });
    }

    /**
     * Walks the events one request at a time by recursion, tagging each club with its event id.
     * Example with 3 events: positions 0, 1 and 2 load in turn, then newPosition 3 equals the size
     * and the first search runs. An event with null averages adds no clubs but the walk goes on;
     * any failed request ends the screen.
     */
    private void loadClub(final List<Event> eventList, final int position) {
        rankingService.getSummary(eventList.get(position).getId(), getString(R.string.vr_lang), new DefaultCallback<RankingResponse>() {
            @Override
            public void onSuccess(RankingResponse entity) {
                if (entity != null && entity.isOk()) {
                    if (entity.getData().getAverages() != null)
                        for (Club club : entity.getData().getAverages().getClubs())
                            allClubs.add(new ClubExt(club, eventList.get(position).getId()));
                    int newPosition = position + 1;
                    if (newPosition < eventList.size()) {
                        loadClub(eventList, newPosition);
                    } else {
                        // The answer comes on a network thread; the search starts from the UI thread.
                        runOnUiThread(() -> {
                            makeSearch("");
                            hideLoading();
                        });
                    }
                } else {
                    onFailure(null, 0);
                }
            }

            @Override
            public void onFailure(String error, int code) {
                runOnUiThread(() -> {
                    hideLoading();
                    showErrorAndFinish(R.string.vr_error_loading);
                });
            }
        });
    }

    /**
     * Clears allClubs before a load so clubs are never added twice. A race without events counts
     * as a failure.
     */
    private void loadClubs() {
        if (allClubs == null) {
            allClubs = new ArrayList<>();
        } else {
            allClubs.clear();
        }
        raceService.getRace(raceSlug, getString(R.string.vr_lang), new DefaultCallback<RaceResponse>() {
            @Override
            public void onSuccess(RaceResponse entity) {
                if (entity != null && entity.isOk() && entity.getData().getEvents().size() > 0) {
                    loadClub(entity.getData().getEvents(), 0);
                } else {
                    onFailure(null, 0);
                }
            }

            @Override
            public void onFailure(String error, int code) {
                runOnUiThread(() -> {
                    hideLoading();
                    showErrorAndFinish(R.string.vr_error_loading);
                });
            }
        });
    }

    /**
     * Skipped when the activity is already finishing or destroyed, so a late failure callback
     * shows no toast and does not finish it a second time.
     */
    protected void showErrorAndFinish(int errorRes) {
        if (!isFinishing() && !isDestroyed()) {
            Toast.makeText(this, errorRes, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Setting dialog to null makes later calls do nothing.
     */
    protected void hideLoading() {
        if (dialog != null && !isDestroyed() && !isFinishing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Only the returned binding decides the outcome: null means the follow can go on at once.
     * Otherwise the continuation is stored and the binding screen is started; success and error
     * are not read.
     */
    private void onPreFollow(String id, Runnable onComplete) {
        appService.havePermission(raceSlug, getString(R.string.display_language), "athlete_follow", new UnifiedDefaultCallback<CVActionBinding>() {
            @Override
            public void onResult(boolean success, CVActionBinding entity, String error, int code) {
                if (entity == null) {
                    onComplete.run();
                } else {
                    onPreFollowComplete = onComplete;
                    ActivityActionBinding_.intent(SearchAndFollowActivity.this).actionBinding(entity).raceSlug(raceSlug).token(analyticsService.getToken()).actionTarget("athlete_follow").startForResult(REQUEST_CODE_ACTION_BINDING);
                }
            }
        });
    }

    /**
     * Any result other than RESULT_OK drops the pending follow.
     */
    protected void onRequestActionBinding(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            onPreFollowComplete.run();
        }
    }

    /**
     * The adapter and its listener are created on the first call; later calls only swap the data.
     */
    private void populateAthleteAdapter(ArrayList<AthleteShort> athletes) {
        if (searchAthletesAdapter == null) {
            searchAthletesAdapter = new SearchAthletesAdapter(athletes, this, athleteService, picasso, raceSlug);
            searchAthletesAdapter.setOnAdapterListener(new SearchAthletesAdapter.OnAdapterListener() {

                @Override
                public void onItemClicked(AthleteShort a, int position, View image, ImageView notifications) {
                    analyticsService.eventSearchAndFollowAtheleteAdapter();
                    goToAthleteDetail(a.getDorsal(), a.getEvent_id(), a.getName());
                }

                // Hides the keyboard so the list is in view after a follow.
                @Override
                public void onFollow(String id) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
                    }
                }

                @Override
                public void onUnfollow(String id) {
                }

                @Override
                public void onPreFollow(String id, Runnable onComplete) {
                    SearchAndFollowActivity.this.onPreFollow(id, onComplete);
                }
            });
        } else {
            searchAthletesAdapter.setAthletes(athletes);
        }
    }

    /**
     * Created once like the athlete adapter; a tap opens the club screen with the club's event.
     */
    private void populateClubAdapter(ArrayList<ClubExt> clubs) {
        if (searchClubsAdapter == null) {
            searchClubsAdapter = new SearchClubsAdapter(clubs, this);
            searchClubsAdapter.setOnAdapterListener((clubExt, i) -> {
                goToClubDetail(clubExt);
            });
        } else {
            searchClubsAdapter.setClubs(clubs);
        }
    }

    private void goToClubDetail(ClubExt clubExt) {
        ClubsActivity_.intent(this).event(clubExt.getEvent()).raceSlug(raceSlug).club(clubExt).start();
    }

    /**
     * Each search calls this twice: from onPreExecute with empty lists and finalResult false,
     * which clears the rows but keeps the tab counts, then from onPostExecute with the results and
     * true.
     */
    public void setAdapterAthletes(ArrayList<AthleteShort> athleteShortsList, ArrayList<ClubExt> clubList, boolean finalResult) {
        listviewFollow.scrollTo(0, 0);
        populateAthleteAdapter(athleteShortsList);
        populateClubAdapter(clubList);
        if (finalResult) {
            setSwitchButtonText(athleteShortsList.size(), clubList.size());
        }
        // The adapter is set only when the other one, or none, is attached; setting it again would
        // reset the list.
        if (switchButton.getSelectedTab() == 0) {
            if (listviewFollow.getAdapter() == null || !(listviewFollow.getAdapter() instanceof SearchAthletesAdapter)) {
                listviewFollow.setAdapter(searchAthletesAdapter);
            }
        } else {
            if (listviewFollow.getAdapter() == null || !(listviewFollow.getAdapter() instanceof SearchClubsAdapter)) {
                listviewFollow.setAdapter(searchClubsAdapter);
            }
        }
        listviewFollow.scheduleLayoutAnimation();
        // The progress bar is visible during a search, so the empty view is left to onEnd then;
        // this line decides it when the tab changes.
        if (listviewFollow.getAdapter() != null && progressBar.getVisibility() == View.GONE)
            list_empty.setVisibility(listviewFollow.getAdapter().getItemCount() > 0 ? View.GONE : View.VISIBLE);
        // Exceptions from closing the dialog are ignored.
        try {
            if (dialog != null) dialog.dismiss();
        } catch (Exception e) {
        }
    }

    /**
     * Uses the same gate as onPreFollow; when a binding is needed, the wannaSee fields keep the
     * athlete until onRequestActionBindingDetail reads them.
     */
    private void goToAthleteDetail(String dorsal, String eventId, String name) {
        appService.havePermission(raceSlug, getString(R.string.display_language), "athlete_detail", new UnifiedDefaultCallback<CVActionBinding>() {
            @Override
            public void onResult(boolean success, CVActionBinding entity, String error, int code) {
                if (entity == null) {
                    goToAthleteDetailAux(dorsal, eventId, name);
                } else {
                    wannaSeeId = dorsal;
                    wannaSeeIdEvent = eventId;
                    wannaSeeName = name;
                    ActivityActionBinding_.intent(SearchAndFollowActivity.this).actionBinding(entity).raceSlug(raceSlug).token(analyticsService.getToken()).actionTarget("athlete_detail").startForResult(REQUEST_CODE_ACTION_BINDING_DETAIL);
                }
            }
        });
    }

    protected void onRequestActionBindingDetail(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            goToAthleteDetailAux(wannaSeeId, wannaSeeIdEvent, wannaSeeName);
        }
    }

    private String wannaSeeId;
    private String wannaSeeIdEvent;
    private String wannaSeeName;

    /**
     * Logs the tap and opens the detail screen for result, so onActivityResult refreshes the rows
     * when it closes.
     */
    private void goToAthleteDetailAux(String dorsal, String eventId, String name) {
        analyticsService.tapSearchAthlete(name);
        AthleteDetailActivity_.intent(this).dorsal(dorsal).event(eventId).race(raceSlug).startForResult(RESULT_ATHLETE_DETAIL);
    }

    void closeClicked() {
        onBackPressed();
    }

    /**
     * The exit animation is set after super.onBackPressed so it applies to this screen's close.
     */
    @Override
    public void onBackPressed() {
        analyticsService.eventClose(getClass().getSimpleName());
        super.onBackPressed();
        overridePendingTransition(R.anim.vr_appear_from_top, R.anim.vr_disappear_to_bottom);
    }

    /**
     * Drops any pending debounced check, so no search starts while the screen is paused.
     */
    @Override
    protected void onPause() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onPause();
    }

    /**
     * Cancelling the previous task stops its onPostExecute from running, so an older query cannot
     * overwrite newer results. The task reads the same list objects the activity holds.
     */
    protected void makeSearch(final String text) {
        if (asyncAthleteSearch != null) asyncAthleteSearch.cancel(true);
        asyncAthleteSearch = new AsyncAthleteSearch(allAthletes, allClubs, this);
        asyncAthleteSearch.execute(text);
    }

    /**
     * Redraws the athlete rows every time a screen started for result comes back.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (searchAthletesAdapter != null) searchAthletesAdapter.notifyDataSetChanged();
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Static, and keeps the activity only through a WeakReference, so a running search does not
     * keep a closed activity in memory.
     */
    private static class AsyncAthleteSearch extends AsyncTask<String, Void, SearchResult> {
        private ArrayList<AthleteShort> mAthletes;
        private ArrayList<ClubExt> clubs;
        private WeakReference<SearchAndFollowActivity> mActivity;

        public AsyncAthleteSearch(ArrayList<AthleteShort> athletes, ArrayList<ClubExt> clubs, SearchAndFollowActivity activity) {
            mAthletes = athletes;
            this.clubs = clubs;
            mActivity = new WeakReference<>(activity);
        }

        @Override
        protected SearchResult doInBackground(String... query) {
            // Lowercasing and removing accents on both sides lets "José" match "jose".
            query[0] = StringUtils.stripAccents(query[0].toLowerCase());
            ArrayList<AthleteShort> subList = new ArrayList<>();
            ArrayList<AthleteShort> orderedList = new ArrayList<>();
            ArrayList<ClubExt> clubResult = new ArrayList<>();
            try {
                // Word-bounded matches come first, plain substring matches after them
                Pattern queryPattern = Pattern.compile("(\\W+|\\A)(" + query[0].trim().replace(" ", ".*") + ")(\\W+|\\z)");
                if (mAthletes != null) {
                    for (AthleteShort a : mAthletes) {
                        String name = StringUtils.stripAccents(a.getName()).toLowerCase();
                        Matcher matcher = queryPattern.matcher(name);
                        if (matcher.find()) {
                            subList.add(a);
                        } else if (a.getDorsal() != null && queryPattern.matcher(a.getDorsal().toLowerCase()).find()) {
                            subList.add(a);
                        } else if (a.getClub() != null && queryPattern.matcher(a.getClub().toLowerCase()).find()) {
                            subList.add(a);
                        } else if (name.toLowerCase().contains(query[0])) {
                            orderedList.add(a);
                        } else if (a.getDorsal() != null && a.getDorsal().contains(query[0])) {
                            orderedList.add(a);
                        } else if (a.getClub() != null && a.getClub().toLowerCase().contains(query[0])) {
                            orderedList.add(a);
                        }
                    }
                }
            } catch (Exception e) {
            }
            // Word-bounded matches come first, then substring matches; each group keeps the source
            // order.
            subList.addAll(orderedList);
            try {
                // Clubs match by substring on the name only.
                for (ClubExt c : clubs) {
                    if (c.getName().toLowerCase().contains(query[0]))
                        clubResult.add(c);
                }
            } catch (Exception e) {
            }

            // Sorts by count in descending order: counts 3, 10 and 7 become 10, 7, 3.
            Collections.sort(clubResult, (club, t1) -> Integer.compare(club.getCount(), t1.getCount()) * -1);

            SearchResult result = new SearchResult();
            result.athleteShorts = subList;
            result.clubs = clubResult;
            return result;
        }

        /**
         * Runs on the UI thread before the filter: shows the spinner and empties the list, keeping
         * the old tab counts.
         */
        @Override
        protected void onPreExecute() {
            if (mActivity.get() != null) {
                mActivity.get().list_empty.setVisibility(View.GONE);
                mActivity.get().suggestionText.setVisibility(View.GONE);
                mActivity.get().progressBar.setVisibility(View.VISIBLE);
                mActivity.get().clear.setVisibility(View.GONE);
                mActivity.get().setAdapterAthletes(new ArrayList<>(), new ArrayList<>(), false);
            }
        }

        /**
         * Results are applied only while the activity is alive; onEnd then sets the empty view
         * from whether either list has rows.
         */
        @Override
        protected void onPostExecute(SearchResult result) {
            if (mActivity.get() != null && !mActivity.get().isDestroyed() && !mActivity.get().isFinishing()) {
                mActivity.get().setAdapterAthletes(result.athleteShorts, result.clubs, true);
                onEnd(result.athleteShorts.size() > 0 || result.clubs.size() > 0);
            }
        }

        /**
         * A cancelled search stops the spinner and reports no results.
         */
        @Override
        protected void onCancelled() {
            onEnd(false);
            super.onCancelled();
        }

        /**
         * The suggestion text shows only when there are results; the clear button shows whenever
         * the field has text.
         */
        private void onEnd(boolean hasResults) {
            if (mActivity.get() != null) {
                mActivity.get().suggestionText.setVisibility(hasResults ? View.VISIBLE : View.GONE);
                mActivity.get().progressBar.setVisibility(View.GONE);
                mActivity.get().list_empty.setVisibility(hasResults ? View.GONE : View.VISIBLE);
                mActivity.get().clear.setVisibility(mActivity.get().searchText.getText().length() > 0 ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Carries both filtered lists from the background thread to onPostExecute.
     */
    private static class SearchResult {
        public ArrayList<AthleteShort> athleteShorts;
        public ArrayList<ClubExt> clubs;
    }

    /**
     * If init never ran, picasso is null and the resulting exception is swallowed.
     */
    @Override
    protected void onDestroy() {
        try {
            picasso.shutdown();
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    /**
     * Receives the service used for the permission checks in onPreFollow and goToAthleteDetail.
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
