/*
 * Athlete table for multi-discipline races, with its own times header. Its times rows show the
 * split's leg time in the column where the base class puts the net time. It drops the last split
 * from both tables by returning null for it, and the base loops skip null rows.
 */
package com.allefen.view_rankings.fragment;

import android.view.View;
import android.widget.TableRow;

import com.allefen.core_sportmaniacs.model.athlete.AthleteSplit;
import com.allefen.view_rankings.R;
import com.allefen.view_rankings.ViewRankingsApp;
import com.allefen.view_rankings.service.AnalyticsService;

import javax.inject.Inject;

public class AthleteDataMultiDisciplineFragment extends AthleteDataBasicFragment {

    @Inject
    protected AnalyticsService analyticsService;

    /**
     * Requires a non-null athlete, because it reads the race and event ids right after injection.
     * This class's analyticsService field hides the base one; the same inject call fills both.
     */
    protected void init () {
        ViewRankingsApp.getInstance().getAppComponent().inject(this);
        analyticsService.currentRaceAndEvent(athlete.getRace_id(), athlete.getEvent_id());
        analyticsService.screenAthelete();
    }

    private boolean isLastAthleteSplit(AthleteSplit athleteSplit) {
        if (this.athlete.getPoints() != null && this.athlete.getPoints().size() > 0) {
            // A split counts as last when its id equals the id of the final list entry, so any
            // split sharing that id is left out as well.
            String lastId = this.athlete.getPoints().get(this.athlete.getPoints().size() -1).getSplit_id();
            if (athleteSplit.getSplit_id().equals(lastId)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected TableRow populateTime(AthleteSplit athleteSplit, boolean hasVideo) {
        if (isLastAthleteSplit(athleteSplit)) {
            return null;
        }
        return super.populateTime(
                athleteSplit,
                correctSplitName(athleteSplit.getSplit_name()),
                athleteSplit.getSplitTime(),
                athleteSplit.getSplitTimeLeg(),
                athleteSplit.getAverage(),
                hasVideoRepeat(athleteSplit),
                hasVideo);
    }

    @Override
    protected TableRow populatePosition(AthleteSplit athleteSplit) {
        if (isLastAthleteSplit(athleteSplit)) {
            return null;
        }
        return super.populatePosition(athleteSplit);
    }

    @Override
    protected void populateTimesHeader(boolean hasVideo) {
        View headerTable = layoutInflater.inflate(R.layout.vr_header_table_times_multidiscipline, tableLayout, false);
        if (!hasVideo) {
            headerTable.findViewById(R.id.video).setVisibility(View.GONE);
        }

        tableLayout.addView(headerTable);
    }
}
