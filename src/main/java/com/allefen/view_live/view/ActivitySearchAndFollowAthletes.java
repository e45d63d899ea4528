/*
 * Shows a race's athletes, lets the user filter them by typed text, and lets the user follow or
 * unfollow them. Startup loads the followed ids from the stored subscription and then the full
 * athlete list, from which a suggestion list is built and shown. Typing is debounced through a
 * Handler, and each settled query runs an AsyncSearch off the main thread whose result replaces
 * the adapter data. The adapter receives followingAthletesIds, and the activity refreshes that
 * list in place after follows, unfollows and detail screens. Follow and detail actions first ask
 * appService for permission and may detour through an action-binding screen before running.
 */
package com.allefen.view_live.view;

import android.app.Dialog;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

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
import com.allefen.core_copernico.datastore.dao.api.model.AthletesResponse;
import com.allefen.core_copernico.datastore.dao.api.model.SubscriptionResponse;
import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.race.RaceService;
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
import com.allefen.view_live.adapter.SearchAthletesAdapter;
import com.allefen.view_live.service.analytics.AnalyticsService;
import com.allefen.view_live.util.GlobalVariables;
import com.allefen.view_live.util.ProgressDialogSimple;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.regex.Pattern;

import javax.inject.Inject;

public class ActivitySearchAndFollowAthletes extends AppCompatActivity implements InjectableAppService, InjectableAppUserService {
    @Inject AthleteService athleteService;
    @Inject SubscriptionService subscriptionService;
    @Inject CopernicoPrefs_ myPrefs;
    @Inject protected com.allefen.core_sportmaniacs.service.athlete.AthleteService smAthleteService;
    @Inject
    AnalyticsService analyticsService;
    @Inject
    RaceService raceService;

    /**
     * View references used by the callbacks below; init() attaches listeners to searchText, so
     * these must be assigned before init() runs.
     */
    LinearLayout layoutContent;
    EditText searchText;
    protected ImageView clear;
    protected ImageView close;
    ProgressBar progressBar;
    protected LinearLayout list_empty;
    RecyclerView listviewFollow;
    FrameLayout layoutSearchbar;
    TextView suggestionText;

    private AppService appService;
    private AppUserService appUserService;

    private Dialog dialog;

    /**
     * mAthletes holds the whole race list from getAthletes and is the data every search scans;
     * featuredAthletes is the suggestion list derived from it and stays null until the first load
     * succeeds.
     */
    private ArrayList<DataAthlete> mAthletes, featuredAthletes;
    /**
     * Shared with the adapter at construction, so it is cleared and refilled in place rather than
     * replaced, which keeps the adapter's reference pointing at current data.
     */
    private ArrayList<String> followingAthletesIds;
    private SearchAthletesAdapter searchAthletesAdapter;
    /**
     * Cap on how many athletes are shown when there is nothing featured or the query is empty.
     */
    private static final int DEFAULT_LIST_SIZE = 100;
    private Picasso picasso;
    /**
     * Row views of the last clicked athlete, kept so onActivityResult can switch that row's follow
     * state when the detail screen returns.
     */
    private LinearLayout followLayoutOfClickedAthlete;
    private TextView followTextOfClickedAthlete;
    private ImageView followStarOfClickedAthlete;
    private String clickedAthleteId, wannaSeeAthleteId;
    /**
     * Search currently running, kept so a newer query can cancel it before starting its own.
     */
    private AsyncSearch asyncSearch;

    protected final int REQUEST_CODE_ACTION_BINDING = 135;
    protected final int REQUEST_CODE_ACTION_BINDING_DETAIL = 164;
    /**
     * Follow request held back while the action-binding screen is open; onRequestCodeActionBinding
     * runs it on RESULT_OK.
     */
    private Runnable onPreFollowPending;
    /**
     * When true, closeClicked just finishes this screen instead of restarting the map screen as a
     * new task.
     */
    boolean finishActivity;
    boolean fromFollowing;

