/*
 * Drives the athlete, location and photo services from the factory against the test API and checks
 * what they return for the race RACE. setUp takes the factory from Live.factory, which starts the
 * API and returns the last factory instance. Each asynchronous call runs through Live.value, which
 * waits on an Answer and fails the test on any error, or through Live.call where the error code
 * itself is the expectation. The inscription test depends on its order of calls, because each post
 * or delete changes the inscription kept in the prefs that later reads see.
 */
package com.allefen.core_copernico;

import static com.allefen.core_copernico.Live.RACE;
import static com.allefen.core_copernico.Live.json;
import static com.allefen.core_copernico.Live.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.allefen.core_copernico.datastore.dao.api.model.AthletePostResponse;
import com.allefen.core_copernico.datastore.dao.api.model.AthletesResponse;
import com.allefen.core_copernico.ioc.CCServiceFactory;
import com.allefen.core_copernico.model.Athlete;
import com.allefen.core_copernico.model.AthleteIdResponse;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.model.Location;
import com.allefen.core_copernico.model.Photo;
import com.allefen.core_copernico.model.PhotoResponse;
import com.allefen.core_copernico.model.PhotosResponse;
import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.photo.PhotoService;
import com.allefen.testing.Answer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Athletes, the bib search, the user's inscription, locations and emergencies, and photos. */
@RunWith(RobolectricTestRunner.class)
public class AthleteTest {

    private CCServiceFactory factory;
    private AthleteService athletes;

    @Before
    public void setUp() throws Exception {
        factory = Live.factory();
        athletes = factory.provideAthleteService();
    }

    /**
     * Wraps getAthlete for RACE so repeated calls can be compared by object identity.
     */
    private Athlete athlete(String id) throws InterruptedException {
        return Live.<Athlete>value(a -> athletes.getAthlete(RACE, id, a));
    }

    @Test
    public void anAthleteWithPlacesIsKeptUntilInvalidated() throws Exception {
        Athlete athlete = athlete("1");
        DataAthlete data = athlete.getData();
        // Joins full name, status, overall leader position and 10K ranking position so a single
        // assertion checks all four fields.
        assertEquals("Ben Carter finished 2 1", data.composeFullName() + " " + data.getStatus() + " "
                + data.getLeader().getPos() + " " + data.getRankings().get("10K").getPos());
        // 9180000 ms is 9180 s, that is 2 h 33 min, stored under the "finish" key of the times
        // map.
        assertEquals(9180000L, (long) data.getTimes().get("finish"));

        // A second call gives back the very same object, so the athlete is served from a cache;
        // only invalidateAthleteCache makes the next call build a new one.
        assertSame(athlete, athlete("1"));
        athletes.invalidateAthleteCache(RACE, "1");
        assertNotSame(athlete, athlete("1"));

        // Live.call is used instead of value because a failure is expected here, and value would
        // throw; the unknown id 99 must surface as code 404.
        Answer<Athlete> unknown = Live.call(a -> athletes.getAthlete(RACE, "99", a));
        assertEquals(404, unknown.code);
    }

    @Test
    public void theSearchFindsTheAthleteOfTheFieldsGivenElseZero() throws Exception {
        DataAthlete sent = new DataAthlete();
        sent.setDorsal("103");
        sent.setBirthdate("1970-11-23");
        sent.setNumberID("");
        sent.setEvent("Marathon");
        assertEquals("3", Live.<AthleteIdResponse>value(a -> athletes.getInscriptionAthleteId(RACE, sent, a)).getData());
        // Moving only the birthdate by one day turns the answer from "3" into "0", so the
        // birthdate is part of the match and "0" means no athlete was found.
        sent.setBirthdate("1970-11-24");
        assertEquals("0", Live.<AthleteIdResponse>value(a -> athletes.getInscriptionAthleteId(RACE, sent, a)).getData());
    }

