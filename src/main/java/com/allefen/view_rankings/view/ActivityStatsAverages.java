/*
 * Screen that shows one bar-chart averages summary of an event as a list of rows and lets the user
 * switch between the available summaries. init starts a chain: the event's summaries are fetched
 * and filtered to the bar-chart type, and the first id becomes filterSelected. loadData then
 * fetches that summary, loadCounts fetches per-club participant counts, and the rows are titled,
 * sorted and handed to the adapter. The adapter reads countParticipants for each row, so counts
 * are stored before rows are populated. The view fields and event must be assigned before init
 * runs, because it reads them at once.
 */
package com.allefen.view_rankings.view;

import android.os.Handler;
import android.transition.AutoTransition;
import android.transition.TransitionManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rey.material.app.BottomSheetDialog;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.model.athlete.Club;
import com.allefen.core_sportmaniacs.model.ranking.RankingResponse;
import com.allefen.core_sportmaniacs.model.ranking.Summary;
import com.allefen.core_sportmaniacs.service.ranking.RankingService;
import com.allefen.view_commons.adapter.BottomList;
import com.allefen.view_rankings.R;
import com.allefen.view_rankings.ViewRankingsApp;
import com.allefen.view_rankings.adapter.AveragesRowAdapter;
import com.allefen.view_rankings.model.ClubExt;
import com.allefen.view_rankings.service.AnalyticsService;
import com.allefen.view_rankings.util.ColorUtils;
import com.allefen.view_rankings.util.DisplayUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class ActivityStatsAverages extends AppCompatActivity {

    /**
     * Compared case-insensitively with each summary's type, so only bar-chart summaries are
     * offered.
     */
    private static final String CHART_TYPE = "BarChart";
    @Inject
    protected RankingService rankingService;
    @Inject
    protected AnalyticsService analyticsService;
    protected String event;
    protected String raceSlug;
    protected TextView textViewSelection;
    protected RecyclerView recyclerViewData;
    protected FrameLayout close;
    protected ProgressBar progressBar;
    protected ImageView imageViewPreview;
    private AveragesRowAdapter adapter;
    /**
     * Id of the summary on screen; empty until the first summaries arrive, and compared with
     * summary ids to skip reloading the same one.
     */
    private String filterSelected = "";
    /**
     * Stays null until the first counts response; replaced on every reload.
     */
    private Map<String, Integer> countParticipants;
    /**
     * Created in init; onBackPressed falls back to an immediate back if it is still null.
     */
    private Handler handler;
    /**
     * Ensures the list's top margin is set on the first layout pass only.
     */
    private boolean listFixed = false;

    protected void init() {
        // Injection must come first, because every step below uses rankingService or
        // analyticsService.
        ViewRankingsApp.getInstance().getAppComponent().inject(this);
        handler = new Handler();
        fixPadding();
        recyclerViewData.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AveragesRowAdapter(this) {
            @Override
            public int getParticipants(int i) {
                // Column 0 of a row holds the club name, which keys the counts map. It throws if
                // counts are not loaded yet; a club missing from them counts as 0.
                String club = (String) ActivityStatsAverages.this.adapter.getItem(i).get(0);
                Integer count = countParticipants.get(club);
                return count != null ? count : 0;
            }
        };
        // Rows open a club only while the club-average summary is shown. Column 0 holds the club
        // name; a lookup failure is ignored and nothing opens.
        adapter.setOnItemClickListener(position -> {
            analyticsService.eventStatsAveragesAdapter();
            if ("ClubAverage".equals(filterSelected)) {
                loadClub((String) adapter.getItem(position).get(0), new DefaultCallback<Club>() {
                    @Override
                    public void onSuccess(Club response) {
                        openClub(response);
                    }

                    @Override
                    public void onFailure(String errorMessage, int code) {
                        // do nothing
                    }
                });
            }
        });
        recyclerViewData.setAdapter(adapter);
        // The first bar-chart summary becomes the default selection.
        getAvailableAverages(new DefaultCallback<List<Summary>>() {
            @Override
            public void onSuccess(List<Summary> response) {
                if (response == null || response.size() == 0) {
                    // No bar-chart summary counts as a failure, which shows an error and closes
                    // the screen.
                    onFailure(null, 0);
                } else {
                    ActivityStatsAverages.this.filterSelected = response.get(0).getId();
                    ActivityStatsAverages.this.loadData();
                }
            }

            @Override
            public void onFailure(String errorMessage, int code) {
                ActivityStatsAverages.this.showError(R.string.error_occurred, true);
            }
        });
    }

    protected void openClub(Club club) {
        // Guards against starting an activity after this one is closing, since the club lookup
        // finishes asynchronously.
        if (!isDestroyed() && !isFinishing()) {
            ClubsActivity_.intent(this).event(event).raceSlug(raceSlug).club(club).start();
        }
    }

    /**
     * Fetches the event summary and scans its club averages for a name equal to combinedClub,
     * calling the callback once per match with the club wrapped in ClubExt together with the
     * event. A bad response, null averages or no match ends in onFailure.
     */
    private void loadClub(String combinedClub, DefaultCallback<Club> callback) {
        rankingService.getSummary(event, getString(R.string.vr_lang), new DefaultCallback<RankingResponse>() {
            @Override
            public void onSuccess(RankingResponse response) {
                if (response == null || !response.isOk()) {
                    onFailure(null, 0);
                } else {
                    boolean found = false;
                    if (response.getData().getAverages() != null) {
                        for (Club club : response.getData().getAverages().getClubs()) {
                            if (combinedClub.equals(club.getName())) {
                                found = true;
                                callback.onSuccess(new ClubExt(club, event));
                            }
                        }
                    }
                    if (!found) {
                        onFailure(null, 0);
                    }
                }
            }

            @Override
            public void onFailure(String errorMessage, int code) {
                callback.onFailure(errorMessage, code);
            }
        });
    }

    /**
     * The listener runs on every layout pass and is never removed. The selection text is
     * recomputed each time as close's top padding plus 5 dp. With padding 24 px at density 2 that
     * is 34 px. The list margin also needs the text height, and it is set only once.
     */
    private void fixPadding() {
        close.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            FrameLayout.LayoutParams viewLayoutParams = (FrameLayout.LayoutParams) ActivityStatsAverages.this.textViewSelection.getLayoutParams();
            viewLayoutParams.topMargin = (int) (ActivityStatsAverages.this.close.getPaddingTop() + DisplayUtils.dpToPx(ActivityStatsAverages.this, 5));
            if (!listFixed) {
                listFixed = true;
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ActivityStatsAverages.this.recyclerViewData.getLayoutParams();
                layoutParams.topMargin = (int) (ActivityStatsAverages.this.close.getPaddingTop()
                        + ActivityStatsAverages.this.textViewSelection.getHeight() + DisplayUtils.dpToPx(ActivityStatsAverages.this, 10));
            }
        });
    }

    /**
     * Shows nothing once the activity is closing. Only the initial load passes finish=true, so
     * later failures keep the screen open.
     */
    protected void showError(int multiLangMessageId, boolean finish) {
        if (!isFinishing() && !isDestroyed()) {
            Toast.makeText(this, multiLangMessageId, Toast.LENGTH_SHORT).show();
            if (finish) {
                finish();
            }
        }
    }

    /**
     * Hides the list and reveals the preview over a 125 ms transition, then delays the real back
     * by 150 ms so the transition finishes before the activity closes.
     */
    @Override
    public void onBackPressed() {
        analyticsService.eventClose(getClass().getSimpleName());
        TransitionManager.beginDelayedTransition((ViewGroup) imageViewPreview.getParent(), new AutoTransition().setDuration(125));
        recyclerViewData.setVisibility(View.INVISIBLE);
        imageViewPreview.setVisibility(View.VISIBLE);
        if (handler != null) {
            handler.postDelayed(super::onBackPressed, 150);
        } else {
            super.onBackPressed();
        }
    }

    protected void closeClicked() {
        onBackPressed();
    }

    /**
     * Loads available bar chart summaries
     * @param callback callback to receive response
     */
    private void getAvailableAverages(final DefaultCallback<List<Summary>> callback) {
        // Returns only summaries whose type matches CHART_TYPE, which may be an empty list. init
        // treats an empty list as an error; the selection click just shows nothing.
        rankingService.get(event, getString(R.string.vr_lang), new DefaultCallback<RankingResponse>() {
            @Override
            public void onSuccess(RankingResponse response) {
                if (response == null || !response.isOk() || response.getData().getSummary() == null) {
                    onFailure(null, 0);
                } else {
                    List<Summary> summaries = new LinkedList<>();
                    for (Summary summary : response.getData().getSummary()) {
                        if (CHART_TYPE.equalsIgnoreCase(summary.getType())) {
                            summaries.add(summary);
                        }
                    }
                    callback.onSuccess(summaries);
                }
            }

            @Override
            public void onFailure(String errorMessage, int code) {
                callback.onFailure(errorMessage, code);
            }
        });
    }

    /**
     * Sorts rows in place, putting null rows last. Column 1 holds a list of doubles, and rows are
     * compared level by level in descending order, so the first differing level decides. For
     * example, [5.0, 3.0] sorts before [5.0, 2.0]. When one list is a prefix of the other, or
     * reading a row throws, the two rows count as equal.
     */
    private void sortData(Summary entity) {
        if (entity != null && entity.getData() != null && entity.getData().getRows() != null) {
            Collections.sort(entity.getData().getRows(), (row, secondRow) -> {
                if (row == null && secondRow == null) {
                    return 0;
                } else if (row == null) {
                    return 1;
                } else if (secondRow == null) {
                    return -1;
                } else {
                    try {
                        List<Double> rowRows = row.get(1);
                        List<Double> sortedRows = secondRow.get(1);
                        // compare by each level to sort rows
                        int result = 0;
                        for (int i = 0; i < Math.min(rowRows.size(), sortedRows.size()); i++) {
                            // Comparing sortedRows against rowRows gives descending order.
                            result = Double.compare(sortedRows.get(i), rowRows.get(i));
                            if (result != 0) {
                                break;
                            }
                        }
                        return result;
                    } catch (Exception e) {
                        return 0;
                    }
                }
            });
        }
    }

    private void loadCounts(final Summary entity) {
        // Counts must be stored before populateData, because the adapter reads them for each row.
        // On failure the progress bar is hidden and an error is shown.
        rankingService.getSummaryCounts(event, getString(R.string.vr_lang), filterSelected, new DefaultCallback<Map<String, Integer>>() {
            @Override
            public void onSuccess(Map<String, Integer> response) {
                ActivityStatsAverages.this.countParticipants = response;
                ActivityStatsAverages.this.setTextViewSelection(entity);
                ActivityStatsAverages.this.sortData(entity);
                ActivityStatsAverages.this.populateData(entity);
                ActivityStatsAverages.this.hideProgressBar();
                // Reports which summary was shown only after its rows are on screen.
                analyticsService.statisticsAverages(entity.getName());
            }

            @Override
            public void onFailure(String errorMessage, int code) {
                ActivityStatsAverages.this.hideProgressBar();
                ActivityStatsAverages.this.showError(R.string.error_occurred, false);
            }
        });
    }

    /**
     * Every selection change reruns this chain, so the progress bar shows until loadCounts
     * finishes or fails.
     */
    private void loadData() {
        progressBar.setVisibility(View.VISIBLE);
        rankingService.getSummaryById(event, getString(R.string.vr_lang), filterSelected, new DefaultCallback<Summary>() {
            @Override
            public void onSuccess(final Summary response) {
                ActivityStatsAverages.this.loadCounts(response);
            }

            @Override
            public void onFailure(String errorMessage, int code) {
                ActivityStatsAverages.this.hideProgressBar();
                ActivityStatsAverages.this.showError(R.string.error_occurred, false);
            }
        });
    }

    protected void setTextViewSelection(final Summary entity) {
        if (textViewSelection != null) {
            textViewSelection.setText(entity.getName());
        }
    }

    protected void hideProgressBar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * On the first load the preview is still visible, so it fades out after 500 ms and the rows
     * follow at 600 ms, once the fade has begun. Later loads find the preview gone and populate at
     * once.
     */
    protected void populateData(final Summary entity) {
        boolean delay = false;
        if (imageViewPreview.getVisibility() != View.GONE) {
            handler.postDelayed(() -> {
                TransitionManager.beginDelayedTransition((ViewGroup) imageViewPreview.getParent());
                imageViewPreview.setVisibility(View.GONE);
            }, 500);
            delay = true;
        }
        if (progressBar.getVisibility() != View.GONE) {
            progressBar.setVisibility(View.GONE);
        }
        if (delay) {
            handler.postDelayed(() -> populateRows(entity), 600);
        } else {
            populateRows(entity);
        }
    }

    private void populateRows(Summary entity) {
        int[] colors;
        // load generic colors for all charts
        colors = ColorUtils.genericChartColours();
        adapter.setValues(entity);
        adapter.setColours(colors);
        // The list is revealed 100 ms after its values are set; on reloads it is already visible
        // and stays so.
        if (recyclerViewData.getVisibility() != View.VISIBLE) {
            handler.postDelayed(() -> recyclerViewData.setVisibility(View.VISIBLE), 100);
        }
    }

    /** Show selection list (won't do anything if it's still loading) */
    protected void textViewSelectionClicked() {
        analyticsService.eventStatsAveragesSelection();
        // A visible progress bar means a load is running, so the tap only logs the event and does
        // not fetch again.
        if (progressBar.getVisibility() != View.VISIBLE) {
            progressBar.setVisibility(View.VISIBLE);
            getAvailableAverages(new DefaultCallback<List<Summary>>() {
                @Override
                public void onSuccess(final List<Summary> response) {
                    ActivityStatsAverages.this.hideProgressBar();
                    // With no summaries the progress bar hides and no list opens.
                    if (response != null && response.size() > 0) {
                        ActivityStatsAverages.this.showSelectionList(response);
                    }
                }

                @Override
                public void onFailure(String errorMessage, int code) {
                    ActivityStatsAverages.this.hideProgressBar();
                    ActivityStatsAverages.this.showError(R.string.error_occurred, false);
                }
            });
        }
    }

    protected void showSelectionList(List<Summary> response) {
        if (!isDestroyed() && !isFinishing()) {
            BottomList bottomList = new BottomList();
            BottomSheetDialog dialog = new BottomSheetDialog(ActivityStatsAverages.this);
            ArrayList<String> values = new ArrayList<>();
            // Stays -1 when no summary id equals filterSelected, so no item is preselected;
            // otherwise it is the index of the current summary.
            int position = -1;
            for (Summary summary : response) {
                values.add(summary.getName());
                if (ActivityStatsAverages.this.filterSelected.equals(summary.getId())) {
                    position = values.size() - 1;
                }
            }
            bottomList.showBottomListview(dialog, this, values, (v, currentPosition) -> {
                dialog.cancel();
                String filterSelectedTmp = response.get(currentPosition).getId();
                // Picking the summary already shown does not reload.
                if (!ActivityStatsAverages.this.filterSelected.equals(filterSelectedTmp)) {
                    ActivityStatsAverages.this.filterSelected = filterSelectedTmp;
                    ActivityStatsAverages.this.loadData();
                }
            }, position);
        }
    }
}
