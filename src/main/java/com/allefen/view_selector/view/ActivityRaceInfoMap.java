package com.allefen.view_selector.view;

import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.model.LatLng;
import com.allefen.view_commons.utils.ActivityExtraUtil;
import com.allefen.view_selector.R;
import com.allefen.view_selector.view.widget.RaceInfoMapFull;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;

/**
 * The race route of a race information map card, full screen. The title and the route points come
 * in the file that fileExtras names (ActivityExtraUtil), which is read once and removed; without
 * it the screen has nothing to show and closes. The map's collapse button closes it too.
 */
@EActivity(R.layout.vs_activity_race_info_map)
public class ActivityRaceInfoMap extends AppCompatActivity {

    @Extra
    protected String fileExtras;

    @ViewById
    protected FrameLayout mapContainer;

    private RaceInfoMapFull raceInfoMapFull;

    @AfterViews
    protected void init() {
        // With no file name, or when read() returns null, there is nothing to show, so the screen
        // closes before any map is added.
        ActivityExtraUtil.Reader reader = fileExtras == null ? null : new ActivityExtraUtil(this, fileExtras).read();
        if (reader == null) {
            finish();
            return;
        }
        setTitle(reader.<String>readExtra("title"));
        // The map view exists only after a reader was found, which is why onDestroy checks it for
        // null.
        raceInfoMapFull = new RaceInfoMapFull(this);
        mapContainer.addView(raceInfoMapFull);
        // The keys "title" and "content" must match the ones the extras file was written with.
        raceInfoMapFull.setPoints(reader.<ArrayList<LatLng>>readExtra("content"));
    }

    @Override
    protected void onDestroy() {
        if (raceInfoMapFull != null) {
            raceInfoMapFull.destroyView();
        }
        super.onDestroy();
    }
}
