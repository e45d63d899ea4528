package com.allefen.view_live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.allefen.app_full.App;
import com.allefen.testing.MainLooper;
import com.allefen.view_live.view.ActivityMap_;
import com.allefen.view_live.view.ActivitySplitDetail_;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.api.ApiStandIn;

/** J25: a split marker on the hub's map opens the split's times, photos and video. */
@RunWith(RobolectricTestRunner.class)
public class SplitDetailTest {

    @Before
    public void setUp() throws Exception {
        ApiStandIn.start();
    }

    @Test
    public void j25ASplitMarkerOpensItsTimesPhotosAndVideo() throws Exception {
        Activity splash = Robolectric.buildActivity(Activity.class).setup().get();
        ((App) RuntimeEnvironment.getApplication()).getViewLiveApp().launchRace(splash, "city-marathon-2020", 2571, null);
        ActivityController<ActivityMap_> shown = Robolectric.buildActivity(ActivityMap_.class, shadowOf(splash).getNextStartedActivityForResult().intent).setup();
        ActivityMap_ hub = shown.get();
        TextView raceName = hub.findViewById(R.id.raceName);
        MainLooper.untilClockMoving(() -> "City Marathon".contentEquals(raceName.getText()));

        GoogleMap[] map = new GoogleMap[1];
        ((MapView) hub.findViewById(R.id.map)).getMapAsync(ready -> map[0] = ready);
        assertTrue(map[0].tapMarker("10K"));
        Intent opened = shadowOf(shown.pause().get()).getNextStartedActivity();
        assertEquals(ActivitySplitDetail_.class.getName(), opened.getComponent().getClassName());

        ActivitySplitDetail_ split = Robolectric.buildActivity(ActivitySplitDetail_.class, opened).setup().get();
        ViewPager pages = split.findViewById(R.id.splitViewpager);
        MainLooper.untilClockMoving(() -> pages.getAdapter() != null && split.findViewById(R.id.recyclerview) != null);
        assertEquals("10K", ((TextView) split.findViewById(R.id.splitName)).getText().toString());
        // The times and the photos taken near the split.
        assertEquals(2, pages.getAdapter().getCount());
        // The four athletes through 10K.
        assertEquals(4, ((RecyclerView) split.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
        // The split's video is playing in place of its placeholder.
        assertEquals(View.GONE, split.findViewById(R.id.videoPlaceholder).getVisibility());
    }
}
