/*
 * Hosts a FragmentEventDetail for one event. init wires the fragment's back and next callbacks,
 * passes it the ids, slug, training flag and inscription map, and starts its load once its view
 * exists. Choosing next returns RESULT_OK to the caller, with the event id and a go flag.
 */
package com.allefen.view_virtual.view;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.allefen.view_virtual.view.fragment.FragmentEventDetail;

import java.util.HashMap;

public class ActivityTrialDetail extends AppCompatActivity {

    public static final String EXTRA_EVENT_ID = "activitytrialdetail:eventId";
    public static final String EXTRA_GO = "activitytrialdetail:go";

    protected String appId;
    protected String raceId;
    protected String eventId;
    protected String raceSlug;
    protected boolean forTraining = false;
    protected HashMap<String, String> inscriptionMap;

    protected FragmentEventDetail fragmentEventDetail;

    protected void init() {
        ///CONFIGURE LISTENER
        fragmentEventDetail.setOnBackRequestedListener(this::onBackPressed);
        fragmentEventDetail.setOnNextListener(this::onNext);

        //CONFIGURE
        fragmentEventDetail.configure(appId, eventId, raceId, raceSlug, forTraining, inscriptionMap);

        //RUN
        fragmentEventDetail.afterViewCreated(() -> fragmentEventDetail.load());
    }

    /**
     * The caller reads EXTRA_GO and EXTRA_EVENT_ID from this result; the back callback leaves
     * without this data.
     */
    private void onNext() {
        Intent data = new Intent();
        data.putExtra(EXTRA_GO, true);
        data.putExtra(EXTRA_EVENT_ID, eventId);
        setResult(RESULT_OK, data);
        finish();
    }
}
