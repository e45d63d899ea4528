/*
 * Shows one participant summary of an event as a pie chart, with the summary chosen from those the
 * ranking service returns. init injects the services, fetches the summaries, keeps only the
 * "PieChart" ones and selects the first; loadData then fetches that summary by id and passes it to
 * populateData. populateData fills the pie, builds a row list through ParticipantsRowsAdapter when
 * there are more than two rows or a two-item panel when there are at most two, and then
 * fixPieHeight sizes the pie to fit above whichever is shown. filterSelected holds the chosen id
 * and is shared by loading and the selection sheet, and handler delays each reveal by 500 ms so
 * the preview image can fade out first. The bound view fields must be set before init runs,
 * because init dereferences them at once.
 */
package com.allefen.view_rankings.view;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.transition.AutoTransition;
import android.transition.TransitionManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.rey.material.app.BottomSheetDialog;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.model.ranking.RankingResponse;
import com.allefen.core_sportmaniacs.model.ranking.Summary;
import com.allefen.core_sportmaniacs.model.ranking.SummaryRow;
import com.allefen.core_sportmaniacs.service.ranking.RankingService;
import com.allefen.core_sportmaniacs.util.DistanceUtils;
import com.allefen.view_commons.adapter.BottomList;
import com.allefen.view_rankings.R;
import com.allefen.view_rankings.ViewRankingsApp;
import com.allefen.view_rankings.adapter.ParticipantsRowsAdapter;
import com.allefen.view_rankings.service.AnalyticsService;
import com.allefen.view_rankings.util.ColorUtils;
import com.allefen.view_rankings.util.DisplayUtils;
import com.allefen.view_rankings.util.ViewUtils;
import com.allefen.view_rankings.widget.PieView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;

public class ActivityStatsParticipants extends AppCompatActivity {

    /**
     * Class.toString gives "class " followed by the full class name, and that string is the tag on
     * the log lines written by populateForTwo.
     */
    private final static String TAG = ActivityStatsParticipants.class.toString();

    private ParticipantsRowsAdapter adapter;

    /**
     * Only summaries whose type matches this, ignoring case, are offered in the selection sheet or
     * loaded at start.
     */
    private final static String CHART_TYPE = "PieChart";

    /**
     * Id of the summary being shown. It stays empty until the first list arrives and is compared
     * in showSelectionList to mark the current choice and to skip reloading it.
     */
    private String filterSelected = "";

    /**
     * Created in init and used for every delayed reveal and for the delayed back navigation.
     */
    private Handler handler;

    /**
     * The global layout listener fires on every layout pass; this flag limits its fixPieHeight
     * call to the first pass, and later resizes come from populateMultipleValues.
     */
    private boolean pieViewFixed = false;

    /**
     * Event id sent with both ranking service requests.
     */
    protected String event;

    /**
     * The top padding of close sets the margin of the selection text and the height of the toolbar
     * background in fixPadding.
     */
    protected FrameLayout close;

    /**
     * Its alpha follows the scroll position, from 0 at the top to 1 after a quarter of the scroll
     * view's height.
     */
    protected View toolbar_bg;

    protected ScrollView scrollView;

    protected TextView textViewSelection;
    protected PieView pieView;
    protected LinearLayout linearLayoutData;
    protected LinearLayout linearLayoutTwo;
    protected View viewSeparator;

    protected TextView textViewTwoFirstCaption;
    protected TextView textViewTwoFirstValue;
    protected TextView textViewTwoSecondCaption;
    protected TextView textViewTwoSecondValue;

    protected ImageView imageViewPreview;
    protected ProgressBar progressBar;

    /**
     * Set by the app component's inject call at the start of init.
     */
    @Inject
    protected RankingService rankingService;

    @Inject
    protected AnalyticsService analyticsService;

