/*
 * Checks the virtual races service from Live's factory: which event a run's distance counts for,
 * an athlete's trainings and routes read by inscription, chip or id, a GPX track uploaded and
 * measured, and the per-race training info flag. Live.value passes each call a callback and
 * returns what it answers; Live.call is used where the status code is needed. Every call uses the
 * same app id and race slug, so all tests read one race's data.
 */
package com.allefen.core_copernico;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.allefen.core_copernico.model.CalculatedEventResponse;
import com.allefen.core_copernico.model.Inscription;
import com.allefen.core_copernico.model.Point;
import com.allefen.core_copernico.model.virtual.Register;
import com.allefen.core_copernico.model.virtual.RouteResult;
import com.allefen.core_copernico.model.virtual.TrainingRegister;
import com.allefen.core_copernico.model.virtual.TrainingResult;
import com.allefen.core_copernico.service.virtualraces.VirtualRacesService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;

/** Virtual races: the event a run counts for, an athlete's trainings and routes, the info flag. */
@RunWith(RobolectricTestRunner.class)
public class VirtualRacesTest {

    private static final String APP = "com.allefen.app_full";
    private static final String RACE = "virtual-10k";
    private VirtualRacesService virtual;

    @Before
    public void setUp() throws Exception {
        virtual = Live.factory().provideVirtualRacesService();
    }

    @Test
    public void aRunCountsForTheLongestEventItCovers() throws Exception {
        Inscription bib = new Inscription(Collections.singletonMap("dorsal", "501"));
        // A 7000 m run entered for the 10K is moved to the 5K, because 7000 falls short of 10000.
        // At exactly 10000 m the 10K is kept, so reaching an event's distance counts as covering
        // it.
        assertEquals("5K anywhere", Live.<CalculatedEventResponse>value(
                a -> virtual.calculateEvent(APP, RACE, 7000f, "10K anywhere", bib, new Point(), a)).getData());
        assertEquals("10K anywhere", Live.<CalculatedEventResponse>value(
                a -> virtual.calculateEvent(APP, RACE, 10000f, "10K anywhere", bib, new Point(), a)).getData());
    }

    @Test
    public void trainingsAndRoutesOfTheAthlete() throws Exception {
        ArrayList<TrainingRegister> trainings = Live.<TrainingResult>value(
                a -> virtual.getTrainings(APP, RACE, new Inscription(Collections.singletonMap("dorsal", "501")), a)).getData();
        assertEquals(2, trainings.size());
        // The fields are joined so one assertion checks all three; the floats print as 8000.0 and
        // 330.0.
        assertEquals("r2 8000.0 330.0", trainings.get(1).getId() + " " + trainings.get(1).getTotalDistance() + " " + trainings.get(1).getTotalPace());

        // Routes are looked up by chip code, not by inscription.
        Register route = Live.<RouteResult>value(a -> virtual.getRoutes(APP, RACE, "CHIP-501", a)).getData().get(0);
        assertEquals("r3 1031 3000000", route.getId() + " " + route.getEventId() + " " + route.getTotalTime());
        assertEquals(1, Live.<RouteResult>value(a -> virtual.getRoute(APP, RACE, "r3", a)).getData().size());
        assertEquals("r4", Live.<TrainingResult>value(a -> virtual.getTraining(APP, RACE, "r4", a)).getData().get(0).getId());
        // r3 is a route id, so it is not found as a training: trainings and routes are kept apart.
        assertEquals(404, Live.<TrainingResult>call(a -> virtual.getTraining(APP, RACE, "r3", a)).code);
    }

    @Test
    public void anUploadedTrainingIsMeasuredFromItsTrackAndListed() throws Exception {
        Inscription bib = new Inscription(Collections.singletonMap("dorsal", "777"));
        String gpx = "<gpx><metadata><time>2024-05-01T10:00:00.000Z</time></metadata><trk><trkseg>"
                + "<trkpt lat=\"40.4168\" lon=\"-3.7038\"><ele>650.0</ele><time>2024-05-01T09:00:00.000Z</time></trkpt>"
                + "<trkpt lat=\"40.4258\" lon=\"-3.7038\"><ele>660.0</ele><time>2024-05-01T09:05:00.000Z</time></trkpt>"
                + "</trkseg></trk></gpx>";
        // The init time comes back as the string passed here, not the time in the track's
        // metadata.
        Register stored = Live.<Register>value(a -> virtual.postTrack(APP, RACE, true, "1031", "10K anywhere", bib, null,
                "1714554000000", 2, gpx, a));
        // The two points are 0.009 degrees of latitude apart on one meridian, about 1000.8 m; the
        // 0.5 m tolerance allows for the distance formula.
        assertEquals(1000.8, stored.getTotalDistance(), 0.5);
        // 300000 ms is the five minutes between the two points' times, and 10.0 is the climb from
        // 650 to 660 m.
        assertEquals("300000 1714554000000 10.0", stored.getTotalTime() + " " + stored.getInitTime() + " " + stored.getGainElevation());

        ArrayList<TrainingRegister> listed = Live.<TrainingResult>value(a -> virtual.getTrainings(APP, RACE, bib, a)).getData();
        assertEquals(stored.getId(), listed.get(0).getId());
        assertEquals(1, listed.size());
    }

    @Test
    public void theTrainingInfoIsShownUntilDismissedForThatRace() throws Exception {
        assertTrue(Live.<Boolean>value(a -> virtual.shouldShowTrainingInfo(RACE, a)));
        // The dismissal takes no callback; the next read already sees it, and another slug still
        // shows the info.
        virtual.doNotShowTrainingInfo(RACE);
        assertFalse(Live.<Boolean>value(a -> virtual.shouldShowTrainingInfo(RACE, a)));
        assertTrue(Live.<Boolean>value(a -> virtual.shouldShowTrainingInfo("other", a)));
    }
}