    /**
     * Debounce state: the time of the latest edit and the wait before input_finish_checker acts on
     * the text.
     */
    long last_text_edit = 0;
    long delay = 500; // milliseconds after user stops typing
    Handler handler = new Handler();
    /**
     * Tracks whether the search field is in its large or small state so each transition runs only
     * once, when the text turns non-empty or empty.
     */
    private boolean isTopTextVisible = true;
    /**
     * True while the suggestion list is on screen; it selects which analytics event a click,
     * follow or unfollow sends.
     */
    private boolean showingSuggested = false;

    /**
     * Requires featuredAthletes to be non-null. The suggestion header and the empty view are
     * mutually exclusive: an empty suggestion list shows list_empty instead.
     */
    void setAdapterSuggestions() {
        showingSuggested = true;
        setAdapterAthletes(featuredAthletes);
        suggestionText.setVisibility(featuredAthletes.size() > 0 ? View.VISIBLE : View.GONE);
        list_empty.setVisibility(featuredAthletes.size() > 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Injects dependencies, builds the Picasso instance later released in onDestroy, and starts
     * the initial load with the progress dialog.
     */
    void init()
    {
        ViewCommonsApp.getInstance().getAppComponent().inject(this);

        picasso = new Picasso.Builder(this).downloader(new OkHttp3Downloader(this)).build();

        followingAthletesIds = new ArrayList<>();
        getFollowingAthletes(true);

        // Each keystroke cancels the pending check in onTextChanged and reposts it in
        // afterTextChanged, so only a pause of delay ms after the last edit reaches
        // input_finish_checker.
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                handler.removeCallbacks(input_finish_checker);
            }

            @Override
            public void afterTextChanged(final Editable s) {
                last_text_edit = System.currentTimeMillis();
                handler.postDelayed(input_finish_checker, delay);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        });
        searchText.setOnFocusChangeListener((view, b) -> {
            Log.e("EEE", "FOCUS? " + b);
        });
    }

    /**
     * Refreshes the followed ids from the stored subscription. With getAthletes true it also shows
     * a progress dialog and then loads the full athlete list; with false it only updates
     * followingAthletesIds. With no subscription id stored nobody is followed, and only the
     * athletes are loaded.
     */
    private void getFollowingAthletes(final boolean getAthletes) {
        if (getAthletes) {
            dialog = CustomDialog.showDialogTransparent(new ProgressDialogSimple(ActivitySearchAndFollowAthletes.this), this);
        }
        // Injects again from the ViewLiveApp component before myPrefs is read.
        ViewLiveApp.getInstance().getAppComponent().inject(this);
        if (!myPrefs.subscriptionId().get().isEmpty()){
            subscriptionService.getSubscription(GlobalVariables.race, GlobalVariables.event, myPrefs.subscriptionId().get(), new DefaultCallback<SubscriptionResponse>() {
                @Override
                public void onSuccess(final SubscriptionResponse response) {
                    // The callback may arrive after the screen is gone; the list is only touched
                    // on the UI thread while the activity is alive.
                    if (!isDestroyed()){
                        runOnUiThread(() -> {
                            followingAthletesIds.clear();
                            followingAthletesIds.addAll(subscriptionService.createArrayOfFollowingIds(response.getData()));
                            if (getAthletes) getAthletes();
                        });
                    }
                }

                @Override
                public void onFailure(final String error, int code) {
                    // A failed subscription lookup on the initial load still loads athletes, with
                    // no ids followed; on a refresh only the dialog is dismissed.
                    if (getAthletes) getAthletes();
                    else showError(error);
                }
            });
        } else if (getAthletes) {
            getAthletes();
        }
    }

    /**
     * Only dismisses the progress dialog; the error text is not displayed.
     */
    private void showError(final String error) {
        if (!isDestroyed()) {
            runOnUiThread(() -> dialog.dismiss());
        }
    }

    private void getAthletes() {
        athleteService.getAthletes(GlobalVariables.race, new DefaultCallback<AthletesResponse>() {
            @Override
            public void onSuccess(AthletesResponse athletesResponse) {
                // Stored before hopping to the UI thread; getFeaturedAthletes reads it there.
                mAthletes = athletesResponse.getData();
                runOnUiThread(() -> getFeaturedAthletes());
            }

            @Override
            public void onFailure(final String error, int code) {
                runOnUiThread(() -> showError(error));
            }
        });
    }

