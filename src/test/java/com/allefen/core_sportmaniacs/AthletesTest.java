/*
 * Exercises AthleteService as Calls.factory() provides it: one athlete read by dorsal, a race's
 * athlete list, the category filter, and following and unfollowing per race. Each service call
 * goes through Calls.call, which hands the service a callback and returns an answer exposing
 * value, code or ok. Writes that finish in the background are waited for with until, which polls a
 * condition. The follow test reads the same lists both through the service and straight from a
 * DiskAthleteDataStore, so it can tell when a write has reached disk before it reads through the
 * service.
 */
package com.allefen.core_sportmaniacs;

import static com.allefen.core_sportmaniacs.Calls.json;
import static com.allefen.testing.MainLooper.until;
import static org.junit.Assert.assertEquals;

import com.allefen.core_sportmaniacs.datastore.athlete.DiskAthleteDataStore;
import com.allefen.core_sportmaniacs.model.Category;
import com.allefen.core_sportmaniacs.model.athlete.Athlete;
import com.allefen.core_sportmaniacs.model.athlete.AthleteFollowed;
import com.allefen.core_sportmaniacs.model.athlete.AthleteFollowedResponse;
import com.allefen.core_sportmaniacs.model.athlete.AthleteResponse;
import com.allefen.core_sportmaniacs.model.athlete.AthleteShortResponse;
import com.allefen.core_sportmaniacs.model.athlete.AthleteSplit;
import com.allefen.core_sportmaniacs.model.ranking.Ranking;
import com.allefen.core_sportmaniacs.service.athlete.AthleteService;
import com.allefen.testing.Answer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** An athlete by dorsal, the athletes of a race, and the category filter of AthleteService. */
@RunWith(RobolectricTestRunner.class)
public class AthletesTest {

    /**
     * Reassigned from the factory before every test, so no test uses a service left over from
     * another.
     */
    private AthleteService athletes;

    @Before
    public void setUp() throws Exception {
        athletes = Calls.factory().provideAthleteService();
    }

    @Test
    public void anAthleteByDorsalWithSplitsAndTheRaceList() throws Exception {
        // The athlete is asked for by dorsal "3" in event "1011", and .value is the parsed body of
        // the successful call.
        AthleteResponse response = Calls.<AthleteResponse>call(a -> athletes.getAthlete("3", "1011", "en", a)).value;
        Athlete carl = response.getData();
        // Name and category name are joined so one assertion checks both.
        assertEquals("Carl Diaz Veteran", carl.getComplete_name() + " " + carl.getCategory().getName());
        List<String> points = new ArrayList<>();
        // Each split is flattened to "name time position", so the whole list, in the order
        // getPoints returns it, compares as one string.
        for (AthleteSplit split : carl.getPoints()) {
            points.add(split.getSplit_name() + " " + split.getSplitTime() + " " + split.getOverallPosition());
        }
        assertEquals("[10K 00:42:00 3, Half 01:30:20 3, Finish 03:05:40 3]", points.toString());
        // Category position 1 and gender position 2 are joined and checked together.
        assertEquals("1 2", carl.getMeta().getCategoryPosition() + " " + carl.getMeta().getGenderPosition());

        // An unknown dorsal gives no usable value, so the failure is read from the answer's HTTP
        // code instead.
        assertEquals(404, Calls.<AthleteResponse>call(a -> athletes.getAthlete("99", "1011", "en", a)).code);

        // The race list is addressed by the race slug rather than an event id; its entry at index
        // 6 belongs to event "1012", not the "1011" used above.
        AthleteShortResponse race = Calls.<AthleteShortResponse>call(a -> athletes.getAthletes("city-marathon-2020", a)).value;
        assertEquals(7, race.getData().size());
        assertEquals("Gina Hall 1012", race.getData().get(6).getName() + " " + race.getData().get(6).getEvent_id());
    }

    /**
     * Builds a Category holding only the key, or none for a null key. Passes it with the athletes
     * and ranking rows to filterAthletesByCategory and returns the kept dorsals in the order
     * returned.
     */
    private String inCategory(String key, List<Athlete> list, ArrayList<Ranking> rows) throws InterruptedException {
        // A null key gives a null category, which the last assertion below uses to get every
        // athlete back.
        Category category = key == null ? null : json("{'key':'" + key + "'}", Category.class);
        List<String> dorsals = new ArrayList<>();
        for (Athlete athlete : Calls.<List<Athlete>>call(a -> athletes.filterAthletesByCategory(category, list, rows, a)).value) {
            dorsals.add(athlete.getDorsal());
        }
        return dorsals.toString();
    }

