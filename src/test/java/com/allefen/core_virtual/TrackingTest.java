/*
 * Drives whole GPS tracking sessions through the Gps helper. Each test sets a payload or a route,
 * calls startTracking, hands the started intents over with deliver, feeds fixes and waits for
 * reports with next. Service calls only queue intents, so each one is followed by deliver before
 * the test waits on its result. The tests cover warm-up, running, a GPS warning, ending at the
 * target distance, archiving and upload, live race tracking, route progress, permission and GPS
 * errors, and a session left running that is closed as KO. tearDown destroys the service so its
 * worker does not outlive the test.
 */
package com.allefen.core_virtual;

import static com.allefen.core_virtual.Gps.LAT;
import static com.allefen.core_virtual.Gps.LNG;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;

import com.allefen.app_full.R;
import com.allefen.core_copernico.ioc.CCServiceFactory;
import com.allefen.core_copernico.model.Inscription;
import com.allefen.core_copernico.model.virtual.TrainingRegister;
import com.allefen.core_copernico.model.virtual.TrainingResult;
import com.allefen.core_copernico.service.socket.SocketService;
import com.allefen.core_proxy.model.race.CVLatLng;
import com.allefen.core_proxy.model.race.CVMap;
import com.allefen.core_virtual.datastore.tracking.TrackingDataStore;
import com.allefen.core_virtual.model.CVTrackingFullStatus;
import com.allefen.core_virtual.model.CVTrackingStatus;
import com.allefen.core_virtual.model.inscription.CVInscription;
import com.allefen.core_virtual.model.tracking.CVTrackItem;
import com.allefen.core_virtual.model.tracking.CVTrackList;
import com.allefen.core_virtual.model.tracking.CVTrackingPayload;
import com.allefen.core_virtual.util.DistanceUtils;
import com.allefen.testing.Answer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.api.CopernicoSocket;

import static org.robolectric.Shadows.shadowOf;

/** A GPS tracking session through the tracking service App's CVServiceFactory gives. */
@RunWith(RobolectricTestRunner.class)
public class TrackingTest {

    private Gps gps;

    @After
    public void tearDown() {
        // gps stays null if a test fails before building it.
        if (gps != null) {
            gps.close();
        }
    }

    /** What the event selector stores before the tracker opens: a training of bib 502 in the 10K. */
    static CVTrackingPayload training(String appId) {
        // The bib map becomes the payload's inscription, and the trainings look-ups identify the
        // athlete by it.
        HashMap<String, String> bib = new HashMap<>();
        bib.put("dorsal", "502");
        bib.put("birthdate", "1985-11-03");
        CVTrackingPayload payload = new CVTrackingPayload();
        payload.setAppId(appId);
        payload.setRaceId("103");
        payload.setRaceSlug("virtual-10k");
        payload.setEventId("1031");
        payload.setEventIndex("10K anywhere");
        payload.setInscription(new CVInscription(bib));
        // A training by default; the live-race test switches it to a race.
        payload.setIsTraining(true);
        return payload;
    }

