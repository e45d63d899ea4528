/*
 * Shows interval statistics for one event as a sorted list of rows. Once the views are set, init
 * injects the services and wires the list adapter, then asks rankingService for the event's
 * summaries and keeps the "Pyramid" ones. The first kept summary's id goes into filterSelected,
 * and loadData fetches that summary, sorts its rows and hands them to the adapter. A shared
 * Handler spaces out the UI steps: it fades out the preview image before the list appears, and on
 * back it shows the preview again before leaving.
 */
package com.allefen.view_rankings.view;

import android.os.Handler;
import android.transition.AutoTransition;
import android.transition.TransitionManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.model.ranking.RankingResponse;
import com.allefen.core_sportmaniacs.model.ranking.Summary;
import com.allefen.core_sportmaniacs.service.ranking.RankingService;
import com.allefen.view_rankings.R;
import com.allefen.view_rankings.ViewRankingsApp;
import com.allefen.view_rankings.adapter.IntervalsRowAdapter;
import com.allefen.view_rankings.service.AnalyticsService;
import com.allefen.view_rankings.util.ColorUtils;
import com.allefen.view_rankings.util.DisplayUtils;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;

public class ActivityStatsIntervals extends AppCompatActivity {

    /**
     * Compared without regard to case against each summary's type in getAvailableIntervals;
     * summaries of any other type are dropped.
     */
    private static final String CHART_TYPE = "Pyramid";

    protected String event;
    private IntervalsRowAdapter adapter;
    /**
     * The global layout listener fires on every layout pass, so this flag keeps the list's top
     * margin from being set more than once.
     */
    private boolean listFixed = false;

    private Handler handler;
    /**
     * Id of the summary that loadData fetches. It stays empty until the first matching summary
     * arrives in init.
     */
    private String filterSelected = "";

    @Inject
    protected AnalyticsService analyticsService;
    @Inject
    protected RankingService rankingService;

    protected FrameLayout close;
    protected LinearLayout linearLayoutTwo;
    protected ImageView imageViewPreview;
    protected TextView textViewSelection;
    protected RecyclerView recyclerViewData;
    protected ProgressBar progressBar;

    /**
     * The view fields must already be assigned, because this configures recyclerViewData and adds
     * a listener on close. Injection comes first so that rankingService is set before
     * getAvailableIntervals uses it.
     */
    protected void init() {
        ViewRankingsApp.getInstance().getAppComponent().inject(this);

        handler = new Handler();
        int[] colours = ColorUtils.genericChartColours();
        adapter = new IntervalsRowAdapter(this, colours[0], colours[1]);
        recyclerViewData.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewData.setAdapter(adapter);
        fixPadding();

        getAvailableIntervals(new DefaultCallback<List<Summary>>() {
            @Override
            public void onSuccess(List<Summary> entity) {
                // An empty list, meaning no summary of the chart type, is handled like a failure:
                // a toast is shown and the activity finishes.
                if (entity != null && entity.size() != 0) {
                    filterSelected = entity.get(0).getId();
                    loadData();
                } else {
                    onFailure(null, 0);
                }
            }

            @Override
            public void onFailure(String error, int responseCode) {
                showError(R.string.error_occurred, true);
            }
        });
    }