    @Test
    public void categoryFilterTakesTheRankingRowFirstAndTheAthletesOwnCategoryElse() throws Exception {
        // Four athletes whose own categories alternate VET and SEN. Only dorsals 1 and 2 have
        // ranking rows, and each row names the opposite category and a gender.
        List<Athlete> list = Arrays.asList(json("[{'dorsal':'1','category':{'id':'VET'}},{'dorsal':'2','category':{'id':'SEN'}},"
                + "{'dorsal':'3','category':{'id':'VET'}},{'dorsal':'4','category':{'id':'SEN'}}]", Athlete[].class));
        ArrayList<Ranking> rows = new ArrayList<>(Arrays.asList(json("[{'dorsal':'1','category_id':'SEN','gender':'gender_F'},"
                + "{'dorsal':'2','category_id':'VET','gender':'gender_M'}]", Ranking[].class)));
        // Traced: 1 is dropped because its row says SEN; 2 is kept because its row says VET over
        // its own SEN; 3 has no row and keeps its own VET; 4 is SEN.
        assertEquals("[2, 3]", inCategory("VET", list, rows));
        // A gender key is matched against the rows' gender, and only dorsal 1's row is gender_F;
        // the athletes here carry no gender of their own.
        assertEquals("[1]", inCategory("gender_F", list, rows));
        // With no category every athlete is kept, in the list's order.
        assertEquals("[1, 2, 3, 4]", inCategory(null, list, rows));
    }

    /** The dorsals of a followed list, or null when there is none. */
    private static String dorsals(Answer<AthleteFollowedResponse> followed) {
        // A failed read maps to null rather than throwing, so the until checks below keep polling
        // until the list is there.
        if (!followed.ok) {
            return null;
        }
        List<String> dorsals = new ArrayList<>();
        for (AthleteFollowed athlete : followed.value.getData()) {
            dorsals.add(athlete.getDorsal());
        }
        return dorsals.toString();
    }

    /**
     * Following and unfollowing in a race whose list the memory cache no longer holds (it keeps
     * one race's list): the list read back is the whole one kept on disk.
     */
    @Test
    public void theFollowedListStaysWholeWhenTheCacheHoldsAnotherRace() throws Exception {
        // Reads the stored lists straight from disk so the test can wait until a background write
        // has landed before asking the service.
        DiskAthleteDataStore disk = new DiskAthleteDataStore(RuntimeEnvironment.getApplication(), 0);
        String race = "city-marathon-2020", other = "mountain-trail-2099";
        // Following in both races and reading each back leaves `other` as the last race touched.
        Calls.<Boolean>call(a -> athletes.setAthleteFollowed(race, new AthleteFollowed("3"), a));
        Calls.<Boolean>call(a -> athletes.setAthleteFollowed(other, new AthleteFollowed("9"), a));
        until(() -> "[3]".equals(dorsals(Calls.call(a -> athletes.getAthletesFollowed(race, a)))));
        until(() -> "[9]".equals(dorsals(Calls.call(a -> athletes.getAthletesFollowed(other, a)))));

        // This follow happens after `other` was read, so the list for `race` has to come from
        // disk.
        Calls.<Boolean>call(a -> athletes.setAthleteFollowed(race, new AthleteFollowed("1"), a));
        // The expected order [3, 1] shows that a new follow is appended after the dorsals already
        // followed.
        until(() -> "[3, 1]".equals(dorsals(Calls.call(a -> disk.getAthletesFollowed(race, a)))));
        // The service returns the whole stored list, not only the dorsal just added.
        assertEquals("[3, 1]", dorsals(Calls.call(a -> athletes.getAthletesFollowed(race, a))));

        // Touching `other` again means the unfollow below also happens while `race` is not the
        // last race read.
        assertEquals("[9]", dorsals(Calls.call(a -> athletes.getAthletesFollowed(other, a))));
        Calls.<Boolean>call(a -> athletes.setAthleteUnfollowed(race, new AthleteFollowed("3"), a));
        // Only dorsal 3 is removed, and dorsal 1 stays in its place.
        until(() -> "[1]".equals(dorsals(Calls.call(a -> disk.getAthletesFollowed(race, a)))));
        assertEquals("[1]", dorsals(Calls.call(a -> athletes.getAthletesFollowed(race, a))));
    }
}
