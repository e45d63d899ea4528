/*
 * Shows up to three statistics sections for an event (participants, averages, intervals), hides
 * the sections the ranking data has no summary for, and opens a detail screen with a
 * shared-element transition when one is tapped. init runs after the views are bound: it injects
 * the services, asks getAvailableSummary about three summary types and reports the screen to
 * analytics. getAvailableSummary fetches the ranking for the event and turns its summary list into
 * one flag per requested type, and the callback maps those flags onto the sections. The event and
 * raceSlug arguments feed both the fetch and the intents.
 */
package com.allefen.view_rankings.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.EmptyDefaultCallback;
import com.allefen.core_sportmaniacs.model.ranking.RankingResponse;
import com.allefen.core_sportmaniacs.model.ranking.Summary;
import com.allefen.core_sportmaniacs.service.ranking.RankingService;
import com.allefen.view_rankings.R;
import com.allefen.view_rankings.ViewRankingsApp;
import com.allefen.view_rankings.service.AnalyticsService;
import com.allefen.view_rankings.view.ActivityStatsAverages_;
import com.allefen.view_rankings.view.ActivityStatsIntervals_;
import com.allefen.view_rankings.view.ActivityStatsParticipants_;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

public class StatisticsFragment extends Fragment {
    /**
     * Both services are set by the app component in init, so they stay null until init has run.
     */
    @Inject
    protected RankingService rankingService;
    @Inject
    protected AnalyticsService analyticsService;

    @ViewById
    protected ImageView imageViewParticipants;
    @ViewById
    protected ImageView imageViewAverages;
    @ViewById
    protected ImageView imageViewIntervals;
    @ViewById
    protected FrameLayout frameLayoutParticipants;
    @ViewById
    protected FrameLayout frameLayoutAverages;
    @ViewById
    protected FrameLayout frameLayoutIntervals;
    @ViewById
    protected View viewShadowParticipants;
    @ViewById
    protected View viewShadowAverages;
    @ViewById
    protected View viewShadowIntervals;
    /**
     * Fragment arguments. event selects the ranking to fetch and is passed to every detail screen;
     * raceSlug goes only to the averages screen.
     */
    @FragmentArg
    protected String event;
    @FragmentArg
    protected String raceSlug;

    @AfterViews
    protected void init() {
        // Injection must come before getAvailableSummary and the analytics call, because both use
        // injected services. It runs again each time the view is recreated.
        ViewRankingsApp.getInstance().getAppComponent().inject(this);
        // Flag i answers types[i], so entity[0], entity[1] and entity[2] control participants,
        // averages and intervals. Boolean.FALSE.equals hides a section only on an explicit false.
        // Only onSuccess is overridden, so on failure this code hides no section.
        getAvailableSummary(new String[]{"PieChart", "BarChart", "Pyramid"}, new EmptyDefaultCallback<Boolean[]>() {
            @Override
            public void onSuccess(Boolean[] entity) {
                if (Boolean.FALSE.equals(entity[0])) {
                    setViewVisibility(frameLayoutParticipants, false);
                    setViewVisibility(viewShadowParticipants, false);
                }
                if (Boolean.FALSE.equals(entity[1])) {
                    setViewVisibility(frameLayoutAverages, false);
                    setViewVisibility(viewShadowAverages, false);
                }
                if (Boolean.FALSE.equals(entity[2])) {
                    setViewVisibility(frameLayoutIntervals, false);
                    setViewVisibility(viewShadowIntervals, false);
                }
            }
        });

        analyticsService.screenRankingStatistics(getActivity());
    }

    @Background
    protected void getAvailableSummary(final String[] types, final DefaultCallback<Boolean[]> callback) {
        // The language string from resources is sent along with the event id. The result arrives
        // through the callback, which this method neither waits for nor returns.
        rankingService.get(event, getString(R.string.vr_lang), new DefaultCallback<RankingResponse>() {
            @Override
            public void onSuccess(RankingResponse entity) {
                // A null response, a response that is not ok, or a missing summary list all become
                // onFailure(null, 0), which forwards to the caller's callback.
                if (entity != null && entity.isOk() && entity.getData().getSummary() != null) {
                    // Every flag starts false and turns true when some summary's type equals the
                    // matching name, ignoring case. For example, types PieChart, BarChart and
                    // Pyramid with summaries of type barchart and Other give false, true, false.
                    // An empty summary list gives all false.
                    Boolean[] available = new Boolean[types.length];
                    for (int i = 0; i < available.length; i++) {
                        available[i] = false;
                    }

                    for (Summary summary : entity.getData().getSummary()) {
                        for (int i = 0; i < types.length; i++) {
                            if (types[i].equalsIgnoreCase(summary.getType())) {
                                available[i] = true;
                                // Stops at the first matching name. A repeated summary type only
                                // sets the same flag again.
                                break;
                            }
                        }
                    }

                    callback.onSuccess(available);
                } else {
                    onFailure(null, 0);
                }
            }

            @Override
            public void onFailure(String error, int code) {
                callback.onFailure(error, code);
            }
        });
    }

    @Click
    protected void viewParticipantsClicked() {
        // The tapped image is shared with the new activity under the transition name
        // imageViewParticipants. The target screen must use that name for the animation to
        // connect.
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                getActivity(), imageViewParticipants, "imageViewParticipants");
        Intent intent = new Intent(getActivity(), ActivityStatsParticipants_.class);
        intent.putExtra("event", event);
        startActivity(intent, options.toBundle());
    }

    @Click
    protected void viewAveragesClicked() {
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                getActivity(), imageViewAverages, "imageViewAverages");
        Intent intent = new Intent(getActivity(), ActivityStatsAverages_.class);
        intent.putExtra("event", event);
        // Only the averages screen also receives raceSlug. The extras use the keys event and
        // raceSlug.
        intent.putExtra("raceSlug", raceSlug);
        startActivity(intent, options.toBundle());
    }

    @Click
    protected void viewIntervalsClicked() {
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                getActivity(), imageViewIntervals, "imageViewIntervals");
        Intent intent = new Intent(getActivity(), ActivityStatsIntervals_.class);
        intent.putExtra("event", event);
        startActivity(intent, options.toBundle());
    }

    /**
     * The answer comes on a network thread, so the change is posted to the view's thread.
     */
    protected void setViewVisibility(View view, boolean visible){
        view.post(() -> view.setVisibility(visible ? View.VISIBLE : View.GONE));
    }
}
