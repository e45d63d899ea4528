package com.allefen.view_live.view.fragments;

import com.allefen.core_copernico.model.DataAthlete;

/**
 * The classification of an athlete in a race with legs. Argument "mAthlete" gives the athlete;
 * without it the athlete is loaded by "id".
 */
public class FragmentClassificationAthleteExtended extends FragmentClassificationAthlete {

    // Argument (bound by the companion)
    protected DataAthlete mAthlete;

    /**
     * Called by the companion after init(): shows the athlete it was given.
     */
    protected void getRace() {
        // When "id" is also given, init() loads by id as well. Whichever showAthlete call runs
        // last decides the table.
        if (mAthlete != null) {
            showAthlete(mAthlete);
        }
    }
}
