/*
 * Serves athlete data for races from three stores of the same interface: an in-memory cache, disk
 * and cloud. Reads build a GenericDataStoreFetcher whose hooks say how to read each store and how
 * to save a value into the cache and disk; the fetcher decides the order. Follow and unfollow
 * writes go to all three stores, and only the cache result is reported back. Calls wrapped by
 * enqueueCall proceed only when it returns a callback, and a null result ends them here.
 */
package com.allefen.core_sportmaniacs.repository.athlete;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.EmptyDefaultCallback;
import com.allefen.core_commons.base.datastore.utils.GenericDataStoreFetcher;
import com.allefen.core_commons.base.repository.ConcurrentRepository;
import com.allefen.core_sportmaniacs.datastore.athlete.IAthleteDataStore;
import com.allefen.core_sportmaniacs.model.athlete.AthleteFollowed;
import com.allefen.core_sportmaniacs.model.athlete.AthleteFollowedResponse;
import com.allefen.core_sportmaniacs.model.athlete.AthleteResponse;
import com.allefen.core_sportmaniacs.model.athlete.AthleteShortResponse;
import com.allefen.core_sportmaniacs.model.ranking.RankingModificationResponse;

public class AthleteRepositoryImpl extends ConcurrentRepository implements AthleteRepository {

    private IAthleteDataStore dsCache;
    private IAthleteDataStore dsDisk;
    private IAthleteDataStore dsCloud;

    /**
     * The argument order is disk, cache, cloud, which differs from the field order; since all
     * three share one type, swapping them at a call site would compile and route reads to the
     * wrong store.
     */
    public AthleteRepositoryImpl(IAthleteDataStore dsDisk, IAthleteDataStore dsCache, IAthleteDataStore dsCloud) {
        this.dsCache = dsCache;
        this.dsCloud = dsCloud;
        this.dsDisk = dsDisk;
    }

    /**
     * Reports through the callback whether the cloud has a later modification than timestamp. A
     * null timestamp gives true and a null cloud value gives false. Otherwise a timestamp of 100
     * against cloud 150 gives true, while 150 against 150 gives false. If the cloud lookup fails,
     * the answer is true only when there is no local timestamp, so an error is never passed on.
     */
    private void isCloudTimestampNewer(final String dorsal, final String event, final String lang, final Long timestamp, final DefaultCallback<Boolean> callback) {
        dsCloud.getLastModification(dorsal, event, lang, new DefaultCallback<RankingModificationResponse>() {
            @Override
            public void onSuccess(RankingModificationResponse entity) {
                if (timestamp == null) {
                    callback.onSuccess(true);
                } else if (entity.getData() == null) {
                    callback.onSuccess(false);
                } else {
                    callback.onSuccess(timestamp < entity.getData());
                }
            }

            @Override
            public void onFailure(String error, int code) {
                callback.onSuccess(timestamp == null);
            }
        });
    }

    // Local data is always treated as up to date.
    private void isLocaldataObsolete(final String dorsal, final String event, final String lang, final DefaultCallback<Boolean> callback) {
        callback.onSuccess(false);
    }

    @Override
    public void getAthlete(final String dorsal, final String event, final String lang, final DefaultCallback<AthleteResponse> callback) {
        // The freshness check reports through a callback, so the fetcher is built inside its
        // success branch with the result captured as cacheDiskObsolete; a failure goes straight to
        // the caller.
        isLocaldataObsolete(dorsal, event, lang, new DefaultCallback<Boolean>() {
            @Override
            public void onSuccess(final Boolean cacheDiskObsolete) {
                new GenericDataStoreFetcher<AthleteResponse>() {
                    @Override
                    public void fetchDiskDataStore(DefaultCallback<AthleteResponse> result) {
                        // When local data is marked obsolete, the disk and RAM hooks report
                        // failure with no message and code 0 instead of reading, so the local
                        // stores are not consulted.
                        if (cacheDiskObsolete) {
                            result.onFailure(null, 0);
                        } else {
                            dsDisk.getAthlete(dorsal, event, lang, result);
                        }
                    }

                    // The store hooks save a fetched value into disk and cache through the Bounced
                    // methods keyed by dorsal and event only, so the lang passed to the reads is
                    // not part of the stored key.
                    @Override
                    public void storeDiskDataStore(AthleteResponse value) {
                        dsDisk.getAthleteBounced(dorsal, event, value);
                    }

                    @Override
                    public void fetchCloudDataStore(DefaultCallback<AthleteResponse> result) {
                        dsCloud.getAthlete(dorsal, event, lang, result);
                    }

                    @Override
                    public void fetchRamDataStore(DefaultCallback<AthleteResponse> result) {
                        if (cacheDiskObsolete) {
                            result.onFailure(null, 0);
                        } else {
                            dsCache.getAthlete(dorsal, event, lang, result);
                        }
                    }

                    @Override
                    public void storeRamDataStore(AthleteResponse value) {
                        dsCache.getAthleteBounced(dorsal, event, value);
                    }
                }.fetch(callback);
            }

            @Override
            public void onFailure(String error, int code) {
                callback.onFailure(error, code);
            }
        });
    }

