/*
 * Shows one athlete's split data in a TableLayout, as either a times table or a positions table.
 * _init draws the times table, and so does setAthleteData once the fragment is attached. The
 * switch listener set by setSwitchButton redraws times for position 0 and positions for any other
 * position. Each redraw clears the table and adds a header and a separator, then one row per
 * split, or a single dash row when there are none, shading every second row. Subclasses change the
 * header and the per-split rows by overriding the protected populate methods, which may return
 * null to leave a split out. A tap on a row's video cell goes to the OnVideoRepeatClickListener
 * with that row's split.
 */
package com.allefen.view_rankings.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_sportmaniacs.model.athlete.Athlete;
import com.allefen.core_sportmaniacs.model.athlete.AthleteSplit;
import com.allefen.view_commons.view.widget.SwitchMultiButton;
import com.allefen.view_rankings.R;
import com.allefen.view_rankings.ViewRankingsApp;
import com.allefen.view_rankings.service.AnalyticsService;

import javax.inject.Inject;

public class AthleteDataBasicFragment extends Fragment {

    /**
     * Receives the split whose video cell was tapped; it is never called for the dash placeholder
     * row, because that row has no split.
     */
    public interface OnVideoRepeatClickListener {
        void onVideoRepeatClicked (AthleteSplit split);
    }

    /**
     * Set in _init; every populate method inflates through it, so _init must run before any table
     * is drawn.
     */
    protected LayoutInflater layoutInflater;
    /**
     * Target of every redraw; each populate pass starts with removeAllViews, so it only ever holds
     * the current table.
     */
    protected TableLayout tableLayout;
    /**
     * Times/positions toggle; populateTimes hides it unless the athlete's race is competitive.
     */
    protected SwitchMultiButton switch_button;
    /**
     * Athlete being shown; while it is null, both populate methods return right after logging
     * their analytics event.
     */
    protected Athlete athlete;

    protected OnVideoRepeatClickListener onVideoRepeatClickListener;

    @Inject
    protected AnalyticsService analyticsService;

    /**
     * Order matters: populateTimes, which runs last, needs the inflater and the injected
     * analyticsService. tableLayout and switch_button must be assigned before this runs whenever
     * an athlete is already set.
     */
    protected void _init() {
        layoutInflater = LayoutInflater.from(getContext());
        ViewRankingsApp.getInstance().getAppComponent().inject(this);
        populateTimes();
    }

    protected void setSwitchButton () {
        // Position 0 is the times view; any other position shows the positions.
        switch_button.setOnSwitchListener((position, label) -> {
            if (position == 0) {
                populateTimes();
            } else {
                populatePositions();
            }
        });
    }

    /**
     * The athlete is always stored, but it is only redrawn while the fragment is added; otherwise
     * it is drawn when _init runs.
     */
    public void setAthleteData(Athlete nAthlete) {
        this.athlete = nAthlete;
        if (isAdded()) {
            populateTimes();
        }
    }