    @Test
    public void aRunWarmsUpGoesWarnsOnABadFixEndsAtItsDistanceAndIsUploaded() throws Exception {
        gps = new Gps(true);
        // The app id comes from a string resource, so it matches the app's settings group.
        CVTrackingPayload payload = training(gps.app.getString(R.string.settings_race_group));
        gps.tracking.setTrackingPayload(payload);
        // The run ends at 300 m: 222 m keeps it tracking, and the fix at about 333 m ends it.
        gps.tracking.startTracking(300);
        // startTracking only starts an intent, and deliver runs it in the tracking sub-service.
        gps.deliver();

        // Accuracy 50 keeps the GPS warming up, and a fix of accuracy 10 at the same spot makes
        // the session ready.
        gps.fix(LAT, LNG, 50);
        gps.next(CVTrackingStatus.WARMING_UP_GPS);
        gps.fix(LAT, LNG, 10);
        gps.next(CVTrackingStatus.READY_TO_GO);
        gps.tracking.go();
        gps.deliver();
        // The first TRACKING report after go() starts from zero metres.
        assertEquals(0, gps.next(CVTrackingStatus.TRACKING).getDistanceTraveled(), 0);

        gps.fix(LAT + 0.001, LNG, 10);
        CVTrackingFullStatus running = gps.next(CVTrackingStatus.TRACKING);
        // 0.001° of latitude is about 111 m, so the tolerance is 1 m.
        assertEquals(111, running.getDistanceTraveled(), 1);
        // 111 m in 30 s is 270 s per 1000 m, so the pace is 4.5 min and shows as "04:30".
        assertEquals("04:30", DistanceUtils.paceToHuman(running.getPace100m()));
        // A fix of accuracy 80 during the run gives a warning report instead of a TRACKING one.
        gps.fix(LAT + 0.0015, LNG, 80);
        gps.next(CVTrackingStatus.TRACKING_WARNING_GPS);
        gps.fix(LAT + 0.002, LNG, 10);
        // A good fix after the warning brings the distance to about 222 m from the start.
        assertEquals(222, gps.next(CVTrackingStatus.TRACKING).getDistanceTraveled(), 1);
        gps.fix(LAT + 0.003, LNG, 10);
        // The fix at 0.003° passes 300 m, and the session ends OK.
        double run = gps.next(CVTrackingStatus.END_OF_TRACKING_OK).getDistanceTraveled();

        CVTrackingPayload archived = gps.tracking.getTrackingPayload();
        assertTrue(archived.isProcessed());
        // A finished run is archived with finish status 2; the killed-app test expects 0.
        assertEquals(2, (int) archived.getAthleteFinishStatus());
        Answer<CVTrackList> track = new Answer<>();
        // The track list is also served through an intent, hence deliver and the wait on ok.
        gps.tracking.getLastTrackedList(track);
        gps.deliver();
        Gps.until(() -> track.ok);
        assertEquals(4, track.value.getItems().size());

        boolean[] synced = new boolean[1];
        // Uploads the archived track; the callback sets the flag that until polls.
        gps.factory.provideSyncService().syncPendingTracks(null, () -> synced[0] = true);
        Gps.until(() -> synced[0]);
        Answer<TrainingResult> trainings = new Answer<>();
        gps.tracking.getTrainings(payload.getAppId(), payload.getRaceSlug(), new Inscription(payload.getInscription()), trainings);
        boolean uploaded = false;
        for (TrainingRegister register : trainings.await().value.getData()) {
            // The time checked is 120000 ms, four 30 s gaps between the go() fix and the final fix
            // at 0.003°.
            uploaded |= Math.abs(register.getTotalDistance() - run) < 1 && register.getTotalTime() == 120000;
        }
        assertTrue(uploaded);
    }

    @Test
    public void duringARaceRunTheLiveAthleteIsFoundByBibAndItsLocationsGoToTheLiveApi() throws Exception {
        gps = new Gps(true);
        CVTrackingPayload payload = training(gps.app.getString(R.string.settings_race_group));
        // A race rather than a training, with live tracking on, so locations are posted to the
        // live API.
        payload.setIsTraining(false);
        payload.setLiveTracking(true);
        gps.tracking.setTrackingPayload(payload);
        // 3000 m keeps the session running for the whole test.
        gps.tracking.startTracking(3000);
        gps.deliver();
        gps.fix(LAT, LNG, 10);
        gps.next(CVTrackingStatus.READY_TO_GO);
        gps.tracking.go();
        gps.deliver();
        gps.next(CVTrackingStatus.TRACKING);
        // Bib 502 is athlete 10 of the live race.
        Gps.until(() -> "10".equals(gps.tracking.getTrackingPayload().getAthleteId()));

        // The live API tells the athlete's followers of each location posted, on the socket.
        List<String> heard = new CopyOnWriteArrayList<>();
        // The follower keeps every message it hears on the athlete's topic.
        SocketService.OnSubscriptionListener follower = heard::add;
        SocketService socket = CCServiceFactory.getLastInstance().provideSocketService();
        socket.subscribeAthlete("virtual-10k", "10", follower);
        // Keeps publishing a marker until publish returns above zero and the follower hears it, so
        // the subscription is live before the location is posted.
        Gps.until(() -> CopernicoSocket.publish("race/virtual-10k/athlete/10", "listening") > 0 && heard.contains("listening"));
        gps.fix(LAT + 0.001, LNG, 10);
        gps.next(CVTrackingStatus.TRACKING);
        // The posted fix reaches the follower as the athlete id "10".
        Gps.until(() -> heard.contains("10"));
        socket.unsubscribeAthlete("virtual-10k", "10", follower);
        // Unsubscribes and lets the socket service go idle, so the test does not leave a
        // connection open.
        socket.idleService();
    }