    // Places the selection label and the list below the close button's top padding.
    private void fixPadding() {
        // The listener is never removed, so the label's margin is recomputed from close's top
        // padding plus 5 dp on every layout.
        close.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            ((FrameLayout.LayoutParams) textViewSelection.getLayoutParams()).topMargin = (int) (close.getPaddingTop() + DisplayUtils.dpToPx(this, 5));

            if (!listFixed) {
                listFixed = true;
                ((FrameLayout.LayoutParams) recyclerViewData.getLayoutParams()).topMargin = (int) (close.getPaddingTop()
                        + textViewSelection.getHeight() + DisplayUtils.dpToPx(this, 10));
            }
        });
    }

    protected void setTextViewSelection(Summary data) {
        if (textViewSelection != null) {
            textViewSelection.setText(data.getName());
        }
    }

    protected void hideProgressBar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    protected void showError(int errorMessageResId, boolean finish) {
        // Callbacks can arrive after the activity is leaving, so the toast and the finish are
        // skipped in that case.
        if (!isFinishing() && !isDestroyed()) {
            Toast.makeText(this, errorMessageResId, Toast.LENGTH_SHORT).show();
            if (finish) {
                finish();
            }
        }
    }

    protected void closeClicked() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        analyticsService.eventClose(getClass().getSimpleName());

        // The list is hidden and the preview shown again over 125 ms. The real back action is
        // posted 150 ms later so the transition can finish first.
        TransitionManager.beginDelayedTransition((ViewGroup) imageViewPreview.getParent(), new AutoTransition().setDuration(125));
        recyclerViewData.setVisibility(View.GONE);
        imageViewPreview.setVisibility(View.VISIBLE);

        if (handler != null) {
            handler.postDelayed(() -> {
                try {
                    super.onBackPressed();
                } catch (Exception ignored) {
                }
            }, 150);
        } else {
            // The handler is null only when init has not run, so the activity goes back at once.
            super.onBackPressed();
        }
    }

    /**
     * A null, not-ok or summary-less response is reported as a failure with a null error and code
     * 0. Otherwise the filtered list is passed on, and it may be empty.
     */
    private void getAvailableIntervals(DefaultCallback<List<Summary>> callback) {
        rankingService.get(event, getString(R.string.vr_lang),
                new DefaultCallback<RankingResponse>() {

                    @Override
                    public void onSuccess(RankingResponse entity) {
                        if (entity != null && entity.isOk() && entity.getData().getSummary() != null) {
                            List<Summary> list = new LinkedList<>();

                            for (Summary summary : entity.getData().getSummary()) {
                                if (CHART_TYPE.equalsIgnoreCase(summary.getType())) {
                                    list.add(summary);
                                }
                            }
                            callback.onSuccess(list);

                        } else {
                            onFailure(null, 0);
                        }
                    }

                    @Override
                    public void onFailure(String error, int statusCode) {
                        callback.onFailure(error, statusCode);
                    }
                });
    }

    /**
     * On success the steps run in order: label, sort, populate, analytics. Sorting must come
     * before populating because the adapter receives this same Summary object.
     */
    private void loadData() {
        progressBar.setVisibility(View.VISIBLE);
        rankingService.getSummaryById(event, getString(R.string.vr_lang), filterSelected,
                new DefaultCallback<Summary>() {

                    @Override
                    public void onSuccess(Summary entity) {
                        setTextViewSelection(entity);

                        sortData(entity);
                        populateData(entity);
                        hideProgressBar();
                        analyticsService.statisticsIntervals();
                    }

                    @Override
                    public void onFailure(String error, int statusCode) {
                        hideProgressBar();
                        showError(R.string.error_occurred, false);
                    }
                });
    }

    // Sorts rows by their first column, descending.
    private void sortData(Summary data) {
        // Sorts the row list in place. A row whose first cell can't be read compares as equal. The
        // order is by string, descending, so "9" comes before "10".
        Collections.sort(data.getData().getRows(), (row1, row2) -> {
            String field1;
            String field2;
            try {
                field1 = row1.get(0);
                field2 = row2.get(0);
            } catch (Exception e) {
                return 0;
            }

            return field2.compareTo(field1);
        });
    }

    protected void populateData(Summary data) {
        boolean animate = false;

        // Preview still visible means this is the first load. The preview is hidden at 500 ms and
        // the rows are set at 600 ms, so the list follows the fade.
        if (imageViewPreview.getVisibility() != View.GONE) {
            animate = true;
            handler.postDelayed(() -> {
                TransitionManager.beginDelayedTransition((ViewGroup) imageViewPreview.getParent());
                imageViewPreview.setVisibility(View.GONE);
            }, 500);
        }
        if (progressBar.getVisibility() != View.GONE) {
            progressBar.setVisibility(View.GONE);
        }

        if (animate) {
            handler.postDelayed(() -> populateRows(data), 600);
        } else {
            // On later loads the preview is already gone, so the rows are set at once.
            populateRows(data);
        }
    }

    private void populateRows(Summary data) {
        adapter.setData(data);

        // The list is revealed 100 ms after its data is set, and only if it is currently hidden.
        if (recyclerViewData.getVisibility() != View.VISIBLE) {
            handler.postDelayed(() -> recyclerViewData.setVisibility(View.VISIBLE), 100);
        }
    }
}
