/*
 * Shows one club's ranking in an event: its place among the club averages and its athletes sorted
 * by official time. After the views are bound, init injects the services and sets up the list, and
 * when a club extra is present loadRanking fetches the event summary. filterAndPopulate then finds
 * the club by name, getAthletesByClub fetches every athlete and keeps the club's own, and populate
 * fills the views. Taps on a row or on follow first go through appService.havePermission, which
 * may start an action binding screen for a result. Each load failure shows a toast and closes the
 * screen.
 */
package com.allefen.view_rankings.view;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_commons.base.utils.DateUtil;
import com.allefen.core_proxy.model.race.CVActionBinding;
import com.allefen.core_sportmaniacs.model.athlete.Club;
import com.allefen.core_sportmaniacs.model.ranking.Ranking;
import com.allefen.core_sportmaniacs.model.ranking.RankingData;
import com.allefen.core_sportmaniacs.model.ranking.RankingResponse;
import com.allefen.core_sportmaniacs.service.athlete.AthleteService;
import com.allefen.core_sportmaniacs.service.ranking.RankingService;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.ioc.components.InjectableAppService;
import com.allefen.view_commons.ioc.components.InjectableAppUserService;
import com.allefen.view_commons.service.app.AppService;
import com.allefen.view_commons.view.ActivityActionBinding_;
import com.allefen.view_rankings.R;
import com.allefen.view_rankings.ViewRankingsApp;
import com.allefen.view_rankings.adapter.ClubAthleteAdapter;
import com.allefen.view_rankings.service.AnalyticsService;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.Collections;

import javax.inject.Inject;

@EActivity
public class ClubsActivity extends AppCompatActivity implements InjectableAppUserService, InjectableAppService {

    @Inject
    protected AthleteService athleteService;
    @Inject
    protected RankingService rankingService;

    @Inject
    protected AnalyticsService analyticsService;
    /**
     * Handed in through setAppService. canSeeAthlete and canFollow call it, so it must be set
     * before any row is tapped.
     */
    private AppService appService;
    private AppUserService appUserService;
    /**
     * The ranking tapped while the athlete_detail binding screen is open.
     * onRequestActionBindingDetail reads it back once that screen returns RESULT_OK.
     */
    private Ranking rankingWannaSee;

    /**
     * The follow continuation held while the athlete_follow binding screen is open.
     * onRequestActionBinding runs it on RESULT_OK.
     */
    private Runnable canFollowComplete;
    protected final int REQUEST_CODE_ACTION_BINDING = 110;
    protected final int REQUEST_CODE_ACTION_BINDING_DETAIL = 62;

    @ViewById
    protected RecyclerView clubsList;

    @ViewById
    protected TextView textViewSelection;

    @ViewById
    protected TextView clubPosition;
    @ViewById
    protected TextView athletesCount;
    @ViewById
    protected View list_empty;
    @ViewById
    protected AppBarLayout app_bar;
    @ViewById
    protected ProgressBar progressBar;
    @ViewById
    protected View toolbar_hider;

    @Extra
    protected String raceSlug;
    @Extra
    protected String event;
    /**
     * Only the club's name is used, both to find it among the averages and to match athletes. With
     * a null club nothing is loaded.
     */
    @Extra
    protected Club club;

    /**
     * Read once in init for the summary request. getAthletesByClub reads the same resource again
     * itself.
     */
    private String lang;

    @AfterViews
    protected void init() {
        // Both injections must come before anything below uses rankingService or analyticsService,
        // including the analytics call at the end of init.
        ViewRankingsApp.getInstance().getAppComponent().inject(this);
        ViewCommonsApp.getInstance().getAppComponent().inject(this);
        lang = getString(R.string.vr_lang);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        clubsList.setLayoutManager(mLayoutManager);
        clubsList.setItemAnimator(new DefaultItemAnimator());
        // The divider is only decoration. If the drawable is missing the list is shown without it,
        // and any exception is logged and ignored.
        try {
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
            Drawable divider = ContextCompat.getDrawable(this, R.drawable.vr_following_divider);
            if (divider != null) {
                dividerItemDecoration.setDrawable(divider);
                clubsList.addItemDecoration(dividerItemDecoration);
            }
        } catch (Exception e) {
            Log.e(SearchAndFollowActivity.class.toString(), "Something went wrong.");
        }
        // Without a club no request is made, and only the screen analytics event is sent.
        if (club != null) {
            textViewSelection.setText(club.getName());
            loadRanking();
        }
        analyticsService.screenRankingClub(this);
    }

