/*
 * Robolectric tests of uploading archived tracks and of the athlete's profile screens. archived
 * builds a three-point training track, converts it with GpxUtils and archives it in the tracking
 * data store. pending then asks the sync service whether anything is left to upload. The upload
 * tests open the uploading screen and check its buttons, and then check the API's trainings list
 * or the pending state. The profile test opens the athlete detail for Laura's inscription, sorts
 * out her trainings and routes and opens one training's detail.
 */
package com.allefen.view_virtual;

import static com.allefen.view_virtual.Virtual.app;
import static com.allefen.view_virtual.Virtual.next;
import static com.allefen.view_virtual.Virtual.open;
import static com.allefen.view_virtual.Virtual.text;
import static com.allefen.view_virtual.Virtual.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allefen.core_copernico.model.Inscription;
import com.allefen.core_copernico.model.virtual.TrainingRegister;
import com.allefen.core_copernico.model.virtual.TrainingResult;
import com.allefen.core_virtual.ioc.CVServiceFactory;
import com.allefen.core_virtual.model.tracking.CVTrackItem;
import com.allefen.core_virtual.model.tracking.CVTrackList;
import com.allefen.core_virtual.model.tracking.CVTrackingPayload;
import com.allefen.core_virtual.util.GpxUtils;
import com.allefen.testing.Answer;
import com.allefen.view_virtual.view.ActivityAthleteDetail_;
import com.allefen.view_virtual.view.ActivityTrainingDetail_;
import com.allefen.view_virtual.view.ActivityUploading_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;

import stubs.api.ApiStandIn;

/**
 * The upload of finished tracks that SplashActivity offers, and the athlete's
 * trainings and routes with a training's detail.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadAndProfileTest {

    @Before
    public void setUp() throws Exception {
        ApiStandIn.start();
    }

    @After
    public void tearDown() {
        Virtual.close();
    }

    @Test
    public void aPendingTrainingIsUploadedFromTheUploadingScreen() throws Exception {
        // The track is archived before the check, so the upload has something pending.
        CVTrackingPayload training = archived("virtual-10k");
        assertTrue(pending());
        Activity splash = Robolectric.buildActivity(Activity.class).setup().get();
        app().getViewVirtualApp().launchUploader(splash, 11);
        ActivityUploading_ uploading = open(ActivityUploading_.class, next(splash).intent);
        // The close button shows only after the upload has ended.
        until(() -> uploading.findViewById(R.id.buttonClose).getVisibility() == View.VISIBLE);
        assertEquals("Your tracks are uploaded", text(uploading, R.id.textViewInfo));
        uploading.findViewById(R.id.buttonClose).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(uploading).getResultCode());

        Answer<TrainingResult> trainings = new Answer<>();
        app().getCoreVirtualServiceModule().provideVirtualRacesService()
                .getTrainings("demo", "virtual-10k", new Inscription(training.getInscription()), trainings);
        boolean uploaded = false;
        // The API's trainings for bib 502 have to contain the upload; any matching entry is
        // enough.
        for (TrainingRegister register : trainings.await().value.getData()) {
            // Three points 0.001 degrees apart make 2 × 111.2 m ≈ 222.4 m, with times 0, 30000 and
            // 60000 ms, so the total is 60000 ms; the distance may be off by up to 1 m.
            uploaded |= Math.abs(register.getTotalDistance() - 222.4) < 1 && register.getTotalTime() == 60000;
        }
        assertTrue(uploaded);
    }

    @Test
    public void aTrackTheApiRefusesStaysPendingAndCanBeRetried() throws Exception {
        // The API refuses a track for an unknown race slug.
        archived("no-such-race");
        ActivityUploading_ uploading = open(ActivityUploading_.class, ActivityUploading_.intent(app()).get());
        // A refused upload shows retry instead of close, and the track stays pending.
        until(() -> uploading.findViewById(R.id.buttonRetry).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, uploading.findViewById(R.id.buttonClose).getVisibility());
        assertTrue(pending());
    }

    @Test
    public void theAthleteSeesTrainingsBestFirstAndOneComparedWithTheBest() throws Exception {
        HashMap<String, String> laura = new HashMap<>();
        laura.put("name", "Laura");
        laura.put("surname", "Martin");
        laura.put("dorsal", "501");
        laura.put("birthdate", "1990-05-12");
        laura.put("chip", "CHIP-501");
        ActivityAthleteDetail_ athlete = open(ActivityAthleteDetail_.class, ActivityAthleteDetail_.intent(app())
                .appId("demo").raceId("103").raceSlug("virtual-10k").inscriptionMap(laura).get());
        ViewGroup table = athlete.findViewById(R.id.tableLayout);
        // Waits until both of Laura's trainings fill the table.
        until(() -> table.getChildCount() == 2);
        assertEquals("Laura Martin", text(athlete, R.id.textViewAthleteName));
        // 5.2 km at 5:11 a km is faster than 8 km at 5:30.
        assertEquals("5.20km", ((TextView) table.getChildAt(0).findViewById(R.id.textViewDistance)).getText().toString());
        // The second row is the slower 8 km training.
        table.getChildAt(1).performClick();
        ActivityTrainingDetail_ detail = open(ActivityTrainingDetail_.class, shadowOf(athlete).getNextStartedActivity());
        until(() -> detail.findViewById(R.id.scrollViewContent).getVisibility() == View.VISIBLE);
        assertEquals("8.00km", text(detail, R.id.distance));
        // The percentage compares total times: 8 × 5:30 = 44:00 against 5.2 × 5:11 ≈ 26:57, and 44
        // / 26.95 ≈ 1.63, so the detail shows "+63%".
        assertEquals("+63%", text(detail, R.id.percentTime));

        athlete.findViewById(R.id.switchRaces).performClick();
        // The switch moves the table from trainings to races, which shows a single row.
        until(() -> table.getChildCount() == 1);
    }

    /** A finished 222 m training of bib 502 in the race, archived on the device. */
    private static CVTrackingPayload archived(String race) {
        CVTrackingPayload payload = Virtual.training(race);
        CVTrackList track = new CVTrackList();
        track.setItems(new ArrayList<>());
        // Three points in all, i from 0 to 2, 0.001 degrees of latitude and 30 s apart.
        for (int i = 0; i <= 2; i++) {
            track.getItems().add(new CVTrackItem(Virtual.LAT + 0.001 * i, Virtual.LNG, 650, 1700000000000L + i * 30000, 5));
        }
        // The archive's answer is not awaited; the later pending check is what waits on the
        // looper.
        CVServiceFactory.getLastInstance().provideTrackingDataStore().archive(payload, GpxUtils.fromTrackList(track, app()), new Answer<>());
        return payload;
    }

    private static boolean pending() throws Exception {
        Answer<Boolean> pending = new Answer<>();
        // The sync service answers through the Answer, so the looper runs until it is set before
        // its value is read.
        app().getCoreVirtualServiceModule().provideSyncService().hasPendingTracksToSync(pending);
        until(() -> pending.ok);
        return pending.value;
    }
}
