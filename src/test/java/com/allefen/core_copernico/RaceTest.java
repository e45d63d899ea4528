/*
 * Checks the race service for one race: its data and cache, status counts, split passings, leaders
 * by group and by split, trophies and route points, then the map service fed with that race. setUp
 * takes the race service from Live.factory, and every asynchronous call is read through
 * Live.value, which fails the test if the answer is an error. The map test must first load the
 * race with race() and pass it to setRace with event index 0 before asking for route points,
 * markers or distances of followed athletes.
 */
package com.allefen.core_copernico;

import static com.allefen.core_copernico.Live.RACE;
import static com.allefen.core_copernico.Live.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import com.allefen.core_copernico.datastore.dao.api.model.LeadersGroupResponse;
import com.allefen.core_copernico.datastore.dao.api.model.LeadersSplitResponse;
import com.allefen.core_copernico.datastore.dao.api.model.RankingResponse;
import com.allefen.core_copernico.model.DataRace;
import com.allefen.core_copernico.model.Leader;
import com.allefen.core_copernico.model.LeaderGroup;
import com.allefen.core_copernico.model.Point;
import com.allefen.core_copernico.model.Race;
import com.allefen.core_copernico.model.RankingSplit;
import com.allefen.core_copernico.model.Trophy;
import com.allefen.core_copernico.model.TrophyRanking;
import com.allefen.core_copernico.model.TrophyResponse;
import com.allefen.core_copernico.service.map.IMapService;
import com.allefen.core_copernico.service.map.MarkerSplitInfo;
import com.allefen.core_copernico.service.race.RaceService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** A live race: its data, passings, leaders and trophies, its cache, and the map of an event. */
@RunWith(RobolectricTestRunner.class)
public class RaceTest {

    private RaceService races;

    @Before
    public void setUp() throws Exception {
        races = Live.factory().provideRaceService();
    }

    /**
     * Wraps the asynchronous get for RACE so the cache test can compare instances.
     */
    private Race race() throws InterruptedException {
        return Live.<Race>value(a -> races.get(RACE, a));
    }

    @Test
    public void getsTheRaceWithItsEventsThenKeepsItUntilInvalidated() throws Exception {
        Race race = race();
        DataRace data = race.getDataRace();
        assertEquals("City Marathon", data.getName());
        assertEquals(8, (int) data.getAthletes());
        assertEquals("Marathon", data.getEvents().get(0).getName());
        assertEquals(4, data.getEvents().get(0).getSplits().size());
        assertEquals("#CityMarathon", Live.<String>value(a -> races.getHashtagOfRace(RACE, a)));

        // The same instance on the second call shows the race is cached; invalidateAnyCache drops
        // it, so the third call yields a new object.
        assertSame(race, race());
        races.invalidateAnyCache();
        assertNotSame(race, race());
    }

    @Test
    public void statusAndPassingsOfASplitLatestFirst() throws Exception {
        // The status map counts athletes per state key: 1 not started, 1 at 21K and 3 finished for
        // the Marathon.
        HashMap<String, Integer> status = value(a -> races.getStatus(RACE, "Marathon", a));
        assertEquals(1, (int) status.get("notstarted"));
        assertEquals(1, (int) status.get("21K"));
        assertEquals(3, (int) status.get("finish"));

        ArrayList<RankingSplit> passings = Live.<RankingResponse>value(a -> races.getSplitTimes(RACE, "Marathon", "10K", a)).getData();
        List<String> latestFirst = new ArrayList<>();
        // orderRanking returns the 10K passings latest first, so bibs come out 104, 103, 102, 101.
        for (RankingSplit passing : races.orderRanking(passings)) {
            latestFirst.add(passing.getDorsal());
        }
        assertEquals("[104, 103, 102, 101]", latestFirst.toString());
        RankingSplit popular = races.orderRanking(passings).get(0);
        // The raw time of the first entry exceeds its displayed time by 600000 ms, which is 10
        // minutes.
        assertEquals(popular.getTime() + 600000, (long) popular.getRawTime());
    }