    private void loadRanking() {
        // A null or not-ok response is routed into onFailure, so every failed path ends in
        // showError with goBack true, which closes the activity.
        rankingService.getSummary(event, lang,
                new DefaultCallback<RankingResponse>() {
                    @Override
                    public void onSuccess(RankingResponse rankingData) {
                        if (rankingData != null && rankingData.isOk()) {
                            filterAndPopulate(rankingData.getData());
                        } else {
                            onFailure(null, 0);
                        }
                    }

                    @Override
                    public void onFailure(String errorMessage, int responseCode) {
                        showError(R.string.vr_error_loading, true);
                    }
                });
    }

    /**
     * Linear search on the exact, case-sensitive name that returns the first match. A null list or
     * no match gives null. The loop variable hides the club field.
     */
    private Club filterClub(String name, ArrayList<Club> clubs) {
        if (clubs != null) {
            for (Club club: clubs) {
                if (name.equals(club.getName())) {
                    return club;
                }
            }
        }
        return null;
    }

    /**
     * Fetches the whole event's athlete list and filters it here, keeping rankings whose club
     * string equals the club's name and whose official time is not "00:00:00". For example, with A
     * (club X, 01:02:03), B (club X, 00:00:00) and C (club Y), club X yields [A]. A null list is
     * delivered as an empty success.
     */
    private void getAthletesByClub(Club club, DefaultCallback<ArrayList<Ranking>> callback) {
        rankingService.getAthletes(event, getString(R.string.vr_lang),
                new DefaultCallback<ArrayList<Ranking>>() {
                    @Override
                    public void onSuccess(ArrayList<Ranking> athletes) {
                        ArrayList<Ranking> athletesByClub = new ArrayList<>();
                        if (athletes != null) {
                            for (Ranking ranking: athletes) {
                                if (club.getName().equals(ranking.getClub()) && !"00:00:00".equals(ranking.getOfficialTime())) {
                                    athletesByClub.add(ranking);
                                }
                            }
                        }
                        callback.onSuccess(athletesByClub);
                    }

                    @Override
                    public void onFailure(String errorMessage, int responseCode) {
                        callback.onFailure(errorMessage, responseCode);
                    }
                });
    }

    private void filterAndPopulate(RankingData rankingData) {
        // Missing averages give a null club, which ends in the error toast and closes the screen.
        Club club = rankingData.getAverages() == null ? null
                : filterClub(this.club.getName(), rankingData.getAverages().getClubs());
        if (club == null) {
            showError(R.string.vr_error_loading, true);
        } else {
            getAthletesByClub(club,
                    new DefaultCallback<ArrayList<Ranking>>() {
                        @Override
                        public void onSuccess(ArrayList<Ranking> athletes) {
                            sortAthletes(athletes);
                            // The rank is the club's index in the averages list. The answer comes
                            // on a network thread; the views are filled on the UI thread.
                            int position = rankingData.getAverages().getClubs().indexOf(club);
                            runOnUiThread(() -> populate(club, position, athletes));
                        }

                        @Override
                        public void onFailure(String errorMessage, int responseCode) {
                            showError(R.string.vr_error_loading, true);
                        }
                    });
        }
    }

    /**
     * Sorts in place with DateUtil.compareTimes on the official time strings. Collections.sort is
     * stable, so athletes with equal times keep the server's order.
     */
    private void sortAthletes(ArrayList<Ranking> rankings) {
        Collections.sort(rankings, (lhs, rhs) -> DateUtil.compareTimes(lhs.getOfficialTime(), rhs.getOfficialTime()));
    }

    /**
     * Runs on the UI thread through runOnUiThread. The position is zero-based, so for clubs [X, Y,
     * Z] with Y selected, indexOf gives 1 and the screen shows "2".
     */
    protected void populate(Club club, int position, ArrayList<Ranking> athletes) {
        clubPosition.setText(String.valueOf(position + 1));
        // A null count leaves the text blank instead of showing a "found athletes" line.
        athletesCount.setText(club.getCount() == null ? "" : getString(R.string.vr_found_athletes, String.valueOf(club.getCount())));
        ClubAthleteAdapter adapter = new ClubAthleteAdapter(this, athletes, raceSlug, event, athleteService);
        // A row tap logs the athlete's club and then goes through the detail permission check. A
        // follow request passes the adapter's continuation to canFollow.
        adapter.setOnRankingClickedListener(new ClubAthleteAdapter.OnRankingClickedListener() {
            @Override
            public void onRankingClicked(Ranking ranking) {
                analyticsService.eventClubsRanking(ranking.getClub());
                canSeeAthlete(ranking);
            }

            @Override
            public void canFollowAthlete(Runnable onComplete) {
                ClubsActivity.this.canFollow(onComplete);
            }
        });
        clubsList.setAdapter(adapter);
        // An empty filtered list shows the empty view. The progress bar is hidden only here, after
        // a successful load.
        list_empty.setVisibility(athletes.size() == 0 ? View.VISIBLE : View.GONE);
        hideProgressBar();
    }

