package com.allefen.core_virtual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.allefen.core_proxy.ioc.CPServiceFactory;
import com.allefen.core_proxy.model.race.CVAppRaceResponse;
import com.allefen.core_proxy.model.race.CVForm;
import com.allefen.core_proxy.model.race.CVFormItem;
import com.allefen.core_virtual.ioc.CVServiceFactory;
import com.allefen.core_virtual.model.inscription.CVGetStorageResponse;
import com.allefen.core_virtual.model.inscription.CVInscription;
import com.allefen.core_virtual.service.inscription.CVInscriptionService;
import com.allefen.testing.Answer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import stubs.api.ApiStandIn;

/** The registration look-up: App's CVInscriptionService against the virtual-race API. */
@RunWith(RobolectricTestRunner.class)
public class InscriptionTest {

    /**
     * The same race id serves the race form look-up and every inscription call.
     */
    private static final String RACE = "103";
    private CVInscriptionService inscriptions;

    @Before
    public void setUp() throws Exception {
        ApiStandIn.start();
        // Getting the application makes Robolectric create it before the factory below is asked
        // for its last instance.
        RuntimeEnvironment.getApplication();
        inscriptions = CVServiceFactory.getLastInstance().provideInscriptionService();
    }

    @Test
    public void aRegistrationIsFoundByTheRaceFormKeptAndValidatedUntilItNoLongerMatches() throws Exception {
        Answer<CVAppRaceResponse> race = new Answer<>();
        // The form comes from the race service, so the look-up sends exactly the fields this race
        // asks for.
        CPServiceFactory.getLastInstance().provideRaceService().getRace(RACE, "en", race);
        CVForm form = race.await().value.getData().getVirtualRace().getForm();
        HashMap<String, String> filled = new HashMap<>();
        for (CVFormItem item : form) {
            filled.put(item.getName(), "501");
        }
        Answer<CVGetStorageResponse<CVInscription>> found = new Answer<>();
        inscriptions.get(RACE, filled, found);
        // Exactly one registration must match.
        assertEquals(1, found.await().value.getData().size());

        Answer<CVInscription> kept = new Answer<>();
        // After a successful look-up, the registration can be read again by race id from the
        // device.
        inscriptions.getLocalInscription(RACE, kept);
        CVInscription athlete = kept.await().value;
        assertEquals("Laura Martin Gil 501 10K anywhere CHIP-501",
                athlete.fullName() + " " + athlete.getDorsal() + " " + athlete.getEventName() + " " + athlete.getChip());
        Answer<CVInscription> valid = new Answer<>();
        // Validating the kept copy against the same form answers the registration with its stored
        // fields, such as the document.
        inscriptions.validateInscription(RACE, athlete, form, valid);
        assertEquals("11111111H", valid.await().value.get("document"));

        // With a bib that no longer matches, validation succeeds with a null value instead of
        // failing.
        athlete.setDorsal("599");
        Answer<CVInscription> stale = new Answer<>();
        inscriptions.validateInscription(RACE, athlete, form, stale);
        assertNull(stale.await().value);
        Answer<CVInscription> forgotten = new Answer<>();
        // The stale copy is also removed: reading it afterwards fails, so ok stays false.
        inscriptions.getLocalInscription(RACE, forgotten);
        assertFalse(forgotten.await().ok);
    }

    @Test
    public void thePlaceholderAthleteIsAnsweredOnTheDeviceAndAnUnknownRaceFails() throws Exception {
        HashMap<String, String> placeholder = new HashMap<>();
        // This placeholder document is answered as a success even for a race that does not exist.
        placeholder.put("document", "12345678z");
        Answer<CVGetStorageResponse<CVInscription>> phantom = new Answer<>();
        inscriptions.get("no-such-race", placeholder, phantom);
        assertTrue(phantom.await().value.isOk(true));

        placeholder.put("document", "11111111H");
        Answer<CVGetStorageResponse<CVInscription>> unknown = new Answer<>();
        inscriptions.get("no-such-race", placeholder, unknown);
        // A real document for the same unknown race reaches the API and fails with code 404.
        assertEquals(404, unknown.await().code);
    }
}