    @Test
    public void leadersByGroupAndAtAnInterval() throws Exception {
        List<String> groups = new ArrayList<>();
        String leaders = null;
        // Groups come back as all, male and female, then the categories Senior and Veteran; the
        // female group's first leader is kept for the check below.
        for (LeaderGroup group : Live.<LeadersGroupResponse>value(a -> races.getLeaders(RACE, "Marathon", a)).getData()) {
            groups.add(group.getName());
            if (group.getName().equals("female")) {
                leaders = group.getRanking().get(0).composeFullName() + " " + group.getRanking().get(0).getPos();
            }
        }
        assertEquals("[all, male, female, Senior, Veteran]", groups.toString());
        assertEquals("Anna Lopez 1", leaders);

        // Leaders at 10K for the male group: two entries, the first with 2100000 ms, that is 35
        // minutes.
        ArrayList<Leader> at10K = Live.<LeadersSplitResponse>value(a -> races.getLeadersOfSplit(RACE, "Marathon", "10K", "male", a)).getData();
        assertEquals("Ben Carter 2100000", at10K.get(0).composeFullName() + " " + at10K.get(0).getTime());
        assertEquals(2, at10K.size());
    }

    @Test
    public void trophiesGoToTheFirstFinishersOfEachGroup() throws Exception {
        ArrayList<Trophy> trophies = Live.<TrophyResponse>value(a -> races.getTrophies(RACE, "Marathon", a)).getData();
        // Index 2 is the Veteran trophy, of type category, with a single ranked athlete.
        Trophy veteran = trophies.get(2);
        TrophyRanking winner = veteran.getRanking().get(0);
        assertEquals("Veteran category 1", veteran.getName() + " " + veteran.getType() + " " + veteran.getRanking().size());
        assertEquals("103 1", winner.getDorsal() + " " + winner.getPos());
        // The average is a 3-hour finish (10800000 ms) over 42195 metres, about 255.95 ms per
        // metre.
        assertEquals(10800000.0 / 42195, winner.getAverage(), 1e-6);
        assertEquals(3, trophies.get(0).getRanking().size());
    }

    @Test
    public void routeAndMapOfAnEvent() throws Exception {
        // Event index 1 has a 3-point route; the middle point's longitude is -3.69.
        ArrayList<Point> halfRoute = Live.<ArrayList<Point>>value(a -> races.getPoints(RACE, 1, a));
        assertEquals(3, halfRoute.size());
        assertEquals(-3.69, halfRoute.get(1).getLng(), 1e-9);

        IMapService map = Live.factory().provideMapService();
        // Event index 0 is the Marathon with four splits, so the map gets 4 route points and 4
        // markers: start, 10K, 21K, finish.
        map.setRace(race(), 0);
        assertEquals(4, map.getMapRouteInfo().points.size());
        List<MarkerSplitInfo> markers = map.getMarkersSplitInfo();
        assertEquals("start 10K 21K finish", markers.get(0).type + " " + markers.get(1).splitName + " "
                + markers.get(2).splitName + " " + markers.get(3).type);
        assertEquals(73.06, markers.get(0).degrees, 0.01);

        // A followed athlete at 21K gives 21.0975 km, half the 42.195 km course; athlete 3 gives
        // the full distance and athlete 5 gives 0.
        assertEquals(21.0975, Live.<Double>value(a -> map.getCurrentDistanceOfAthleteFollowed("4", "Marathon", a)), 1e-9);
        assertEquals(42.195, Live.<Double>value(a -> map.getCurrentDistanceOfAthleteFollowed("3", "Marathon", a)), 1e-9);
        assertEquals(0.0, Live.<Double>value(a -> map.getCurrentDistanceOfAthleteFollowed("5", "Marathon", a)), 1e-9);
    }
}