    @Test
    public void onARouteTheReportsTellThePositionOnItAndThePointsPassed() throws Exception {
        gps = new Gps(true);
        CVMap map = new CVMap();
        // The route is three points 0.001° apart going north, stored as floats.
        map.setRoute(new ArrayList<>(Arrays.asList(new CVLatLng((float) LAT, (float) LNG),
                new CVLatLng((float) (LAT + 0.001), (float) LNG), new CVLatLng((float) (LAT + 0.002), (float) LNG))));
        gps.tracking.startTracking(map);
        gps.deliver();

        // A fix 0.001° south of the route's first point gives READY_TO_GO_TO_START, and lastPos
        // holds the route start, compared as a float with no tolerance.
        gps.fix(LAT - 0.001, LNG, 10);
        CVTrackingFullStatus away = gps.next(CVTrackingStatus.READY_TO_GO_TO_START);
        assertEquals((float) LAT, away.getLastPos().getLat(), 0);
        gps.fix(LAT, LNG, 10);
        gps.next(CVTrackingStatus.READY_TO_GO);
        gps.tracking.go();
        gps.deliver();
        // No route point is cleared at go().
        assertEquals(0, gps.next(CVTrackingStatus.TRACKING).getPointsCleared());
        gps.fix(LAT + 0.001, LNG, 10);
        CVTrackingFullStatus passed = gps.next(CVTrackingStatus.TRACKING);
        // Reaching the second point clears one, and lastPos follows the fix.
        assertEquals(1, passed.getPointsCleared());
        assertEquals(LAT + 0.001, passed.getLastPos().getLat(), 0.00001);
    }

    @Test
    public void noSessionStartsWithoutTheLocationPermissionOrWithTheGpsOff() throws Exception {
        // Gps(false) grants no permission and turns the GPS provider off.
        gps = new Gps(false);
        gps.tracking.startTracking(300);
        gps.deliver();
        // The first start fails for the permission; after the grant, the second start fails
        // because the GPS is still off.
        Gps.until(() -> gps.errors.size() == 1);
        shadowOf(gps.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        gps.tracking.startTracking(300);
        gps.deliver();
        Gps.until(() -> gps.errors.size() == 2);
        // The errors are checked in the order the listener got them.
        assertEquals(Arrays.asList("permission", "gps disabled"), gps.errors);
    }

    @Test
    public void aRunLeftGoingByAKilledAppEndsKoWithItsPointsArchived() throws Exception {
        gps = new Gps(true);
        gps.tracking.setTrackingPayload(training("demo"));
        TrackingDataStore store = gps.factory.provideTrackingDataStore();
        Answer<CVTrackingFullStatus> idle = new Answer<>();
        // With nothing stored, the status request answers IDLE.
        gps.tracking.getTrackingStatus(idle);
        gps.deliver();
        Gps.until(() -> idle.ok);
        assertEquals(CVTrackingStatus.IDLE, idle.value.getStatus());

        // Writes a running session with two points straight into the store, with no service
        // running it, as a killed app would leave it.
        store.setCurrentStatus(CVTrackingStatus.TRACKING);
        store.addPoint(new CVTrackItem(LAT, LNG, 650, 1700000000000L, 5));
        store.addPoint(new CVTrackItem(LAT + 0.001, LNG, 650, 1700000030000L, 5));
        Answer<CVTrackingFullStatus> left = new Answer<>();
        // The next status request finds that session, ends it as KO and stores that status.
        gps.tracking.getTrackingStatus(left);
        gps.deliver();
        Gps.until(() -> left.ok);
        assertEquals(CVTrackingStatus.END_OF_TRACKING_KO, left.value.getStatus());
        assertEquals(CVTrackingStatus.END_OF_TRACKING_KO, store.getCurrentStatus());
        // The KO run is archived with finish status 0 and marked processed.
        assertEquals(0, (int) gps.tracking.getTrackingPayload().getAthleteFinishStatus());
        assertTrue(gps.tracking.getTrackingPayload().isProcessed());
        Answer<CVTrackList> track = new Answer<>();
        gps.tracking.getLastTrackedList(track);
        gps.deliver();
        Gps.until(() -> track.ok);
        // Both stored points are in the archived track.
        assertEquals(2, track.value.getItems().size());
        boolean[] synced = new boolean[1];
        // The archived KO run goes through the same sync as a finished one.
        gps.factory.provideSyncService().syncPendingTracks(null, () -> synced[0] = true);
        Gps.until(() -> synced[0]);
    }
}
