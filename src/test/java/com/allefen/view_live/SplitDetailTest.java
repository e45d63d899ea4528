package com.allefen.view_live;

import static com.allefen.testing.MainLooper.untilClockMoving;
import static com.allefen.view_live.Live.hub;
import static com.allefen.view_live.Live.opened;
import static com.allefen.view_live.Live.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.allefen.view_live.view.ActivityMap_;
import com.allefen.view_live.view.ActivitySplitDetail_;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A split marker on the hub's map opens the split's times, photos and video. */
@RunWith(RobolectricTestRunner.class)
public class SplitDetailTest {

    @Rule
    public final ExternalResource live = Live.rule();

    @Test
    public void aSplitMarkerOpensItsTimesPhotosAndVideo() throws Exception {
        ActivityMap_ hub = hub().get();
        // A one-slot array, because the callback lambda can only assign to an effectively final
        // local. The tap on the next line reads it at once, so the map has to be handed over
        // before getMapAsync returns, or map[0] is still null.
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) hub.findViewById(R.id.map)).getMapAsync(ready -> map[0] = ready);
        assertTrue(map[0].tapMarker("10K"));

        ActivitySplitDetail_ split = opened(hub, ActivitySplitDetail_.class);
        ViewPager pages = split.findViewById(R.id.splitViewpager);
        // Both the pager's adapter and the list are dereferenced below, so wait with the clock
        // moving until both exist rather than risk a NullPointerException.
        untilClockMoving(() -> pages.getAdapter() != null && split.findViewById(R.id.recyclerview) != null);
        assertEquals("10K", text(split.findViewById(R.id.splitName), 0));
        // The times and the photos taken near the split.
        assertEquals(2, pages.getAdapter().getCount());
        // The four athletes through 10K.
        assertEquals(4, ((RecyclerView) split.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
        // The split's video is playing in place of its placeholder.
        assertEquals(View.GONE, split.findViewById(R.id.videoPlaceholder).getVisibility());
    }
}
