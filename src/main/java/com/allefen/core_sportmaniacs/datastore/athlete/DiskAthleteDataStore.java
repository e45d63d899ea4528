/*
 * Caches athlete data as one file per key through the inherited getFile, read and write helpers.
 * There are three key shapes: dorsal_event for one athlete, _r plus the race id for a race's
 * athlete list, and _f plus the race slug for the followed list. The athlete and race-list getters
 * report onFailure(null, 0) when isObsolete finds the file older than lifeSpan. The Bounced
 * methods store a fresh payload under the key its getter reads. Follow and unfollow read the
 * followed list, edit it in memory and write it back through writeFollowed.
 */
package com.allefen.core_sportmaniacs.datastore.athlete;

import android.content.Context;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.datastore.DiskGenericDataStore;
import com.allefen.core_commons.base.utils.CypherFileSerializable;
import com.allefen.core_sportmaniacs.model.athlete.AthleteFollowed;
import com.allefen.core_sportmaniacs.model.athlete.AthleteFollowedResponse;
import com.allefen.core_sportmaniacs.model.athlete.AthleteResponse;
import com.allefen.core_sportmaniacs.model.athlete.AthleteShortResponse;
import com.allefen.core_sportmaniacs.model.ranking.RankingModificationResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DiskAthleteDataStore extends DiskGenericDataStore implements IAthleteDataStore {

    private ExecutorService executorService;

    /**
     * Maximum age that isObsolete checks for athlete and race-list files; followed lists and
     * getLastModification do not look at it.
     */
    private long lifeSpan;

    public DiskAthleteDataStore(Context context, long lifeSpan) {
        super(context, "athlete_");
        this.lifeSpan = lifeSpan;
        executorService = Executors.newFixedThreadPool(2);
    }

    @Override
    protected void finalize() throws Throwable {
        // When the store is garbage-collected, shutdownNow stops the pool and interrupts any task
        // still running, and then the superclass finalizer runs.
        executorService.shutdownNow();
        super.finalize();
    }

    @Override
    public void getAthlete(String dorsal, String event, String lang, DefaultCallback<AthleteResponse> callback) {
        // The key is dorsal and event joined with "_", so dorsal "12" with event "3" and dorsal "1"
        // with event "23" keep separate files.
        File file = getFile(dorsal + "_" + event);
        // An expired athlete file is reported as a failure with no message and status 0, which is
        // the same signal the mock store gives on every call.
        if (isObsolete(file, lifeSpan)) {
            callback.onFailure(null, 0);
        } else {
            read(file,callback,AthleteResponse.class);
        }
    }

    @Override
    public void getAthleteBounced(String dorsal, String event, AthleteResponse payload) {
        // Stores the payload under the same dorsal_event key that getAthlete reads, so a later
        // getAthlete within lifeSpan finds it.
        write(getFile(dorsal + "_" + event), payload, AthleteResponse.class);
    }

    @Override
    public void getLastModification(String dorsal, String event, String lang, DefaultCallback<RankingModificationResponse> callback) {
        File f = getFile(dorsal + "_" + event);
        // The file's modification time, in milliseconds since the epoch, stands for the last
        // change. Because lifeSpan is not checked here, an expired file still reports its time.
        if(f.exists()) {
            RankingModificationResponse rm = new RankingModificationResponse();
            rm.setData(f.lastModified());
            callback.onSuccess(rm);
        } else {
            callback.onFailure(null,0);
        }
    }

    @Override
    public void getAthletes(String raceId, DefaultCallback<AthleteShortResponse> callback) {
        // The _r prefix marks race lists, so race 7 is stored under key _r7.
        File file = getFile("_r"+raceId);
        if (isObsolete(file, lifeSpan)) {
            callback.onFailure(null,0);
        } else {
            read(file,callback,AthleteShortResponse.class);
        }
    }

    @Override
    public void getAthletesBounced(String raceId, AthleteShortResponse payload) {
        write(getFile("_r"+raceId), payload, AthleteShortResponse.class);
    }

    @Override
    public void getAthletesFollowed(String raceSlug, DefaultCallback<AthleteFollowedResponse> callback) {
        // Followed lists have no age check, so they stay valid until they are rewritten.
        read(getFile("_f"+raceSlug), callback, AthleteFollowedResponse.class);
    }

    @Override
    public void getAthletesFollowedBounced(String raceSlug, AthleteFollowedResponse payload) {
        write(getFile("_f"+raceSlug), payload, AthleteFollowedResponse.class);
    }

    /**
     * Writes the followed list at once, for the follow and unfollow callbacks that already run on
     * the store's thread with the file locked; getAthletesFollowedBounced would queue the write
     * behind reads already waiting.
     */
    private void writeFollowed(String raceSlug, AthleteFollowedResponse followed) {
        new CypherFileSerializable<>(getFile("_f" + raceSlug), AthleteFollowedResponse.class).write(followed);
    }

    @Override
    public void setAthleteFollowed(String raceSlug, AthleteFollowed athleteFollowed, DefaultCallback<Boolean> callback) {
        // A read-modify-write: the callback runs on the store's one thread with the file locked,
        // so the list is written there at once and two follows on one slug both stay.
        getAthletesFollowed(raceSlug, new DefaultCallback<AthleteFollowedResponse>() {
            @Override
            public void onSuccess(AthleteFollowedResponse entity) {
                // Only the first entry that same() matches is dropped, and then the new one is
                // appended, so a repeat follow replaces the old entry instead of adding a copy:
                // [A, B] followed by A2, which matches A, becomes [B, A2].
                for (int i = 0; i < entity.getData().size(); i++) {
                    if (entity.getData().get(i).same(athleteFollowed)) {
                        entity.getData().remove(i);
                        break;
                    }
                }
                entity.getData().add(athleteFollowed);
                writeFollowed(raceSlug, entity);
                callback.onSuccess(true);
            }

            @Override
            public void onFailure(String error, int status) {
                // With no readable list, a new one is started that holds only this athlete, with
                // status ok, and success is still reported.
                AthleteFollowedResponse af = new AthleteFollowedResponse();
                af.setStatus("ok");
                ArrayList<AthleteFollowed> athleteFolloweds = new ArrayList<>();
                athleteFolloweds.add(athleteFollowed);
                af.setData(athleteFolloweds);
                writeFollowed(raceSlug, af);
                callback.onSuccess(true);
            }
        });
    }

    @Override
    public void setAthleteFollowedBounced(String raceSlug, AthleteFollowed athleteFollowed, Boolean payload) {

    }

    @Override
    public void setAthleteUnfollowed(String raceSlug, AthleteFollowed athleteFollowed, DefaultCallback<Boolean> callback) {
        getAthletesFollowed(raceSlug, new DefaultCallback<AthleteFollowedResponse>() {
            @Override
            public void onSuccess(AthleteFollowedResponse entity) {
                // find tells the caller whether the athlete was actually in the list. The file is
                // rewritten either way, at once, as in setAthleteFollowed.
                boolean find = false;
                for (int i = 0; i < entity.getData().size(); i++) {
                    if (entity.getData().get(i).same(athleteFollowed)) {
                        entity.getData().remove(i);
                        find = true;
                        break;
                    }
                }
                writeFollowed(raceSlug, entity);
                callback.onSuccess(find);
            }

            @Override
            public void onFailure(String error, int status) {
                // With no list to read, an empty list is written and success true is still
                // reported, even though nothing was removed.
                AthleteFollowedResponse af = new AthleteFollowedResponse();
                af.setStatus("ok");
                af.setData(new ArrayList<AthleteFollowed>());
                writeFollowed(raceSlug, af);
                callback.onSuccess(true);
            }
        });
    }

    @Override
    public void setAthleteUnfollowedBounced(String raceSlug, AthleteFollowed athleteFollowed, Boolean payload) {

    }
}
