/*
 * Robolectric tests for a runner who identifies as an athlete and then shares GPS. setUp logs in
 * and keeps the athlete service, which inscription() uses to read back the race's current
 * inscription. The bib tests fill the dorsal screen through identify and check where it goes next:
 * back to the profile, on to the share screen, or nowhere, with a toast. The selection test picks
 * the second of two inscriptions. The GPS test signs athlete 6 in, walks from the hub through the
 * share and racing screens, runs TrackingService by hand, feeds in one fix and checks it on the
 * socket and in the emergency. The last test points the race at an unknown slug and puts it back
 * in finally.
 */
package com.allefen.view_live;

import static com.allefen.testing.MainLooper.untilClockMoving;
import static com.allefen.testing.NextScreen.started;
import static com.allefen.view_live.Live.RACE;
import static com.allefen.view_live.Live.hub;
import static com.allefen.view_live.Live.logIn;
import static com.allefen.view_live.Live.opened;
import static com.allefen.view_live.Live.profile;
import static com.allefen.view_live.Live.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_copernico.datastore.dao.api.model.AthletePostResponse;
import com.allefen.core_copernico.ioc.CCServiceFactory;
import com.allefen.core_copernico.model.Athlete;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.socket.SocketService;
import com.allefen.core_sportmaniacs.model.user.User;
import com.allefen.testing.Answer;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_live.service.tracking.TrackingService;
import com.allefen.view_live.util.GlobalVariables;
import com.allefen.view_live.view.ActivityDorsal_;
import com.allefen.view_live.view.ActivityEmergenciesComplete_;
import com.allefen.view_live.view.ActivityEmergencies_;
import com.allefen.view_live.view.ActivityMap_;
import com.allefen.view_live.view.ActivitySelectAthlete_;
import com.allefen.view_live.view.ActivityShareGpsPhone_;
import com.allefen.view_live.view.ActivityUserRacing_;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.api.CopernicoSocket;