    /**
     * Returns true at the first split with a non-empty video string; this one answer decides for
     * the whole table whether the video column exists.
     */
    protected boolean hasSplitWithVideo(Athlete athlete) {
        if (athlete != null && athlete.getPoints() != null) {
            for (AthleteSplit point : athlete.getPoints()) {
                if (point.getVideoRepeat() != null && point.getVideoRepeat().length() > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    private void populateTimes() {
        // The event is logged even when there is no athlete to show.
        analyticsService.detailAthleteTiming();
        if (this.athlete == null) {
            return;
        }
        switch_button.setVisibility(this.athlete.isRaceCompetitive() ? View.VISIBLE : View.GONE);
        // Cleared first so that switching views or loading new data never stacks rows on top of
        // old ones.
        tableLayout.removeAllViews();
        boolean tableHasVideo = hasSplitWithVideo(this.athlete);
        populateTimesHeader(tableHasVideo);
        addRowSeparator(tableHasVideo);

        if (this.athlete.getPoints() != null && this.athlete.getPoints().size() > 0) {
            for (AthleteSplit time: this.athlete.getPoints()) {
                TableRow tablerow = populateTime(time, tableHasVideo);
                // Overrides may return null to leave a split out of the table.
                if (tablerow != null) {
                    tableLayout.addView(tablerow,
                            new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
                    setTableColors(tablerow);
                }
            }
        } else {
            // A null or empty split list gives one dash row, so the table never shows only its
            // header.
            TableRow tableRow = populateTimeNC(tableHasVideo);
            tableLayout.addView(tableRow,
                    new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
            setTableColors(tableRow);
        }
    }

    protected void populateTimesHeader(boolean hasVideo) {
        View headerTable = layoutInflater.inflate(R.layout.vr_header_table_times, tableLayout, false);
        // The video header cell is removed entirely when no split has a video, matching the GONE
        // video cells in the rows.
        if (!hasVideo) {
            headerTable.findViewById(R.id.video).setVisibility(View.GONE);
        }
        tableLayout.addView(headerTable);
    }

    protected TableRow populateTime (AthleteSplit athleteSplit, boolean hasVideo) {
        return populateTime(athleteSplit,
                correctSplitName(athleteSplit.getSplit_name()),
                athleteSplit.getSplitTime(),
                athleteSplit.getSplitTimeNet(),
                athleteSplit.getAverage(),
                hasVideoRepeat(athleteSplit),
                hasVideo);
    }

    protected boolean hasVideoRepeat(AthleteSplit athleteSplit) {
        // Needs a non-empty video string and a split time other than "-"; a split that has a video
        // but whose time is "-" still gets no video button.
        return athleteSplit != null && athleteSplit.getVideoRepeat() != null && athleteSplit.getVideoRepeat().length() > 0 && !"-".equals(athleteSplit.getSplitTime());
    }

    private TableRow populateTimeNC(boolean tableHasVideo) {
        // Placeholder row of dashes with no split and no video cell, so its click listener does
        // nothing.
        return populateTime(null, "-", "-", "-", "-", false, false);
    }

    protected TableRow populateTime (AthleteSplit athleteSplit, String splitName, String splitTimeLeg, String splitTimeNet, String splitAverage, boolean videoRepeat, boolean tableHasVideo) {
        TableRow tablerow = (TableRow)layoutInflater.inflate(R.layout.vr_item_table_times, tableLayout, false);
        ((TextView) tablerow.findViewById(R.id.textViewSplitName)).setText(splitName);
        ((TextView) tablerow.findViewById(R.id.textViewPartial)).setText(splitTimeLeg);
        ((TextView) tablerow.findViewById(R.id.textViewNet)).setText(splitTimeNet);
        ((TextView) tablerow.findViewById(R.id.textViewPace)).setText(splitAverage);

        View video = tablerow.findViewById(R.id.videoRepeat);
        // INVISIBLE keeps the cell's space so columns line up when other splits have a video; the
        // GONE below removes the cell when none do.
        video.setVisibility(!videoRepeat ? View.INVISIBLE : View.VISIBLE);
        if (!tableHasVideo) {
            video.setVisibility(View.GONE);
        }
        // The listener field is read at click time, so it may be set after the rows exist; the
        // visibility check ignores taps on hidden cells.
        video.setOnClickListener((view) -> {
            if (athleteSplit != null && onVideoRepeatClickListener != null && (view.getVisibility() == View.VISIBLE)) {
                onVideoRepeatClickListener.onVideoRepeatClicked(athleteSplit);
            }
        });
        return tablerow;
    }

    private void setTableColors(TableRow tablerow) {
        // Runs after the row is added, so the count includes it. Header and separator make 2
        // children, the first data row makes 3 and stays plain, and the second makes 4 and is
        // shaded white_four, so every second data row is shaded.
        if (tableLayout.getChildCount() % 2 == 0) {
            tablerow.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white_four));
        }
    }

    private void addRowSeparator (boolean hasVideo) {
        View separator = layoutInflater.inflate(R.layout.vr_item_table_divider, tableLayout, false);
        if (!hasVideo) {
            View separatorView = separator.findViewById(R.id.separator);
            TableRow.LayoutParams layoutParams = (TableRow.LayoutParams) separatorView.getLayoutParams();
            // With no video column the separator's weight is set to 4; with one, the weight from
            // the layout is kept.
            layoutParams.weight = 4;
            separatorView.setLayoutParams(layoutParams);
        }
        tableLayout.addView(separator);
    }

    private void populatePositions() {
        // Logged before the null check, as in the times view.
        analyticsService.detailAthleteRanking();
        if (this.athlete == null) {
            return;
        }
        tableLayout.removeAllViews();
        View headerTable = layoutInflater.inflate(R.layout.vr_header_table_ranking, tableLayout, false);
        tableLayout.addView(headerTable);
        // Passing true keeps the separator's weight from the layout.
        addRowSeparator(true);
        if (this.athlete.getPoints() != null && this.athlete.getPoints().size() > 0) {
            for (AthleteSplit athleteSplit : this.athlete.getPoints()) {
                TableRow tablerow = populatePosition(athleteSplit);
                if (tablerow != null) {
                    tableLayout.addView(tablerow,
                            new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
                    setTableColors(tablerow);
                }
            }
        } else {
            // A null or empty split list gives one dash row, as in the times table.
            TableRow tableRow = populatePositionNC();
            tableLayout.addView(tableRow,
                    new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
            setTableColors(tableRow);
        }
    }

    protected TableRow populatePosition(AthleteSplit athleteSplit) {
        // Positions are passed on as strings and shown unchanged.
        return populatePosition(correctSplitName(athleteSplit.getSplit_name()),
                athleteSplit.getOverallPosition(),
                athleteSplit.getCategoryPosition(),
                athleteSplit.getGenderPosition());
    }

    private TableRow populatePositionNC() {
        return populatePosition("-", "-", "-", "-");
    }

    protected TableRow populatePosition(String splitName, String overallPosition, String categoryPosition, String genderPosition) {
        TableRow tablerow = (TableRow)layoutInflater.inflate(R.layout.vr_item_table_ranking, tableLayout, false);
        ((TextView) tablerow.findViewById(R.id.textViewSplitName)).setText(splitName);
        ((TextView) tablerow.findViewById(R.id.textViewGeneralPos)).setText(overallPosition);
        ((TextView) tablerow.findViewById(R.id.textViewCategoryPosition)).setText(categoryPosition);
        ((TextView) tablerow.findViewById(R.id.textViewGenderPosition)).setText(genderPosition);
        return tablerow;
    }

    protected String correctSplitName(String oldName) {
        // A null name shows as an empty cell and is never passed to StringUtils.maxSize.
        if (oldName == null) {
            return "";
        }
        return StringUtils.maxSize(
                oldName,
                10,
                true
        );
    }

    /**
     * Can be set or replaced at any time, because existing rows read the field on each click.
     */
    public void setOnVideoRepeatClickListener(OnVideoRepeatClickListener onVideoRepeatClickListener) {
        this.onVideoRepeatClickListener = onVideoRepeatClickListener;
    }
}