    @Test
    public void theUserSignsAsAnAthleteAndForgetsIt() throws Exception {
        List<String> mine = new ArrayList<>();
        // Collects the bibs of the athletes linked to user u1, expected in the order 201, 203.
        for (DataAthlete athlete : Live.<AthletesResponse>value(a -> athletes.getInscriptionAthletes(RACE, "u1", a)).getData()) {
            mine.add(athlete.getDorsal());
        }
        assertEquals("[201, 203]", mine.toString());

        // json swaps single quotes for double quotes before Gson parses, which keeps the literal
        // readable.
        DataAthlete rita = json("{'id':'6','dorsal':'201','name':'Rita'}", DataAthlete.class);
        assertTrue(Live.<AthletePostResponse>value(a -> athletes.postAthleteInscription(rita, RACE, a)).isData());
        assertEquals("201", Live.<DataAthlete>value(a -> athletes.getAthleteInscription(RACE, a)).getDorsal());
        // Posting the inscription stores it in the prefs, which is what getAthleteInscription
        // reads back above.
        assertTrue(factory.provideCopernicoPrefs().userInscription().exists());

        assertTrue(Live.<Boolean>value(a -> athletes.deleteAthleteInscription(RACE, a)));
        // Once deleted, reading the inscription gives 404 and the prefs entry is gone.
        assertEquals(404, Live.<DataAthlete>call(a -> athletes.getAthleteInscription(RACE, a)).code);
        assertFalse(factory.provideCopernicoPrefs().userInscription().exists());

        DataAthlete nobody = json("{'id':'99'}", DataAthlete.class);
        // An id the API does not know gives isData false and stores nothing, so the read that
        // follows still answers 404.
        assertFalse(Live.<AthletePostResponse>value(a -> athletes.postAthleteInscription(nobody, RACE, a)).isData());
        assertEquals(404, Live.<DataAthlete>call(a -> athletes.getAthleteInscription(RACE, a)).code);
    }

    @Test
    public void locationsAreTakenAndAnEmergencyIsAnswered() throws Exception {
        // Builds a plain Android fix by hand with provider "gps" and wraps it in the module's
        // Location model, which both the location post and the emergency call take.
        android.location.Location fix = new android.location.Location("gps");
        fix.setLatitude(40.42);
        fix.setLongitude(-3.69);
        fix.setTime(1587290000000L);
        Location location = new Location(fix);

        assertTrue(Live.<Boolean>value(a -> factory.provideAthleteLocationService().postLocation("3", RACE, location, a)));
        String message = Live.<String>value(a -> athletes.postEmergency(RACE, "3", location, a));
        // The coordinates appear with five decimals (40.42 becomes 40.42000); the message is
        // passed as the assertion text so a failure shows it in full.
        assertTrue(message, message.contains("Marco Rossi (bib 103) at 40.42000, -3.69000"));
        assertTrue(message, message.endsWith("+34 900 000 112"));
    }

    /**
     * Flattens a photos answer into its list of photo ids, so order and content are checked in one
     * string.
     */
    private static String ids(PhotosResponse response) {
        List<String> ids = new ArrayList<>();
        for (Photo photo : response.getData().getPhotos()) {
            ids.add(photo.getId());
        }
        return ids.toString();
    }

    @Test
    public void photosOfTheRaceOfAUserAndOfAPlace() throws Exception {
        PhotoService photos = factory.providePhotoService();
        // Then those uploaded for the race through the Sportmaniacs API, when a test has uploaded one.
        assertTrue(ids(Live.<PhotosResponse>value(a -> photos.getPhotosOfRace(RACE, a))).startsWith("[p1, p2, p3, p4"));
        assertTrue(ids(Live.<PhotosResponse>value(a -> photos.getPhotosOfUser(RACE, "2", a))).startsWith("[p1, p4"));
        // A null user id gives an empty list rather than an error.
        assertEquals("[]", ids(Live.<PhotosResponse>value(a -> photos.getPhotosOfUser(RACE, null, a))));
        // Only the photos tied to that latitude and longitude come back, so p1 and p4 are left
        // out.
        assertEquals("[p2, p3]", ids(Live.<PhotosResponse>value(a -> photos.getPhotosOfLocation(RACE, 40.42, -3.69, a))));
        Photo photo = Live.<PhotoResponse>value(a -> photos.getPhoto(RACE, "p3", a)).getData();
        assertEquals("Official http://127.0.0.1:8089/files/photos/p3.jpg", photo.getUser_name() + " " + photo.getOriginal());
    }
}
