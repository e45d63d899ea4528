/*
 * Archives two finished tracks straight into TrackingDataStore and runs one sync. The track for
 * the real race is uploaded and leaves the archive. The track for an unknown race slug is refused
 * by the API, stays on the device and leaves a job queued for the sync sub-service. The trainings
 * API is then checked for the uploaded run by its distance and time.
 */
package com.allefen.core_virtual;

import static com.allefen.core_virtual.Gps.LAT;
import static com.allefen.core_virtual.Gps.LNG;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;

import com.allefen.core_copernico.model.Inscription;
import com.allefen.core_copernico.model.virtual.TrainingRegister;
import com.allefen.core_copernico.model.virtual.TrainingResult;
import com.allefen.core_virtual.datastore.tracking.TrackingDataStore;
import com.allefen.core_virtual.model.tracking.CVTrackItem;
import com.allefen.core_virtual.model.tracking.CVTrackList;
import com.allefen.core_virtual.model.tracking.CVTrackingPayload;
import com.allefen.core_virtual.service.synchronize.CVSyncService;
import com.allefen.core_virtual.service.synchronize.CVSyncSubService;
import com.allefen.core_virtual.util.GpxUtils;
import com.allefen.testing.Answer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The finished tracks waiting on the device go up through App's CVSyncService. */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {

    @Test
    public void pendingTracksAreUploadedAndOneTheApiRefusesStaysForTheUploadJob() throws Exception {
        Gps gps = new Gps(true);
        TrackingDataStore store = gps.factory.provideTrackingDataStore();
        CVSyncService sync = gps.factory.provideSyncService();
        CVTrackingPayload training = TrackingTest.training("demo");
        CVTrackingPayload unknownRace = TrackingTest.training("demo");
        // The API refuses this slug, so this archive must survive the sync.
        unknownRace.setRaceSlug("no-such-race");
        // 0.0045° north is about 500.4 m, and the three points are 60 s apart, which is what the
        // trainings check looks for.
        store.archive(training, gpx(gps, 0.0045), new Answer<>());
        // An archive is named by its millisecond.
        Thread.sleep(2);
        store.archive(unknownRace, gpx(gps, 0.001), new Answer<>());
        // Both archives are pending before the sync.
        assertTrue(pending(sync));

        boolean[] synced = new boolean[1];
        sync.syncPendingTracks(null, () -> synced[0] = true);
        Gps.until(() -> synced[0]);
        // Still pending after the sync, because the refused track stays.
        assertTrue(pending(sync));
        Answer<ArrayList<Long>> left = new Answer<>();
        // left.value is read with no wait, so the store answers within the call.
        store.archivedList(left);
        assertEquals(1, left.value.size());
        // The first pending job belongs to the sync sub-service, which keeps the refused track
        // queued for a later upload.
        List<JobInfo> jobs = ((JobScheduler) gps.app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs();
        assertEquals(CVSyncSubService.class.getName(), jobs.get(0).getService().getClassName());

        Answer<TrainingResult> trainings = new Answer<>();
        gps.factory.provideVirtualRacesService().getTrainings("demo", "virtual-10k", new Inscription(training.getInscription()), trainings);
        boolean uploaded = false;
        for (TrainingRegister register : trainings.await().value.getData()) {
            // Matches the first archive: about 500.4 m within 1 m, and 60000 ms.
            uploaded |= Math.abs(register.getTotalDistance() - 500.4) < 1 && register.getTotalTime() == 60000;
        }
        assertTrue(uploaded);
    }

    /** A straight run north from the start, of the degrees, in two 30 s legs. */
    private static String gpx(Gps gps, double degrees) {
        CVTrackList track = new CVTrackList();
        track.setItems(new ArrayList<>());
        for (int i = 0; i <= 2; i++) {
            // i / 2 places the points at 0, half and all of the degrees, and i × 30000 spaces them
            // 30 s apart.
            track.getItems().add(new CVTrackItem(LAT + degrees * i / 2, LNG, 650, 1700000000000L + i * 30000, 5));
        }
        // Turns the track into the GPX text that archive() stores.
        return GpxUtils.fromTrackList(track, gps.app);
    }

    private static boolean pending(CVSyncService sync) throws InterruptedException {
        Answer<Boolean> pending = new Answer<>();
        sync.hasPendingTracksToSync(pending);
        // Waits while the main looper runs until the answer has arrived.
        Gps.until(() -> pending.ok);
        return pending.value;
    }
}