    protected void init() {
        // Injection has to come first because getAvailableParticipants below uses rankingService
        // at once.
        ViewRankingsApp.getInstance().getAppComponent().inject(this);
        handler = new Handler();

        fixPadding();

        // The adapter is created before the fetch because populateMultipleValues and
        // populateForTwo read it when the data arrives.
        adapter = new ParticipantsRowsAdapter(this);

        getAvailableParticipants(new DefaultCallback<List<Summary>>() {
            @Override
            public void onSuccess(List<Summary> entity) {
                // A null or empty list leaves nothing to show, so it goes down the failure path,
                // which shows a toast and closes the screen.
                if (entity == null || entity.size() == 0) {
                    this.onFailure(null, 0);
                } else {
                    // The first PieChart summary is selected by default.
                    filterSelected = entity.get(0).getId();
                    loadData();
                }
            }

            @Override
            public void onFailure(String msg, int code) {
                showError(R.string.error_occurred, true);
            }
        });

        // Fade in toolbar background on scroll
        scrollView.getViewTreeObserver().addOnScrollChangedListener(() -> {
            int scroll = scrollView.getScrollY();
            // Math.max keeps the divisor at least 1, so a zero height before layout does not
            // divide by zero. Example: height 800 gives 200, so scroll 50 gives alpha 0.25 and
            // scroll 200 or more gives 1.
            float sHeight = Math.max(((float) scrollView.getHeight()) / 4, 1);
            float alfa = ((scroll > sHeight) ? 1 : ((float) scroll) / sHeight);
            toolbar_bg.setAlpha(alfa);
        });

        // PieChart taps
        pieView.setOnActionListener(this::blinkElement);
    }

    /**
     * Maps a pie slice index to its row and flashes that row's background from white to aqua blue
     * and back over 500 ms. Indexes with no matching row do nothing.
     */
    private void blinkElement(int pos) {
        View view = null;

        if (linearLayoutTwo.getVisibility() == View.VISIBLE) {
            // Data two
            if (pos >= 0 && pos < 2) {
                // In the two-item panel the child index equals the slice index.
                view = linearLayoutTwo.getChildAt(pos);
            }
        } else {
            // Data for many
            int position = (pos * 2) + 1;
            if (position >= 0 && position < linearLayoutData.getChildCount()) {
                view = linearLayoutData.getChildAt(position);

                // Scroll down
                int offset = ViewUtils.getTopOffsetInScrollView(view);
                int heightChild = offset + view.getHeight();
                // Scrolling happens only when the row's bottom edge is below the visible area; the
                // scroll target is that edge's offset.
                if ((scrollView.getHeight() + scrollView.getScrollY()) < heightChild) {
                    scrollView.smoothScrollTo(0, heightChild);
                }
            }
        }

        if (view != null) {
            // Blink selected element
            int idColorBase = ContextCompat.getColor(this, R.color.white);
            int idColorSelected = ContextCompat.getColor(this, R.color.aqua_blue);
            ValueAnimator valueAnimator = ValueAnimator.ofObject(new ArgbEvaluator(),
                    idColorBase,
                    idColorSelected,
                    idColorBase);
            valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            valueAnimator.setDuration(500);

            // A separate variable is needed because view is reassigned above and a lambda can
            // capture only effectively final locals.
            View viewAnimated = view;
            valueAnimator.addUpdateListener(animator -> viewAnimated.setBackgroundColor((int) animator.getAnimatedValue()));
            valueAnimator.start();
        }
    }

    /**
     * On each layout pass, places the selection text 5 dp below close's top padding and makes the
     * toolbar background 49 dp taller than that padding, so both follow close's padding.
     */
    private void fixPadding() {
        close.getViewTreeObserver()
                .addOnGlobalLayoutListener(() -> {
                    // Change padding
                    ((FrameLayout.LayoutParams) textViewSelection.getLayoutParams()).topMargin =
                            (int) (close.getPaddingTop() + DisplayUtils.dpToPx(this, 5));
                    ((FrameLayout.LayoutParams) toolbar_bg.getLayoutParams()).height =
                            (int) (close.getPaddingTop() + DisplayUtils.dpToPx(this, 49));
                    if (!pieViewFixed) {
                        pieViewFixed = true;
                        fixPieHeight();
                    }
                });
    }

    /**
     * Gives the pie the parent's height minus the space for the data below it and the separator.
     * With more than two items it reserves 50 dp per item, capped at six (for example, 10 items
     * reserve 300 dp); otherwise it measures the two-item panel.
     */
    private void fixPieHeight() {
        LinearLayout.LayoutParams pieLayoutParams = (LinearLayout.LayoutParams) pieView.getLayoutParams();
        int pieHeight;

        if (adapter != null && adapter.getItemCount() > 2) {
            int items = Math.min(adapter.getItemCount(), 6);
            pieHeight = (int) DisplayUtils.dpToPx(this, items * 50);
        } else {
            // A measure spec of 0 means UNSPECIFIED, so the panel reports the height it wants
            // without any limit.
            linearLayoutTwo.measure(0, 0);
            pieHeight = linearLayoutTwo.getMeasuredHeight();
        }

        pieLayoutParams.height = ((ViewGroup) close.getParent()).getHeight() -
                pieHeight -
                viewSeparator.getMeasuredHeight();
        pieView.setLayoutParams(pieLayoutParams);
        pieView.invalidate();
    }