    /**
     * Asks for the athlete_detail action. A null binding means no extra step, so the detail opens
     * at once. Otherwise the ranking is kept and the binding screen is started with request code
     * 62. The success flag and message are not read.
     */
    private void canSeeAthlete(Ranking ranking) {
        appService.havePermission(raceSlug, getString(R.string.display_language), "athlete_detail", new UnifiedDefaultCallback<CVActionBinding>() {
            @Override
            public void onResult(boolean success, CVActionBinding cvActionBinding, String message, int responseCode) {
                if (cvActionBinding == null) {
                    canSeeAthleteAux(ranking);
                } else {
                    ClubsActivity.this.rankingWannaSee = ranking;
                    ActivityActionBinding_.intent(ClubsActivity.this).actionBinding(cvActionBinding).raceSlug(raceSlug).token(analyticsService.getToken()).actionTarget("athlete_detail").startForResult(REQUEST_CODE_ACTION_BINDING_DETAIL);
                }
            }
        });
    }

    @OnActivityResult(62)
    protected void onRequestActionBindingDetail(int resultCode, Intent data) {
        // Only RESULT_OK opens the stored ranking. Any other result leaves the tap without effect.
        switch (resultCode) {
            case RESULT_OK:
                canSeeAthleteAux(rankingWannaSee);
                break;
        }
    }

    private void canSeeAthleteAux(Ranking ranking) {
        // The detail screen is keyed by the ranking's dorsal, the event and the race slug.
        AthleteDetailActivity_.intent(this).dorsal(ranking.getDorsal()).event(event).race(raceSlug).start();
    }

    /**
     * Same flow as canSeeAthlete for the athlete_follow action. When a binding comes back, the
     * continuation is kept and request code 110 is used.
     */
    private void canFollow(Runnable onComplete) {
        appService.havePermission(raceSlug, getString(R.string.display_language), "athlete_follow", new UnifiedDefaultCallback<CVActionBinding>() {
            @Override
            public void onResult(boolean success, CVActionBinding cvActionBinding, String message, int responseCode) {
                if (cvActionBinding == null) {
                    onComplete.run();
                } else {
                    ClubsActivity.this.canFollowComplete = onComplete;
                    ActivityActionBinding_.intent(ClubsActivity.this).actionBinding(cvActionBinding).raceSlug(raceSlug).token(analyticsService.getToken()).actionTarget("athlete_follow").startForResult(REQUEST_CODE_ACTION_BINDING);
                }
            }
        });
    }

    @OnActivityResult(110)
    protected void onRequestActionBinding(int resultCode, Intent data) {
        // RESULT_OK runs the follow continuation stored by canFollow.
        switch (resultCode) {
            case RESULT_OK:
                canFollowComplete.run();
                break;
        }
    }

    @AfterViews
    protected void initAppBar() {
        // Fade in the toolbar cover as the app bar collapses
        app_bar.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> {
            // A range of 0 would divide by zero, so it is treated as 1.
            int scrollRange = appBarLayout.getTotalScrollRange();
            if (scrollRange == 0) scrollRange = 1;
            // For example, a range of 200 and an offset of -100 give a percent of 0.5 and an alpha
            // of 0.25. Fully collapsed at -200, the alpha is 1.
            float percent = (float) Math.abs(verticalOffset) / scrollRange;
            // Squaring keeps the cover faint through most of the collapse and darkens it near the
            // end.
            float alpha = (float) Math.pow(percent, 2);
            if (toolbar_hider != null) {
                toolbar_hider.setAlpha(alpha);
            }
        });
    }

    @UiThread
    protected void showError(@StringRes int error, boolean goBack) {
        if (!isDestroyed() && !isFinishing()) {
            Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
            if (goBack) {
                finish();
            }
        }
    }

    @UiThread
    protected void hideProgressBar() {
        if (!isDestroyed() && !isFinishing()) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Click
    protected void closeClicked() {
        // Logs the close with the simple name of the runtime class.
        analyticsService.eventClose(getClass().getSimpleName());
        finish();
    }

    /**
     * Receives the app service used by the permission checks.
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