/**
 * A runner identifies by bib or picks one of their inscriptions, then shares their
 * GPS while racing: the fixes reach the live API and an emergency goes out with the last one.
 * Rita Runner (user u1) runs the Half Marathon as athlete 6, bib 201; athlete 8 is hers too.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareGpsTest {

    /**
     * JUnit applies the Live rule around each test.
     */
    @Rule
    public final ExternalResource live = Live.rule();

    /**
     * Set in setUp and used by inscription() and by the GPS test to read and post inscriptions
     * directly.
     */
    private AthleteService athletes;

    @Before
    public void setUp() throws Exception {
        // The login comes before the service is taken from the factory's last instance on the next
        // line.
        logIn("runner@example.com", "secret1");
        athletes = CCServiceFactory.getLastInstance().provideAthleteService();
    }

    @Test
    public void signingAsAthleteByBibTakesTheInscriptionBackToTheProfile() throws Exception {
        ActivityController<ActivityMap_> hub = hub();
        profile(hub.get());
        // signAsAthlete shows only once the profile has loaded, so the test waits for it before
        // clicking.
        untilClockMoving(() -> hub.get().findViewById(R.id.signAsAthlete).getVisibility() == View.VISIBLE);
        hub.get().findViewById(R.id.signAsAthlete).performClick();
        ActivityDorsal_ dorsal = opened(hub.get(), ActivityDorsal_.class);
        identify(dorsal);

        // The dorsal screen returns to the hub with type "profile", and the inscription saved is
        // athlete 6's, which bib 201 identifies.
        Intent back = started(dorsal, ActivityMap_.class);
        assertEquals("profile", back.getStringExtra("type"));
        assertEquals("6", inscription().getId());
        // The returned intent goes to the same hub controller, after which the share GPS button
        // shows.
        hub.newIntent(back);
        untilClockMoving(() -> hub.get().findViewById(R.id.shareGPS).getVisibility() == View.VISIBLE);
    }

    @Test
    public void identifyingByBibOnTheWayToShareGpsGoesOnToShareIt() throws Exception {
        ActivityMap_ hub = hub().get();
        // As LiveParentActivity.goToShareGpsAux opens it when the user has no inscription yet.
        ActivityDorsal_ dorsal = Robolectric.buildActivity(ActivityDorsal_.class, new Intent(hub, ActivityDorsal_.class)
                .putExtra("userId", "2").putExtra("shouldGoToShareGps", true)).setup().get();
        // With shouldGoToShareGps set, the dorsal screen starts the share screen for the
        // identified athlete in place of the hub.
        identify(dorsal);

        Intent share = started(dorsal, ActivityShareGpsPhone_.class);
        assertEquals("6", ((DataAthlete) share.getSerializableExtra("athlete")).getId());
    }

    @Test
    public void aWrongBibSaysTheDataDoNotMatchAndStays() throws Exception {
        ActivityMap_ hub = hub().get();
        ActivityDorsal_ dorsal = Robolectric.buildActivity(ActivityDorsal_.class, new Intent(hub, ActivityDorsal_.class)
                .putExtra("userId", "2")).setup().get();
        // 299 is not Rita's bib, 201, so the data do not match.
        identify(dorsal, "299");
        untilClockMoving(() -> "The data do not match".equals(ShadowToast.getTextOfLatestToast()));
        // After a mismatch the dorsal screen stays open.
        assertFalse(dorsal.isFinishing());
    }

    @Test
    public void aUserWithSeveralInscriptionsPicksOne() throws Exception {
        ActivityMap_ hub = hub().get();
        Answer<User> user = new Answer<>();
        // loggedUser answers into user, and await gives the user that is passed as the "user"
        // extra.
        ViewCommonsApp.getInstance().getAppComponent().getAppUserService().loggedUser(user);
        // As LiveParentActivity opens it for a user with several inscriptions.
        ActivitySelectAthlete_ select = Robolectric.buildActivity(ActivitySelectAthlete_.class, new Intent(hub, ActivitySelectAthlete_.class)
                .putExtra("user", user.await().value)).setup().get();
        RecyclerView list = select.findViewById(R.id.recyclerAthlete);
        // The wait ends when the adapter exists and holds both of Rita's inscriptions, 6 and 8.
        untilClockMoving(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // Row 1 is the second inscription, and the check below expects it to be athlete 8.
        row(list, 1).findViewById(R.id.select_athlete).performClick();
        select.findViewById(R.id.continueButton).performClick();
        // Continue closes the screen once the choice is made, and only then is the saved
        // inscription read.
        untilClockMoving(select::isFinishing);
        assertEquals("8", inscription().getId());
    }

    @Test
    public void sharingGpsPostsTheFixesAndAnEmergencyWithTheLastOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The location and call permissions are granted, and the GPS provider is enabled, before
        // any screen is opened.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.CALL_PHONE);
        LocationManager locations = app.getSystemService(LocationManager.class);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Answer<Athlete> rita = new Answer<>();
        athletes.getAthlete(RACE, "6", rita);
        Answer<AthletePostResponse> signed = new Answer<>();
        athletes.postAthleteInscription(rita.await().value.getData(), RACE, signed);
        // The inscription post has to answer with isData() true before the hub is opened.
        assertTrue(signed.await().value.isData());

        ActivityMap_ hub = hub().get();
        profile(hub);
        untilClockMoving(() -> hub.findViewById(R.id.shareGPS).getVisibility() == View.VISIBLE);
        hub.findViewById(R.id.shareGPS).performClick();
        ActivityShareGpsPhone_ phone = opened(hub, ActivityShareGpsPhone_.class);
        // The share screen goes straight on to the racing screen, so that screen is taken from
        // phone, not from the hub.
        ActivityUserRacing_ racing = opened(phone, ActivityUserRacing_.class);
        // The tracking service's start intent has to carry the race id.
        Intent start = nextService(app);
        assertEquals(RACE, start.getStringExtra("raceId"));
        // Robolectric records started services but does not run them, so the test builds
        // TrackingService with that intent and runs start id 1 itself.
        ServiceController<TrackingService> tracking = Robolectric.buildService(TrackingService.class, start).create().startCommand(0, 1);

        // The socket callback writes to heard while the waits read it, so the list is a concurrent
        // one.
        List<String> heard = new CopyOnWriteArrayList<>();
        SocketService socket = CCServiceFactory.getLastInstance().provideSocketService();
        socket.subscribeAthlete(RACE, "6", heard::add);
        // "listening" is published on the athlete's topic until publish returns more than zero and
        // the message comes back. This shows the subscription is live before any fix is sent.
        untilClockMoving(() -> CopernicoSocket.publish("race/" + RACE + "/athlete/6", "listening") > 0 && heard.contains("listening"));
        // simulateLocation reaches only listeners already registered, so the test waits until the
        // service has registered one on GPS.
        untilClockMoving(() -> !shadowOf(locations).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(40.4201);
        fix.setLongitude(-3.6902);
        fix.setAccuracy(8);
        shadowOf(locations).simulateLocation(fix);
        // The posted fix shows up on the athlete's topic as "6".
        untilClockMoving(() -> heard.contains("6"));

        racing.findViewById(R.id.buttonEmergencies).performClick();
        ActivityEmergencies_ emergencies = opened(racing, ActivityEmergencies_.class);
        untilClockMoving(() -> emergencies.findViewById(R.id.buttonEmergencies) != null);
        emergencies.findViewById(R.id.buttonEmergencies).performClick();
        Intent complete = started(emergencies, ActivityEmergenciesComplete_.class);
        // The emergency goes out successfully, and the service's last location is the simulated
        // 40.4201, compared with a delta of 0.
        assertTrue(complete.getBooleanExtra("success", false));
        assertEquals(40.4201, TrackingService.getLastLocation().getLatitude(), 0);

        TrackingService.stopService(app);
        // The stop intent is delivered to the same controller as start id 2, because the service
        // is driven by hand.
        tracking.withIntent(nextService(app)).startCommand(0, 2);
        socket.idleService();
    }

    @Test
    public void whenTheRaceCannotBeLoadedTheEmergencyScreenOffersTheDefaultNumberWithoutCalling() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A dialer activity is registered for ACTION_DIAL with the tel scheme so that a dial
        // intent resolves to an activity.
        ComponentName dialer = new ComponentName("android", "Dialer");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(dialer);
        IntentFilter dial = new IntentFilter(Intent.ACTION_DIAL);
        dial.addCategory(Intent.CATEGORY_DEFAULT);
        dial.addDataScheme("tel");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(dialer, dial);
        // The previous race is saved, and the finally block restores it whatever the outcome.
        String race = GlobalVariables.race;
        GlobalVariables.race = "no-such-race";
        try {
            ActivityEmergenciesComplete_ complete = Robolectric.buildActivity(ActivityEmergenciesComplete_.class,
                    ActivityEmergenciesComplete_.intent(app).success(false).get()).setup().get();
            TextView call = complete.findViewById(R.id.buttonEmergenciesCall);
            // With no race loaded the button offers 112, and nothing is started before it is
            // clicked.
            untilClockMoving(() -> "Call 112".contentEquals(call.getText()));
            assertNull(shadowOf(complete).getNextStartedActivity());
            call.performClick();
            // The click starts a dial to tel:112.
            assertEquals("tel:112", shadowOf(complete).getNextStartedActivity().getDataString());
        } finally {
            GlobalVariables.race = race;
        }
    }

    /** Fills in the bib, birthdate and event of athlete 6 and accepts the terms. */
    private static void identify(ActivityDorsal_ dorsal) throws Exception {
        // 201 is Rita's bib as athlete 6.
        identify(dorsal, "201");
    }

    /** The same with another bib. */
    private static void identify(ActivityDorsal_ dorsal, String bib) throws Exception {
        Spinner events = dorsal.findViewById(R.id.spinnerEvent);
        // The events spinner gets its adapter later, and setSelection needs it.
        untilClockMoving(() -> events.getAdapter() != null);
        ((TextView) dorsal.findViewById(R.id.edittextDorsal)).setText(bib);
        ((TextView) dorsal.findViewById(R.id.edittextBirthday)).setText("1988-09-09");
        // Position 2 selects athlete 6's event.
        events.setSelection(2);
        // The terms are accepted before continue is pressed.
        dorsal.findViewById(R.id.checkBoxTermsAndConditions).performClick();
        dorsal.findViewById(R.id.continueButton).performClick();
    }

    /**
     * Reads the race's current inscription through the kept athlete service and waits for the
     * answer.
     */
    private DataAthlete inscription() throws Exception {
        Answer<DataAthlete> inscription = new Answer<>();
        athletes.getAthleteInscription(RACE, inscription);
        return inscription.await().value;
    }

    /** The next service intent the app has started, once it has. */
    private static Intent nextService(Application app) throws Exception {
        // A lambda can capture only effectively final locals, so a one-element array holds the
        // intent that the wait finds.
        Intent[] next = new Intent[1];
        untilClockMoving(() -> (next[0] = shadowOf(app).getNextStartedService()) != null);
        return next[0];
    }
}