    /**
     * Shows the progress bar and fetches the selected summary for the event in the app language. A
     * failure shows a toast but keeps the screen open.
     */
    private void loadData() {
        progressBar.setVisibility(View.VISIBLE);
        rankingService.getSummaryById(event, getString(R.string.vr_lang), filterSelected,
                new DefaultCallback<Summary>() {
                    @Override
                    public void onSuccess(Summary entity) {
                        setTextViewSelection(entity);
                        populateData(entity, true);
                        hideProgressBar();
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        hideProgressBar();
                        showError(R.string.error_occurred, false);
                    }
                });
    }

    /**
     * Shows the summary name and reports it to analytics; nothing happens when the view is absent.
     */
    protected void setTextViewSelection(Summary summary) {
        if (textViewSelection != null) {
            textViewSelection.setText(summary.getName());

            analyticsService.statisticsParticipation(summary.getName());
        }
    }

    /**
     * Callbacks can arrive after the screen closes, so the toast is skipped once the activity is
     * finishing or destroyed. With finish set, the screen is closed as well.
     */
    protected void showError(int resId, boolean finish) {
        if (!isFinishing() && !isDestroyed()) {
            Toast.makeText(this, resId, Toast.LENGTH_SHORT)
                    .show();
            if (finish) {
                finish();
            }
        }
    }

    protected void populateData(Summary summary, boolean animate) {
        if (!isFinishing() && !isDestroyed()) {
            // After 500 ms the preview image fades out through a transition on its parent.
            handler.postDelayed(() -> {
                // Hide preview if it is shown
                TransitionManager.beginDelayedTransition((ViewGroup) imageViewPreview.getParent());
                imageViewPreview.setVisibility(View.GONE);
                handler.postDelayed(() -> {
                    if (imageViewPreview.getVisibility() != View.GONE) {
                        imageViewPreview.setVisibility(View.GONE);
                    }
                }, 1000);
            }, 500);

            // The progress bar is hidden right away, even though the preview fade and the content
            // reveals are delayed.
            progressBar.setVisibility(View.GONE);

            // Malformed rows can throw in populateForMore, for example on a cast of a cell. Such
            // errors are printed and shown as a toast, and the screen stays open.
            try {
                populateForMore(summary, animate);
            } catch (Exception e) {
                e.printStackTrace();
                showError(R.string.error_occurred, false);
            }
        }
    }

    /**
     * Collects the second cell of each row that has at least two cells as a pie value. The cast to
     * Double throws if that cell holds another type, and populateData catches it. The pie is set
     * only when at least one value exists, and the same colors array goes to the pie, the list and
     * the two-item panel.
     */
    private void populateForMore(Summary summary, boolean animate) {
        List<Double> listIntegers = new LinkedList<>();
        for (SummaryRow item : summary.getData().getRows()) {
            if (item.size() > 1) {
                listIntegers.add((Double) item.get(1));
            }
        }

        int[] colors = ColorUtils.genericChartColours();

        if (listIntegers.size() > 0) {
            double[] data = new double[listIntegers.size()];
            for (int i = 0; i < listIntegers.size(); i++) {
                data[i] = listIntegers.get(i);
            }
            setPieData(data, animate, colors);
        }

        // This call must come before populateForTwo, because it loads the rows into the adapter
        // whose getSumValues is the percentage total there.
        populateMultipleValues(summary.getData().getRows(), colors);
        populateForTwo(summary.getData().getRows(), colors);
    }

