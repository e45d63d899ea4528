/*
 * Connects the tracking app to the copernico services through one object that callers hold for its
 * lifetime. Track uploads are delegated to a CVSyncServiceWrapper, and after each upload pass the
 * archive is read again so that leftover tracks get a network-bound retry job. Every answer handed
 * back to a caller is posted to the main looper. syncCurrentPayload and abortSyncCurrentPayload
 * share the currentSync counter, so only the newest unaborted request reaches its callback.
 */
package com.allefen.core_virtual.service.synchronize;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.EmptyDefaultCallback;
import com.allefen.core_copernico.model.Location;
import com.allefen.core_copernico.service.athlete.AthleteLocationService;
import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.virtualraces.VirtualRacesService;
import com.allefen.core_virtual.datastore.tracking.TrackingDataStore;
import com.allefen.core_virtual.model.tracking.CVTrackingPayload;
import com.allefen.core_virtual.service.analytics.CVAnalyticsService;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * CVSyncService over the copernico services: tracks are uploaded by CVSyncServiceWrapper, and when
 * some are left after a pass the CVSyncSubService job is scheduled to try again once there is a
 * network. Live locations go to the athlete location service.
 */
public class CVSyncServiceImpl implements CVSyncService {

    /**
     * Scheduling again with the same job id replaces a pending job instead of adding a second one,
     * so repeated passes leave at most one retry job waiting.
     */
    private static final int SYNC_JOB_ID = 5;

    private final Context context;
    private final TrackingDataStore trackingDataStore;
    private final AthleteLocationService athleteLocationService;
    private final CVSyncServiceWrapper wrapper;
    /**
     * Data store and network answers may come on any thread; callers always receive theirs on the
     * main thread through this handler.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Each syncCurrentPayload takes the next number; an answer of an older one is dropped.
     */
    private final AtomicInteger currentSync = new AtomicInteger();

    public CVSyncServiceImpl(Context context, TrackingDataStore trackingDataStore, VirtualRacesService virtualRacesService,
                             AthleteService athleteService, AthleteLocationService athleteLocationService,
                             CVAnalyticsService analyticsService) {
        this.context = context;
        this.trackingDataStore = trackingDataStore;
        this.athleteLocationService = athleteLocationService;
        // The wrapper's pass flags are static, so this wrapper and the one used by the background
        // job share a single pass at a time.
        this.wrapper = new CVSyncServiceWrapper(context, trackingDataStore, virtualRacesService, athleteService, analyticsService);
    }

    @Override
    public void hasPendingTracksToSync(final DefaultCallback<Boolean> callback) {
        trackingDataStore.archivedList(new DefaultCallback<ArrayList<Long>>() {
            @Override
            public void onSuccess(ArrayList<Long> ids) {
                // A null list counts as empty, so the callback gets false rather than a failure.
                mainHandler.post(() -> callback.onSuccess(ids != null && !ids.isEmpty()));
            }

            @Override
            public void onFailure(String errorMessage, int errorCode) {
                mainHandler.post(() -> callback.onFailure(errorMessage, errorCode));
            }
        });
    }

    @Override
    public void syncPendingTracks(Long trackId, final Runnable onFinished) {
        // The archive is checked only after the pass ends, so the job is scheduled for exactly the
        // tracks that failed or arrived during it.
        wrapper.syncPendingTracks(trackId, () -> {
            scheduleIfPending();
            if (onFinished != null) mainHandler.post(onFinished);
        });
    }

    private void scheduleIfPending() {
        trackingDataStore.archivedList(new EmptyDefaultCallback<ArrayList<Long>>() {
            @Override
            public void onSuccess(ArrayList<Long> ids) {
                // With nothing left, no job is scheduled; a job scheduled earlier is not cancelled
                // here.
                if (ids == null || ids.isEmpty()) return;
                JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
                if (scheduler == null) return;
                try {
                    // NETWORK_TYPE_ANY makes the system hold the job until some network is
                    // connected.
                    scheduler.schedule(new JobInfo.Builder(SYNC_JOB_ID, new ComponentName(context, CVSyncSubService.class))
                            .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                            .build());
                } catch (RuntimeException e) {
                    // The job is not declared: the tracks wait for the next upload from the app.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void sendLocation(String athleteId, String raceSlug, Location location) {
        // The answer is ignored, so a failed post is neither retried nor reported.
        athleteLocationService.postLocation(athleteId, raceSlug, location, new EmptyDefaultCallback<Boolean>());
    }

    @Override
    public void syncCurrentPayload(CVTrackingPayload payload, final DefaultCallback<CVTrackingPayload> callback) {
        // Example: request A gets 1 and request B gets 2; when A's answer arrives, 1 differs from
        // the current value 2 and it is dropped, while B's answer is delivered.
        final int sync = currentSync.incrementAndGet();
        wrapper.resolveAthleteId(payload, new DefaultCallback<CVTrackingPayload>() {
            @Override
            public void onSuccess(CVTrackingPayload entity) {
                mainHandler.post(() -> {
                    // The comparison runs when the posted task executes, not when the answer
                    // arrives, so an abort made between the two still drops the answer.
                    if (sync == currentSync.get()) callback.onSuccess(entity);
                });
            }

            @Override
            public void onFailure(String errorMessage, int errorCode) {
                mainHandler.post(() -> {
                    if (sync == currentSync.get()) callback.onFailure(errorMessage, errorCode);
                });
            }
        });
    }

    @Override
    public void abortSyncCurrentPayload() {
        // Moving the counter past every issued number silences all requests made so far; the
        // athlete lookup itself keeps running and may still set the id on the payload.
        currentSync.incrementAndGet();
    }
}