    @Override
    public void getAthletes(final String raceId, final DefaultCallback<AthleteShortResponse> callback) {
        // Same fetch pattern as getAthlete without the freshness check, keyed only by raceId.
        new GenericDataStoreFetcher<AthleteShortResponse>() {
            @Override
            public void fetchDiskDataStore(DefaultCallback<AthleteShortResponse> result) {
                dsDisk.getAthletes(raceId, result);
            }

            @Override
            public void storeDiskDataStore(AthleteShortResponse value) {
                dsDisk.getAthletesBounced(raceId, value);
            }

            @Override
            public void fetchCloudDataStore(DefaultCallback<AthleteShortResponse> result) {
                dsCloud.getAthletes(raceId, result);
            }

            @Override
            public void fetchRamDataStore(DefaultCallback<AthleteShortResponse> result) {
                dsCache.getAthletes(raceId, result);
            }

            @Override
            public void storeRamDataStore(AthleteShortResponse value) {
                dsCache.getAthletesBounced(raceId, value);
            }
        }.fetch(callback);
    }

    @Override
    public void getAthletesFollowed(final String raceSlug, final DefaultCallback<AthleteFollowedResponse> callback) {
        // enqueueCall registers the call under its method name and raceSlug; a null return means
        // this request is not run here, and the method returns without touching any store.
        final DefaultCallback<AthleteFollowedResponse> overrideCallback = enqueueCall(
                callback,
                "getAthletesFollowed",
                raceSlug);

        if (overrideCallback == null) {
            return;
        }

        new GenericDataStoreFetcher<AthleteFollowedResponse>() {
            @Override
            public void fetchDiskDataStore(DefaultCallback<AthleteFollowedResponse> result) {
                dsDisk.getAthletesFollowed(raceSlug, result);
            }

            @Override
            public void storeDiskDataStore(AthleteFollowedResponse value) {
                dsDisk.getAthletesFollowedBounced(raceSlug, value);
            }

            @Override
            public void fetchCloudDataStore(DefaultCallback<AthleteFollowedResponse> result) {
                dsCloud.getAthletesFollowed(raceSlug, result);
            }

            @Override
            public void fetchRamDataStore(DefaultCallback<AthleteFollowedResponse> result) {
                dsCache.getAthletesFollowed(raceSlug, result);
            }

            @Override
            public void storeRamDataStore(AthleteFollowedResponse value) {
                dsCache.getAthletesFollowedBounced(raceSlug, value);
            }
        }.fetch(overrideCallback);
    }

    @Override
    public void setAthleteFollowed(final String raceSlug, AthleteFollowed athleteFollowed, DefaultCallback<Boolean> callback) {
        // athleteFollowed must not be null, since its dorsal is read to build the enqueue key
        // before anything else runs.
        final DefaultCallback<Boolean> overrideCallback = enqueueCall(
                callback,
                "setAthleteFollowed",
                raceSlug,
                athleteFollowed.getDorsal());
        if (overrideCallback == null) {
            return;
        }
        // Cloud and disk writes get empty callbacks, so their success or failure never reaches the
        // caller; only the cache write's result is passed back through overrideCallback.
        dsCloud.setAthleteFollowed(raceSlug, athleteFollowed, new EmptyDefaultCallback<Boolean>());
        dsDisk.setAthleteFollowed(raceSlug, athleteFollowed, new EmptyDefaultCallback<Boolean>());
        dsCache.setAthleteFollowed(raceSlug, athleteFollowed, overrideCallback);
    }

    @Override
    public void setAthleteUnfollowed(final String raceSlug, AthleteFollowed athleteFollowed, DefaultCallback<Boolean> callback) {
        final DefaultCallback<Boolean> overrideCallback = enqueueCall(
                callback,
                "setAthleteUnfollowed",
                raceSlug,
                athleteFollowed.getDorsal());
        if (overrideCallback == null) {
            return;
        }
        // Mirrors setAthleteFollowed: the stores are asked in the order cloud, disk, cache, and
        // the caller hears only from the cache.
        dsCloud.setAthleteUnfollowed(raceSlug, athleteFollowed, new EmptyDefaultCallback<Boolean>());
        dsDisk.setAthleteUnfollowed(raceSlug, athleteFollowed, new EmptyDefaultCallback<Boolean>());
        dsCache.setAthleteUnfollowed(raceSlug, athleteFollowed, overrideCallback);
    }
}