    /**
     * Used when there are two rows or fewer, including zero. A value cell that is missing or not a
     * double leaves that value at 0 and writes a log line, so the panel still shows.
     */
    private void populateForTwo(List<SummaryRow> rows, int[] colors) {
        if (rows != null && rows.size() <= 2) {
            linearLayoutTwo.setVisibility(View.VISIBLE);

            long first = 0;
            long second = 0;
            try {
                first = (long) ((double) rows.get(0).get(1));
            } catch (Exception ex) {
                Log.e(TAG, "populateForTwo: Error parsing summary first value");
            }

            try {
                second = (long) ((double) rows.get(1).get(1));
            } catch (Exception ex) {
                Log.e(TAG, "populateForTwo: Error parsing summary second value");
            }

            // With no rows the first caption and value are left as they were.
            if (rows.size() > 0 && rows.get(0).size() > 0) {
                textViewTwoFirstCaption.setText((String) rows.get(0).get(0));
                textViewTwoFirstValue.setText(calcPercentage(first, (long) adapter.getSumValues()));
            }

            // With a single row the second slot is hidden and reset to dashes.
            if (rows.size() > 1) {
                ((ViewGroup) textViewTwoSecondCaption.getParent()).setVisibility(View.VISIBLE);
                textViewTwoSecondCaption.setText((String) rows.get(1).get(0));
                textViewTwoSecondValue.setText(calcPercentage(second, (long) adapter.getSumValues()));
            } else {
                ((ViewGroup) textViewTwoSecondCaption.getParent()).setVisibility(View.GONE);
                textViewTwoSecondCaption.setText("-");
                textViewTwoSecondValue.setText("-");
            }

            // Tints the caption's marker drawables with chart colours 0 and 1, skipping any side
            // that has no drawable.
            if (colors.length > 0) {
                for (Drawable drawable : textViewTwoFirstCaption.getCompoundDrawables()) {
                    if (drawable != null) {
                        DrawableCompat.setTint(drawable, colors[0]);
                    }
                }
            }
            if (colors.length > 1) {
                for (Drawable drawable : textViewTwoSecondCaption.getCompoundDrawables()) {
                    if (drawable != null) {
                        DrawableCompat.setTint(drawable, colors[1]);
                    }
                }
            }
        } else {
            linearLayoutTwo.setVisibility(View.GONE);
        }
    }

    /**
     * Uses a stroke width of 30 for more than two values and 20 otherwise. The sweep is reset to 0
     * before the new values are set, and after 500 ms the pie is shown; with animate it sweeps
     * from 0 to 359.99 degrees over 1500 ms.
     */
    private void setPieData(double[] listValues, boolean animate, int[] colors) {
        if (listValues.length > 2) {
            pieView.setStrokeWidth(30);
        } else {
            pieView.setStrokeWidth(20);
        }

        pieView.setDegreeMax(0);
        pieView.setValues(listValues, colors);

        handler.postDelayed(() -> {
            pieView.setVisibility(View.VISIBLE);

            if (animate) {
                pieView.setDegreeMax(0);

                // Animate
                ValueAnimator animator = ObjectAnimator.ofFloat(0, 359.99f);

                animator.addUpdateListener(animation -> {
                    if (pieView != null) {
                        pieView.setDegreeMax((float) animation.getAnimatedValue());
                    }
                });
                animator.setInterpolator(new AccelerateDecelerateInterpolator());
                animator.setDuration(1500);
                animator.start();
            }
        }, 500);
    }

    /**
     * Rounds value/total×100 to two decimals and adds a percent sign. For example, 25 of 80 gives
     * 31.25%. A total of 0 does not throw, because the double division yields infinity or NaN
     * before rounding.
     */
    private String calcPercentage(long value, long total) {
        return DistanceUtils.roundTo(100 * (((double) value) / total), 2) + "%";
    }

    protected void closeClicked() {
        // Goes through onBackPressed, so the close button plays the same exit animation and
        // analytics event.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Logs the close, then over 125 ms hides the pie and the list and shows the preview image.
        // Any error from the transition is ignored so navigation still proceeds.
        analyticsService.eventClose(getClass().getSimpleName());

        try {
            TransitionManager.beginDelayedTransition((ViewGroup) imageViewPreview.getParent(),
                    new AutoTransition().setDuration(125));

            pieView.setVisibility(View.GONE);
            linearLayoutData.setVisibility(View.GONE);

            imageViewPreview.setVisibility(View.VISIBLE);
        } catch (Exception ex) {
            //Nothing to do
        }

        if (handler != null) {
            // The real back navigation runs 150 ms later, after the 125 ms transition has had time
            // to finish.
            handler.postDelayed(super::onBackPressed, 150);
        }
    }

