/*
 * Checks the text that DistanceUtils formats for distances and paces, and the length that the
 * tracking service computes for a stored track. The first test pins down truncation and the
 * empty-distance placeholder. The second builds a track and compares the service's sum with
 * DistanceUtils.distance.
 */
package com.allefen.core_virtual;

import static com.allefen.core_virtual.Gps.LAT;
import static com.allefen.core_virtual.Gps.LNG;
import static org.junit.Assert.assertEquals;

import com.allefen.core_virtual.model.tracking.CVTrackItem;
import com.allefen.core_virtual.model.tracking.CVTrackList;
import com.allefen.core_virtual.util.DistanceUtils;
import com.allefen.testing.Answer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** What the tracking screens show: distances and paces (metres and milliseconds), a track's length. */
@RunWith(RobolectricTestRunner.class)
public class DistanceUtilsTest {

    @Test
    public void distancesAndPacesAreShownTruncated() {
        // 999.9 m stays in metres and loses its fraction rather than rounding up to "1000m".
        assertEquals("999m", DistanceUtils.metersToHuman(999.9));
        // From 1000 m up it switches to kilometres, truncated to two decimals: 1.234567 km shows
        // as 1.23.
        assertEquals("1.23km", DistanceUtils.metersToHuman(1234.567));
        // The single argument is in minutes: 5.75 is 5 min and 0.75 × 60 = 45 s.
        assertEquals("05:45", DistanceUtils.paceToHuman(5.75));
        // Metres and milliseconds: 300000 ms over 1000 m is 5 min per km.
        assertEquals("05:00", DistanceUtils.paceToHuman(1000, 300000));
        // Zero metres gives the placeholder instead of a division by zero.
        assertEquals("--:--", DistanceUtils.paceToHuman(0, 300000));
    }

    @Test
    public void aTrackMeasuresTheLegsBetweenItsPoints() throws Exception {
        CVTrackList track = new CVTrackList();
        track.setItems(new ArrayList<>());
        // The track goes 0.001° north and returns to its first point, so its two legs have the
        // same length.
        track.getItems().add(new CVTrackItem(LAT, LNG, 0, 0, 5));
        track.getItems().add(new CVTrackItem(LAT + 0.001, LNG, 0, 0, 5));
        track.getItems().add(new CVTrackItem(LAT, LNG, 0, 0, 5));
        Answer<Double> length = new Answer<>();
        // The Gps helper is built only to get the wired tracking service; the length arrives
        // through the Answer.
        new Gps(true).tracking.calculateTrackListDistance(track, length);
        assertEquals(2 * DistanceUtils.distance(LAT, LNG, LAT + 0.001, LNG), length.await().value, 1e-9);
    }
}
