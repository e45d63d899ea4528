/*
 * Exercises the race proxy service from the factory that application start-up builds, with
 * ApiStandIn serving the data. The tests cover the group's race list and its cache, a single race
 * with its inscription form, and race and event statuses derived from their dates. The list and
 * race helpers block on an Answer until it arrives. The status helpers read the Answer straight
 * after the call, so they rely on those methods answering before they return.
 */
package com.allefen.core_proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.allefen.core_proxy.ioc.CPServiceFactory;
import com.allefen.core_proxy.model.race.CVAppRaceResponse;
import com.allefen.core_proxy.model.race.CVEvent;
import com.allefen.core_proxy.model.race.CVEventsStatus;
import com.allefen.core_proxy.model.race.CVRace;
import com.allefen.core_proxy.model.race.CVRaceStatus;
import com.allefen.core_proxy.model.race.CVRacesResponse;
import com.allefen.core_proxy.service.race.CVRaceService;
import com.allefen.testing.Answer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.function.Consumer;

import stubs.api.ApiStandIn;

/** The race proxy service as App builds it, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CoreProxyTest {

    private CVRaceService service;

    @Before
    public void setUp() throws Exception {
        ApiStandIn.start();
        RuntimeEnvironment.getApplication();
        service = CPServiceFactory.getLastInstance().provideRaceService();
    }

    /**
     * Blocks until the callback has its answer, then returns the list it carries.
     */
    private List<CVRace> races(String lang) throws InterruptedException {
        Answer<CVRacesResponse> answer = new Answer<CVRacesResponse>();
        service.getRacesListByGroup(lang, answer);
        return answer.await().value.getData();
    }

    private CVRace race(String id) throws InterruptedException {
        Answer<CVAppRaceResponse> answer = new Answer<>();
        service.getRace(id, "en", answer);
        return answer.await().value.getData().getRace();
    }

    @Test
    public void listsTheGroupsRacesThenServesThemFromTheCache() throws Exception {
        List<CVRace> first = races("en");
        // The default group holds four races, with City Marathon first.
        assertEquals(4, first.size());
        assertEquals("City Marathon", first.get(0).getName());
        // assertSame proves the second read returns the very list object from the first, so it
        // came from the cache and was not parsed again.
        assertSame(first, races("en"));

        // Changing the group makes the next read return the virtual group's single race instead of
        // the cached list.
        service.updateRaceGroup("virtual");
        List<CVRace> virtual = races("en");
        assertEquals(1, virtual.size());
        assertEquals("virtual-10k", virtual.get(0).getSlug());

        service.invalidateCaches();
        // After invalidation a fresh list is built, compared by identity and not by content.
        assertFalse(virtual == races("en"));
    }

    @Test
    public void getsOneRaceWithItsFormAndRefusesAnUnknownOne() throws Exception {
        Answer<CVAppRaceResponse> answer = new Answer<>();
        // A null language is accepted, and the race still comes with its virtual form, whose first
        // field is dorsal.
        service.getRace("virtual-10k", null, answer);
        CVAppRaceResponse response = answer.await().value;
        assertTrue(response.isOk(true));
        assertEquals("Virtual 10K", response.getData().getRace().getName());
        assertEquals("dorsal", response.getData().getVirtualRace().getForm().get(0).getName());

        Answer<CVAppRaceResponse> unknown = new Answer<>();
        // An empty id still gets an answer, but one that is not ok.
        service.getRace("", "en", unknown);
        assertFalse(unknown.await().value.isOk(true));
    }

    /**
     * No await: value is read as soon as accept returns, which only works for methods that answer
     * synchronously.
     */
    private static CVRaceStatus status(Consumer<Answer<CVRaceStatus>> call) {
        Answer<CVRaceStatus> answer = new Answer<>();
        call.accept(answer);
        return answer.value;
    }

    private static CVEventsStatus overall(Consumer<Answer<CVEventsStatus>> call) {
        Answer<CVEventsStatus> answer = new Answer<>();
        call.accept(answer);
        return answer.value;
    }

    @Test
    public void raceAndEventStatusFollowTheDates() throws Exception {
        // A race long over, one far ahead and the open virtual race give the three date cases.
        CVRace finished = race("city-marathon-2020");
        CVRace future = race("mountain-trail-2099");
        CVRace open = race("virtual-10k");

        assertEquals(CVRaceStatus.FINISHED, status(a -> service.getRaceStatus(finished, a)));
        assertEquals(CVRaceStatus.NOT_STARTED, status(a -> service.getRaceStatus(future, a)));
        assertEquals(CVRaceStatus.STARTED, status(a -> service.getRaceStatus(open, a)));

        assertEquals(CVEventsStatus.ALL_EVENTS_FINISHED, overall(a -> service.getOverallEventsStatus(finished, a)));
        assertEquals(CVEventsStatus.ALL_EVENTS_NOT_STARTED, overall(a -> service.getOverallEventsStatus(future, a)));
        assertEquals(CVEventsStatus.ALL_EVENTS_STARTED, overall(a -> service.getOverallEventsStatus(open, a)));

        // Events are mixed across races: one started beside finished ones gives
        // AT_LEAST_ON_EVENT_STARTED. Not-started plus finished, with none started, gives
        // AT_LEAST_ON_EVENT_WITH_RANKINGS.
        CVRace mixed = race("city-marathon-2020");
        mixed.getEvents().add(open.getEvents().get(0));
        assertEquals(CVEventsStatus.AT_LEAST_ON_EVENT_STARTED, overall(a -> service.getOverallEventsStatus(mixed, a)));
        mixed.getEvents().clear();
        mixed.getEvents().add(future.getEvents().get(0));
        mixed.getEvents().add(finished.getEvents().get(0));
        assertEquals(CVEventsStatus.AT_LEAST_ON_EVENT_WITH_RANKINGS, overall(a -> service.getOverallEventsStatus(mixed, a)));

        CVEvent event = open.getEvents().get(0);
        // Event-level and training status are asked for separately from the race status.
        assertEquals(CVRaceStatus.STARTED, status(a -> service.getRaceEventStatus(event, a)));
        assertEquals(CVRaceStatus.STARTED, status(a -> service.getRaceEventTrainingStatus(event, a)));
        assertEquals(CVRaceStatus.FINISHED, status(a -> service.getOverallEventsTrainingStatus(future, a)));
    }
}