    /**
     * Example: 3 featured athletes give those 3 suggestions; with none featured, 250 athletes give
     * the first 100, and 40 give all 40.
     */
    private void getFeaturedAthletes() {
        featuredAthletes = new ArrayList<>();
        for (int i = 0; i < mAthletes.size(); i++){
            if (mAthletes.get(i).isFeatured()) featuredAthletes.add(mAthletes.get(i));
        }
        if (featuredAthletes.size() == 0){
            for (int i = 0; i < DEFAULT_LIST_SIZE; i++) { //No featured athletes: take at most the first 100
                if (i >= mAthletes.size()) break;
                else featuredAthletes.add(mAthletes.get(i));
            }
        }
        setAdapterSuggestions();
        // Text typed before the list arrived was searched against a null list and produced
        // nothing, so the search is rerun now that mAthletes is filled.
        if(searchText.getText().length() > 0) {
            input_finish_checker.run();
        }
    }

    /**
     * Posted delay ms after an edit, it acts only if at least delay - 250 ms have passed since
     * last_text_edit. Example: an edit at t=1000 posts for t=1500, and 1500 > 1250 passes. A
     * direct call from getFeaturedAthletes passes too unless an edit came within 250 ms.
     */
    private Runnable input_finish_checker = new Runnable() {
        @Override
        public void run() {
            if (System.currentTimeMillis() > (last_text_edit + delay - 250)) {
                if(searchText.getText().length() != 0) {
                    // Switches the field to its small state only on the first non-empty text and
                    // shows the clear button.
                    if (isTopTextVisible){
                        clear.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        doSmallerSearchTextAnimation();
                    }
                    makeSearch(searchText.getText().toString());
                    dissapearTopText();
                } else{
                    if (!isTopTextVisible) {
                        clear.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        doBiggerSearchTextAnimation();
                    }
                    // Guards the case where the field is emptied before the first athlete load has
                    // built the suggestions.
                    if (featuredAthletes != null) {
                        setAdapterSuggestions();
                    }
                    listviewFollow.scrollTo(0, 0);
                    appearTopText();
                }
            }
        }
    };

    private void doSmallerSearchTextAnimation() {
        isTopTextVisible = false;
    }

    private void doBiggerSearchTextAnimation() {
        isTopTextVisible = true;
    }

    /**
     * Emptying the text fires the watcher, which restores the suggestions after the debounce
     * delay.
     */
    void clearClicked() {
        if (!searchText.getText().toString().isEmpty()) {
            searchText.setText("");
            list_empty.setVisibility(View.GONE);
        }
    }

    /**
     * cancel(true) routes the old task to onCancelled instead of onPostExecute, so only the newest
     * query replaces the list. The task captures the current mAthletes reference.
     */
    private void makeSearch(String s) {
        if (asyncSearch != null) {
            asyncSearch.cancel(true);
        }
        asyncSearch = new AsyncSearch(mAthletes, this);
        asyncSearch.execute(s);
    }

    private void appearTopText() {
    }

    private void dissapearTopText() {
    }

    /**
     * Static with a weak reference, so a running search does not keep a closed activity alive;
     * every UI callback checks that the activity still exists.
     */
    private static class AsyncSearch extends AsyncTask<String, Void, ArrayList<DataAthlete>> {
        private ArrayList<DataAthlete> mAthletes;

        private WeakReference<ActivitySearchAndFollowAthletes> mActivity;

        public AsyncSearch(ArrayList<DataAthlete> mAthletes, ActivitySearchAndFollowAthletes activity) {
            this.mAthletes = mAthletes;
            mActivity = new WeakReference<>(activity);
        }

