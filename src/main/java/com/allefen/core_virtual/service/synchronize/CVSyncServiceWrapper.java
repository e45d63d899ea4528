/*
 * Uploads the tracks archived on the device as a chain of callbacks. syncPendingTracks claims the
 * static pass flag, pass reads and orders the archive ids, and uploadNext takes them one at a time
 * through getArchived, upload (athlete resolution, then postTrack) and remove before it moves to
 * the next. endPass either starts a fresh pass, when a request arrived meanwhile, or clears the
 * flag and runs every waiting callback. The flags and the callback list are static and guarded by
 * LOCK, so all instances in the process share them.
 */
package com.allefen.core_virtual.service.synchronize;

import android.content.Context;
import android.util.Pair;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_copernico.model.AthleteIdResponse;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.model.Inscription;
import com.allefen.core_copernico.model.virtual.Register;
import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.virtualraces.VirtualRacesService;
import com.allefen.core_virtual.datastore.tracking.TrackingDataStore;
import com.allefen.core_virtual.model.inscription.CVInscription;
import com.allefen.core_virtual.model.tracking.CVTrackingPayload;
import com.allefen.core_virtual.service.analytics.CVAnalyticsService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Uploads the finished tracks archived on the device, one after another, through the virtual-race
 * API; an uploaded track leaves the archive, one that fails stays for a later pass and is reported
 * to analytics. One pass runs at a time in the process: a request made during a pass waits for it
 * (and makes it look at the archive again). Used by CVSyncServiceImpl and by the CVSyncSubService
 * job.
 */
public class CVSyncServiceWrapper {

    /**
     * Static so that every wrapper instance in the process serializes on the same lock.
     */
    private static final Object LOCK = new Object();
    /**
     * True from the request that starts a pass until endPass finds no rerun asked for.
     */
    private static boolean syncing = false;
    /**
     * Any number of requests during one pass collapse into a single extra pass.
     */
    private static boolean passAgain = false;
    /**
     * Holds the callbacks of the starting request and of every request made during the pass; they
     * run only when a pass ends with no rerun pending.
     */
    private static final List<Runnable> waiting = new ArrayList<>();

    private final Context context;
    private final TrackingDataStore trackingDataStore;
    private final VirtualRacesService virtualRacesService;
    private final AthleteService athleteService;
    private final CVAnalyticsService analyticsService;

    public CVSyncServiceWrapper(Context context, TrackingDataStore trackingDataStore, VirtualRacesService virtualRacesService,
                                AthleteService athleteService, CVAnalyticsService analyticsService) {
        this.context = context;
        this.trackingDataStore = trackingDataStore;
        this.virtualRacesService = virtualRacesService;
        this.athleteService = athleteService;
        this.analyticsService = analyticsService;
    }

    /**
     * Tries every archived track, trackId (may be null) first; onFinished (may be null) runs, on
     * the thread of the last answer, once the pass is over.
     */
    public void syncPendingTracks(final Long trackId, Runnable onFinished) {
        synchronized (LOCK) {
            // The callback is queued before the syncing check, so a request that only sets
            // passAgain still gets its callback when the final pass ends.
            if (onFinished != null) waiting.add(onFinished);
            if (syncing) {
                passAgain = true;
                return;
            }
            syncing = true;
        }
        // The lock covers only the flag changes; data store and network calls run without it.
        pass(trackId);
    }

    private void pass(final Long trackId) {
        trackingDataStore.archivedList(new DefaultCallback<ArrayList<Long>>() {
            @Override
            public void onSuccess(ArrayList<Long> ids) {
                // A null id list becomes an empty queue, which ends the pass at once in
                // uploadNext.
                LinkedList<Long> queue = new LinkedList<>(ids != null ? ids : new ArrayList<Long>());
                Collections.sort(queue);
                // Example: archive [7, 3, 5] with trackId 5 sorts to [3, 5, 7] and then becomes
                // [5, 3, 7]; a trackId that is not archived leaves [3, 5, 7].
                if (trackId != null && queue.remove(trackId)) queue.addFirst(trackId);
                uploadNext(queue);
            }

            @Override
            public void onFailure(String errorMessage, int errorCode) {
                // No track is uploaded when the archive can't be read, but endPass may still start
                // a rerun.
                endPass();
            }
        });
    }

    private void endPass() {
        List<Runnable> toRun;
        synchronized (LOCK) {
            // On a rerun, syncing stays true and the waiting callbacks stay queued; pass(null)
            // reads the archive anew, so tracks archived meanwhile are included, with no preferred
            // track first.
            if (passAgain) {
                passAgain = false;
                toRun = null;
            } else {
                syncing = false;
                toRun = new ArrayList<>(waiting);
                waiting.clear();
            }
        }
        if (toRun == null) {
            pass(null);
            return;
        }
        // The callbacks run outside the lock in the order they were queued; one that calls
        // syncPendingTracks starts a new pass because syncing is already false.
        for (Runnable runnable : toRun) {
            runnable.run();
        }
    }