    /**
     * Taps are ignored while the progress bar is visible, so a tap during a load does not start a
     * second fetch. The summary list is fetched again on every tap, and an empty result only hides
     * the progress bar.
     */
    protected void textViewSelectionClicked() {
        analyticsService.eventStatsParticipantsSelection();

        if (progressBar.getVisibility() != View.VISIBLE) {
            progressBar.setVisibility(View.VISIBLE);
            getAvailableParticipants(new DefaultCallback<List<Summary>>() {
                @Override
                public void onSuccess(List<Summary> entity) {
                    hideProgressBar();
                    if (entity != null && entity.size() > 0) {
                        showSelectionList(entity);
                    }
                }

                @Override
                public void onFailure(String msg, int code) {
                    hideProgressBar();
                    showError(R.string.error_occurred, false);
                }
            });
        }
    }

    /**
     * Lists the summary names in order and preselects the one whose id equals filterSelected, or
     * -1 if none matches. Picking the current entry only closes the sheet; picking another updates
     * filterSelected and reloads.
     */
    protected void showSelectionList(List<Summary> summaries) {
        if (!isDestroyed() && !isFinishing()) {
            int position = -1;
            BottomList bottomList = new BottomList();
            BottomSheetDialog landingTypeDialog = new BottomSheetDialog(ActivityStatsParticipants.this);
            ArrayList<String> items = new ArrayList<>();

            for (final Summary summary : summaries) {
                items.add(summary.getName());
                if (filterSelected.equals(summary.getId())) {
                    position = items.size() - 1;
                }
            }

            bottomList.showBottomListview(
                    landingTypeDialog,
                    this,
                    items,
                    (item, positionSelected) -> {
                        // Close the dialog
                        landingTypeDialog.cancel();
                        // The selection is mapped back by index, which works because items was
                        // built in the same order as summaries.
                        String newId = summaries.get(positionSelected).getId();
                        // Load again new data if needed
                        if (!filterSelected.equals(newId)) {
                            filterSelected = newId;
                            loadData();
                        }
                    },
                    position);
        }
    }

    protected void hideProgressBar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Wraps the ranking request. A null response, a response that is not ok, or a null summary
     * list is reported as a failure. Otherwise the PieChart summaries are passed on, even if none
     * remain, and each caller handles an empty list in its own way.
     */
    private void getAvailableParticipants(DefaultCallback<List<Summary>> defaultCallback) {
        rankingService.get(event,
                getString(R.string.vr_lang),
                new DefaultCallback<RankingResponse>() {
                    @Override
                    public void onSuccess(RankingResponse response) {
                        if (response == null || !response.isOk() || response.getData().getSummary() == null) {
                            this.onFailure(null, 0);
                        } else {
                            // Filter summaries
                            List<Summary> summaries = new LinkedList<>();
                            for (Summary summary : response.getData().getSummary()) {
                                if (CHART_TYPE.equalsIgnoreCase(summary.getType())) {
                                    summaries.add(summary);
                                }
                            }

                            defaultCallback.onSuccess(summaries);
                        }
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        defaultCallback.onFailure(msg, code);
                    }
                });
    }

    /**
     * Clears the list and reveals it after 500 ms, then loads the rows and colours into the
     * adapter. Row views are created only when there are more than two items, each bound by
     * calling the adapter's holder methods directly and added after a separator, which gives the
     * odd child indexes that blinkElement relies on. fixPieHeight then resizes the pie for the new
     * item count.
     */
    private void populateMultipleValues(List<SummaryRow> rows, int[] colors) {
        linearLayoutData.removeAllViews();
        handler.postDelayed(() -> linearLayoutData.setVisibility(View.VISIBLE), 500);

        //Init values
        adapter.setValues(rows);
        adapter.setColors(colors);

        if (adapter.getItemCount() > 2) {
            LayoutInflater layoutInflater = LayoutInflater.from(this);

            for (int i = 0; i < adapter.getItemCount(); ++i) {
                linearLayoutData.addView(layoutInflater.inflate(R.layout.vr_item_participant_separator, linearLayoutData, false));
                ParticipantsRowsAdapter.ViewHolder item = adapter.onCreateViewHolder(linearLayoutData, 0);
                adapter.onBindViewHolder(item, i);
                linearLayoutData.addView(item.itemView);
            }
        }

        fixPieHeight();
    }
}