        @Override
        protected ArrayList<DataAthlete> doInBackground(String... params) {
            // Query and names are lowercased with accents stripped, so accented and plain
            // spellings compare equal.
            String s = StringUtils.stripAccents(params[0].toLowerCase());
            ArrayList<DataAthlete> result = new ArrayList<>();
            // Only a completely empty query reaches the else branch; whitespace-only text is
            // handled here and trimmed in the pattern.
            if (s.length() > 0) {

                ArrayList<DataAthlete> temporalResults = new ArrayList<>();
                try {
                    // Matches the query as whole words: spaces become .* and the match must start
                    // after non-word characters or at the start, and end before non-word
                    // characters or at the end. Example: query "ana" matches "maria ana lopez"
                    // here, while "an" does not match "juan perez" and falls to the substring
                    // checks below.
                    Pattern pattern = Pattern.compile("(\\W+|\\A)(" + s.trim().replace(" ", ".*") + ")(\\W+|\\z)");
                    if (mAthletes != null) {
                        for (DataAthlete a : mAthletes) {
                            // Each athlete is tested against full name, then dorsal, then club,
                            // and is added at most once because the checks form one else-if chain.
                            String nombre = StringUtils.stripAccents(a.composeFullName()).toLowerCase();
                            //BUSCAR COMIENZO DE LA PALABRA O ESPACIO O PENDIENTES
                            if (pattern.matcher(nombre).find()) {
                                result.add(a);
                            } else if (a.getDorsal() != null && pattern.matcher(a.getDorsal().toLowerCase()).find()) {
                                result.add(a);
                            } else if (a.getClub() != null && pattern.matcher(a.getClub().toLowerCase()).find()) {
                                result.add(a);
                                //SI NO ENCUENTRA POR COMIENZO DE PALABRA O ESPACIO, BUSCAR ENTERO
                            } else if (nombre.toLowerCase().contains(s)) {
                                temporalResults.add(a);
                            } else if (a.getDorsal() != null && a.getDorsal().contains(s)) {
                                temporalResults.add(a);
                            } else if (a.getClub() != null && a.getClub().toLowerCase().contains(s)) {
                                temporalResults.add(a);
                            }
                        }
                    }
                } catch (Exception ignored) {
                }
                // Appended last, so the result lists whole-word matches first and substring
                // matches after them, each in list order.
                result.addAll(temporalResults);
            } else {
                if (mAthletes != null) {
                    // An empty query returns at most the first DEFAULT_LIST_SIZE athletes.
                    for (int i = 0; i < DEFAULT_LIST_SIZE; i++) { //Take at most the first 100
                        if (i >= mAthletes.size()) break;
                        else result.add(mAthletes.get(i));
                    }
                }
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            if (mActivity.get() != null) {
                mActivity.get().list_empty.setVisibility(View.GONE);
                mActivity.get().suggestionText.setVisibility(View.GONE);
                mActivity.get().progressBar.setVisibility(View.VISIBLE);
                mActivity.get().clear.setVisibility(View.GONE);
            }
        }

        @Override
        protected void onPostExecute(ArrayList<DataAthlete> dataAthletes) {
            if (mActivity.get() != null) {
                mActivity.get().setAdapterAthletes(dataAthletes);
                mActivity.get().showingSuggested = false;
                if (dataAthletes != null) {
                    // A non-empty result hides list_empty; an empty one shows it.
                    onEnd(dataAthletes.size() > 0);
                }
            }
        }

        @Override
        protected void onCancelled() {
            onEnd(false);
            super.onCancelled();
        }

        private void onEnd(boolean withFocus) {
            if (mActivity.get() != null) {
                mActivity.get().suggestionText.setVisibility(View.GONE);
                mActivity.get().progressBar.setVisibility(View.GONE);
                mActivity.get().list_empty.setVisibility(withFocus ? View.GONE : View.VISIBLE);
                // The clear button reappears only while the field still holds text.
                mActivity.get().clear.setVisibility(mActivity.get().searchText.getText().length() > 0 ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * The first call builds the layout manager, animator, divider and adapter with its listener;
     * later calls only swap the data. Both paths scroll to the top and close the progress dialog,
     * which is where the initial load's dialog closes on success.
     */
    private void setAdapterAthletes(ArrayList<DataAthlete> dataAthletes) {
        listviewFollow.scrollTo(0,0);
        if (searchAthletesAdapter == null) {
            RecyclerView.LayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
            listviewFollow.setLayoutManager(mLinearLayoutManager);
            listviewFollow.setItemAnimator(new DefaultItemAnimator());
            try{
                DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
                Drawable myDrawable = ContextCompat.getDrawable(this, R.drawable.vl_following_divider);
                if (myDrawable != null) {
                    divider.setDrawable(myDrawable);
                    listviewFollow.addItemDecoration(divider);
                }
            } catch (Exception e) {
                Log.e(ActivitySearchAndFollowAthletes.class.toString(), "Something went wrong.");
            }
            searchAthletesAdapter = new SearchAthletesAdapter(dataAthletes, this, athleteService, subscriptionService, myPrefs, followingAthletesIds, picasso, smAthleteService, analyticsService);
            searchAthletesAdapter.setOnAdapterListener(new SearchAthletesAdapter.OnAdapterListener() {
                @Override
                public void onItemClicked(String userId, int position, LinearLayout follow, TextView followText, ImageView followStar) {
                    followLayoutOfClickedAthlete = follow;
                    followTextOfClickedAthlete = followText;
                    followStarOfClickedAthlete = followStar;
                    goToAthleteDetail(userId, position, follow, followText);
                    if (showingSuggested) {
                        analyticsService.eventBuscarInfoAthlete();
                    } else {
                        try {
                            // Looked up by id in the adapter's current data; a missing athlete
                            // just skips the event.
                            DataAthlete a = searchAthletesAdapter.getAthleteById(userId);
                            if (a != null)
                                analyticsService.eventBuscarAthlete(a.composeFullName());
                        } catch (Exception ignored) { }
                    }
                }


                @Override
                public void onPreFollow(String userId, Runnable runPeticionFollow) {
                    // The follow runs at once when no action binding is required. Otherwise it is
                    // parked in onPreFollowPending and the binding screen opens with
                    // REQUEST_CODE_ACTION_BINDING.
                    appService.havePermission(GlobalVariables.race, getString(R.string.display_language), "athlete_follow", new UnifiedDefaultCallback<CVActionBinding>() {
                        @Override
                        public void onResult(boolean success, CVActionBinding action, String errorMessage, int errorCode) {
                            if (action == null) {
                                runPeticionFollow.run();
                            } else {
                                onPreFollowPending = runPeticionFollow;
                                ActivityActionBinding_.intent(ActivitySearchAndFollowAthletes.this).actionBinding(action).raceSlug(GlobalVariables.race).token(analyticsService.getToken()).actionTarget("athlete_follow").startForResult(REQUEST_CODE_ACTION_BINDING);
                            }
                        }
                    });
                }

                @Override
                public void onFollow(String userId) {
                    if (showingSuggested){
                        analyticsService.eventBuscarSuggestedFollow();
                    }else{
                        analyticsService.eventBuscarFollow();
                    }
                    DataAthlete a = searchAthletesAdapter.getAthleteById(userId);
                    if (a != null) analyticsService.eventFollowAthlete(a.composeFullName());
                    // Re-reads the followed ids from the subscription without reloading athletes;
                    // the keyboard is hidden afterward.
                    getFollowingAthletes(false);
                    InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (im != null) {
                        im.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
                    }
                }

                @Override
                public void onUnfollow(String userId) {
                    if (showingSuggested) {
                        analyticsService.eventBuscarSuggestedUnfollow();
                    } else {
                        analyticsService.eventBuscarSearchUnfollow();
                    }
                    getFollowingAthletes(false);
                }
            });
            listviewFollow.setAdapter(searchAthletesAdapter);
        } else {
            listviewFollow.setVisibility(View.VISIBLE);
            searchAthletesAdapter.setAthletes(dataAthletes);
        }
        listviewFollow.scheduleLayoutAnimation();
        try{
            if (dialog != null) dialog.dismiss();
        }catch (Exception ignored){}
    }

    /**
     * Same permission flow as follow, for "athlete_detail": with no binding the detail opens at
     * once, otherwise the id waits in wannaSeeAthleteId.
     */
    private void goToAthleteDetail(final String userId, final int position, final LinearLayout follow, final TextView followText) {
        appService.havePermission(GlobalVariables.race, getString(R.string.display_language), "athlete_detail", new UnifiedDefaultCallback<CVActionBinding>() {
            @Override
            public void onResult(boolean success, CVActionBinding action, String errorMessage, int errorCode) {
                if (action == null) {
                    goToAthleteDetailAux(userId);
                } else {
                    wannaSeeAthleteId = userId;
                    ActivityActionBinding_.intent(ActivitySearchAndFollowAthletes.this).actionBinding(action).raceSlug(GlobalVariables.race).token(analyticsService.getToken()).actionTarget("athlete_detail").startForResult(REQUEST_CODE_ACTION_BINDING_DETAIL);
                }
            }
        });
    }

    /**
     * Opens the deferred detail only when the binding screen returned RESULT_OK.
     */
    protected void onRequestActionBindingDetail(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            goToAthleteDetailAux(wannaSeeAthleteId);
        }
    }

    private void goToAthleteDetailAux(final String userId) {
        Intent intent = new Intent(ActivitySearchAndFollowAthletes.this, ActivityAthleteDetail_.class);
        intent.putExtra("userId", userId);
        // Request code 1 pairs with onActivityResult, where result 1 marks the athlete followed
        // and result 2 unfollowed.
        startActivityForResult(intent, 1);
        clickedAthleteId = userId;
    }

    void closeClicked() {
        if (!finishActivity){
            Intent i = new Intent(this, ActivityMap_.class);
            // NEW_TASK with CLEAR_TASK replaces the whole task with the map screen, so back does
            // not return here.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        analyticsService.screenLiveSearch(this);
    }

    @Override
    protected void onPause() {
        if (handler != null){
            // Drops any pending debounce check so a search does not fire while the screen is
            // paused.
            handler.removeCallbacksAndMessages(null);
        }
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Example: the detail screen returns 1 after a follow; the row is switched to followed and
        // the id is added once, with the contains check preventing duplicates.
        if (requestCode == 1 && resultCode == 1){
            if (searchAthletesAdapter != null){
                searchAthletesAdapter.enableFollow(followLayoutOfClickedAthlete, followTextOfClickedAthlete, followStarOfClickedAthlete);
            }
            if (!followingAthletesIds.contains(clickedAthleteId)){
                followingAthletesIds.add(clickedAthleteId);
            }
        } else if (requestCode == 1 && resultCode == 2){
            if (searchAthletesAdapter != null){
                searchAthletesAdapter.disableFollow(followLayoutOfClickedAthlete, followTextOfClickedAthlete, followStarOfClickedAthlete);
            }
            if (followingAthletesIds.contains(clickedAthleteId)){
                // Removes by index so the String id is removed by equality.
                followingAthletesIds.remove(followingAthletesIds.indexOf(clickedAthleteId));
            }
        }
        if (requestCode == 1 && searchAthletesAdapter != null) searchAthletesAdapter.notifyDataSetChanged();
        // For every result, followed ids are resynced from the subscription, overriding local
        // edits if they differ.
        getFollowingAthletes(false);
    }

    @Override
    protected void onDestroy() {
        // Releases the Picasso instance built in init.
        if (picasso != null)picasso.shutdown();
        super.onDestroy();
    }

    @Override
    public void setAppService(AppService appService) {
        // appService is null until this is called; both permission checks use it.
        this.appService = appService;
    }
    @Override
    public void setAppUserService(AppUserService appUserService) {
        this.appUserService = appUserService;
    }

    /**
     * Resumes the follow parked by onPreFollow once the binding screen returned RESULT_OK.
     */
    protected void onRequestCodeActionBinding(int resultCode) {
        if (resultCode == RESULT_OK) {
            onPreFollowPending.run();
        }
    }
}
