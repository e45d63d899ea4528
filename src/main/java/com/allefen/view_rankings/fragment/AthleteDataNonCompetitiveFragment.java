/*
 * Times-only table for non-competitive races with its own header layout; init injects both
 * analyticsService fields, logs the screen and hides the times/positions switch.
 */
package com.allefen.view_rankings.fragment;

import android.view.View;

import com.allefen.view_rankings.R;
import com.allefen.view_rankings.ViewRankingsApp;
import com.allefen.view_rankings.service.AnalyticsService;

import javax.inject.Inject;

public class AthleteDataNonCompetitiveFragment extends AthleteDataBasicFragment {

    @Inject
    protected AnalyticsService analyticsService;

    protected void init() {
        ViewRankingsApp.getInstance().getAppComponent().inject(this);
        analyticsService.screenAtheleteDataNonCompetitive();
        // populateTimes sets this visibility again from the race's competitive flag each time it
        // redraws.
        switch_button.setVisibility(View.GONE);
    }

    @Override
    protected void populateTimesHeader(boolean hasVideo) {
        View headerTable = layoutInflater.inflate(R.layout.vr_header_table_times_non_competitive, tableLayout, false);
        if (!hasVideo) {
            headerTable.findViewById(R.id.video).setVisibility(View.GONE);
        }
        tableLayout.addView(headerTable);
    }
}