    private void uploadNext(final LinkedList<Long> queue) {
        if (queue.isEmpty()) {
            endPass();
            return;
        }
        final long id = queue.removeFirst();
        // Every step captures the same queue, so each later step continues from where the previous
        // one left off.
        final Runnable next = () -> uploadNext(queue);
        trackingDataStore.getArchived(id, new DefaultCallback<Pair<CVTrackingPayload, String>>() {
            @Override
            public void onSuccess(Pair<CVTrackingPayload, String> archived) {
                upload(id, archived.first, archived.second, next);
            }

            @Override
            public void onFailure(String errorMessage, int errorCode) {
                // No GPX: nothing that could ever be uploaded.
                remove(id, next);
            }
        });
    }

    /**
     * Both outcomes of the athlete lookup lead to the same post; only success has set an athlete
     * id on the payload first.
     */
    private void upload(final long id, final CVTrackingPayload payload, final String gpx, final Runnable next) {
        // Without a live athlete the track is still uploaded, by its inscription.
        resolveAthleteId(payload, new DefaultCallback<CVTrackingPayload>() {
            @Override
            public void onSuccess(CVTrackingPayload entity) {
                post();
            }

            @Override
            public void onFailure(String errorMessage, int errorCode) {
                post();
            }

            private void post() {
                // The inscription is converted only when present, and the athlete id sent may
                // still be empty after a failed lookup.
                virtualRacesService.postTrack(payload.getAppId(), payload.getRaceSlug(), payload.isTraining(),
                        payload.getEventId(), payload.getEventIndex(),
                        payload.getInscription() != null ? new Inscription(payload.getInscription()) : null,
                        payload.getAthleteId(), payload.getAthleteStartTime(), payload.getAthleteFinishStatus(), gpx,
                        new DefaultCallback<Register>() {
                            @Override
                            public void onSuccess(Register entity) {
                                // Removing the track only after the server accepts it keeps a
                                // failed upload in the archive for the next pass.
                                remove(id, next);
                            }

                            @Override
                            public void onFailure(String errorMessage, int errorCode) {
                                // A failed upload is reported with the app version, the race id
                                // and the track id as text, the track stays archived, and the pass
                                // moves on instead of stopping.
                                if (analyticsService != null) {
                                    analyticsService.errorSynchronization(appVersion(), payload.getRaceId(), String.valueOf(id));
                                }
                                next.run();
                            }
                        });
            }
        });
    }

    private void remove(long id, final Runnable next) {
        trackingDataStore.removeArchived(id, new DefaultCallback<Object>() {
            @Override
            public void onSuccess(Object entity) {
                next.run();
            }

            @Override
            public void onFailure(String errorMessage, int errorCode) {
                // A failed removal still continues the pass; the track stays archived and is tried
                // again next time.
                next.run();
            }
        });
    }

    /**
     * Gives the payload the copernico id of its live athlete: the one it has, the one of its
     * inscription, or the one the live API finds by the inscription's bib, birth date, document
     * and event. Trainings have no live athlete. The callback fails when none is found.
     */
    void resolveAthleteId(final CVTrackingPayload payload, final DefaultCallback<CVTrackingPayload> callback) {
        // A null payload fails with a null message and code 0.
        if (payload == null) {
            callback.onFailure(null, 0);
            return;
        }
        if (!StringUtils.isEmpty(payload.getAthleteId())) {
            callback.onSuccess(payload);
            return;
        }
        CVInscription inscription = payload.getInscription();
        // The inscription's id is copied onto the payload itself, so the caller's object carries
        // it from then on.
        if (inscription != null && !StringUtils.isEmpty(inscription.getCopernico_athlete_id())) {
            payload.setAthleteId(inscription.getCopernico_athlete_id());
            callback.onSuccess(payload);
            return;
        }
        // A remote lookup needs a non-training payload, an inscription, the athlete service and a
        // race slug; without any of them it fails with code 0.
        if (payload.isTraining() || inscription == null || athleteService == null || StringUtils.isEmpty(payload.getRaceSlug())) {
            callback.onFailure(null, 0);
            return;
        }
        DataAthlete athlete = new DataAthlete();
        athlete.setDorsal(inscription.getDorsal());
        athlete.setBirthdate(inscription.getBirthday());
        athlete.setNumberID(inscription.get("document"));
        // The payload's event index is preferred; the inscription's event name is used only when
        // the index is null.
        athlete.setEvent(payload.getEventIndex() != null ? payload.getEventIndex() : inscription.getEventName());
        athleteService.getInscriptionAthleteId(payload.getRaceSlug(), athlete, new DefaultCallback<AthleteIdResponse>() {
            @Override
            public void onSuccess(AthleteIdResponse response) {
                String athleteId = response != null ? response.getData() : null;
                // An empty answer or "0" counts as no athlete and fails with code 404.
                if (StringUtils.isEmpty(athleteId) || "0".equals(athleteId)) {
                    callback.onFailure(null, 404);
                } else {
                    payload.setAthleteId(athleteId);
                    callback.onSuccess(payload);
                }
            }

            @Override
            public void onFailure(String errorMessage, int errorCode) {
                // Failures of the remote lookup reach the callback with their message and code
                // unchanged.
                callback.onFailure(errorMessage, errorCode);
            }
        });
    }

    /**
     * Any exception while reading the package info yields an empty version string, so the error
     * report is still sent.
     */
    private String appVersion() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
