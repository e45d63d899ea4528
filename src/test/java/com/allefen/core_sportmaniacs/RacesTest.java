package com.allefen.core_sportmaniacs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.allefen.core_sportmaniacs.ioc.CSServiceFactory;
import com.allefen.core_sportmaniacs.model.club.Club;
import com.allefen.core_sportmaniacs.model.club.ClubResponse;
import com.allefen.core_sportmaniacs.model.photo.Photo;
import com.allefen.core_sportmaniacs.model.photo.PhotosResponse;
import com.allefen.core_sportmaniacs.model.race.Event;
import com.allefen.core_sportmaniacs.model.race.Race;
import com.allefen.core_sportmaniacs.model.race.RaceGroupResponse;
import com.allefen.core_sportmaniacs.model.race.RaceResponse;
import com.allefen.core_sportmaniacs.service.photo.PhotoService;
import com.allefen.core_sportmaniacs.service.race.RaceService;
import com.google.gson.Gson;
import com.google.gson.JsonArray;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Races, their photos and the clubs, as the stand-in serves them. */
@RunWith(RobolectricTestRunner.class)
public class RacesTest {

    private CSServiceFactory factory;

    @Before
    public void setUp() throws Exception {
        factory = Calls.factory();
    }

    @Test
    public void getsARaceBySlugWithItsEvents() throws Exception {
        RaceService races = factory.provideRaceService();
        RaceResponse response = Calls.<RaceResponse>call(a -> races.getRace("city-marathon-2020", "en", a)).value;
        assertTrue(response.isOk());
        Race race = response.getData();
        assertEquals("City Marathon", race.getName());
        // The inscription count arrives as a string, not a number.
        assertEquals("7", race.getNumInscriptions());
        List<String> events = new ArrayList<>();
        for (Event event : race.getEvents()) {
            events.add(event.getId() + " " + event.getName() + " " + event.hasRanking());
        }
        // Each entry joins an event's id, name and whether it has a ranking; both events of this
        // race do.
        assertEquals("[1011 Marathon true, 1012 Half Marathon true]", events.toString());
        assertEquals(4, race.getEvents().get(0).getCategories().size());
    }

    @Test
    public void listsOnlyTheRacesOfTheGroup() throws Exception {
        RaceService races = factory.provideRaceService();
        RaceGroupResponse response = Calls.<RaceGroupResponse>call(a -> races.getRacesListByGroup("virtual", "en", a)).value;
        // The answer has no getters (no caller reads it beyond the repository): read it as JSON.
        JsonArray group = new Gson().toJsonTree(response).getAsJsonObject().getAsJsonArray("data");
        // Only one race belongs to the virtual group, and its slug is read from the raw JSON
        // field.
        assertEquals(1, group.size());
        assertEquals("virtual-10k", group.get(0).getAsJsonObject().get("slug").getAsString());
    }

    @Test
    public void photosOfTheRaceAndOfOneAthlete() throws Exception {
        PhotoService photos = factory.providePhotoService();
        // All the photos of race 101.
        PhotosResponse all = Calls.<PhotosResponse>call(a -> photos.getAllPhotos("101", "en", a)).value;
        assertTrue(all.isOk());
        // The data's three come first; race photos that the live hub's test uploads follow them.
        List<Photo> listed = all.getData().getPhotos();
        assertTrue(listed.size() >= 3);
        for (int i = 0; i < listed.size(); i++) {
            // The first three must be the race's own files, numbered 1 to 3. Any further ones must
            // carry the uploaded-photo name, and the assertion message is the URL so a failure
            // shows which one broke the rule.
            assertTrue(listed.get(i).getOriginal(), listed.get(i).getOriginal().contains(i < 3 ? "/photos/101-" + (i + 1) + "." : "/photos/city-marathon-2020-"));
        }

        // The athlete filter leaves one photo, which is the race's first file and carries the
        // uploading user's name.
        PhotosResponse ben = Calls.<PhotosResponse>call(a -> photos.getAthletePhotos("101", "1011", "2", "en", a)).value;
        assertEquals(1, ben.getData().getPhotos().size());
        Photo photo = ben.getData().getPhotos().get(0);
        assertEquals("Rita Runner", photo.getUser_name());
        assertTrue(photo.getOriginal().endsWith("/photos/101-1.jpg"));
    }

    @Test
    public void clubsOfTheAthletesUsersAndList() throws Exception {
        ClubResponse response = Calls.<ClubResponse>call(a -> factory.provideClubService().getClubs(a)).value;
        List<String> keys = new ArrayList<>();
        for (Club club : response.getData()) {
            keys.add(club.getKey());
        }
        // The four club keys come back in alphabetical order.
        assertEquals("[Harriers Norte, Road Runners, Trail Club, Valley Striders]", keys.toString());
    }
}
