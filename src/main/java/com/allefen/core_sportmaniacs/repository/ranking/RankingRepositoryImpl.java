/*
 * Serves race rankings for an event and category from three ranking data stores: disk, in-memory
 * cache and cloud. The rankings come in standard, summary and full views. Each read goes through
 * enqueueCall from ConcurrentRepository and then a GenericDataStoreFetcher whose hooks map to the
 * matching store methods; its store hooks save only responses that are non-null and report isOk.
 * isDiskObsolete judges freshness by comparing the last-modification times of the disk copy and
 * the cloud, and getAthletes unwraps the standard view into its list of rankings.
 */
package com.allefen.core_sportmaniacs.repository.ranking;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.datastore.utils.GenericDataStoreFetcher;
import com.allefen.core_commons.base.repository.ConcurrentRepository;
import com.allefen.core_sportmaniacs.datastore.ranking.IRankingDataStore;
import com.allefen.core_sportmaniacs.model.ranking.Ranking;
import com.allefen.core_sportmaniacs.model.ranking.RankingModificationResponse;
import com.allefen.core_sportmaniacs.model.ranking.RankingResponse;

import java.util.ArrayList;

public class RankingRepositoryImpl extends ConcurrentRepository implements RankingRepository {

    private IRankingDataStore dsCloud;
    private IRankingDataStore dsDisk;
    private IRankingDataStore dsCache;

    /**
     * Arguments arrive as disk, cache, cloud, all of one type, so the order at call sites must
     * match.
     */
    public RankingRepositoryImpl(IRankingDataStore disk, IRankingDataStore cache, IRankingDataStore cloud) {
        dsCloud = cloud;
        dsDisk = disk;
        dsCache = cache;
    }

    /**
     * Answers true when the cloud has a strictly later modification time than timestamp. A null
     * timestamp always yields true, even if the cloud call fails. A cloud response with no data
     * yields false, and so does a cloud failure with a known timestamp. Example: timestamp 1000
     * and cloud 1500 give true, while equal values give false. Every branch reports through
     * onSuccess.
     */
    private void isCloudTimestampNewer(final String event, final String category, final Long timestamp, final DefaultCallback<Boolean> callback){
        dsCloud.getLastModification(event, category, new DefaultCallback<RankingModificationResponse>() {
            @Override
            public void onSuccess(RankingModificationResponse entity) {

                if(timestamp == null) {
                    callback.onSuccess(true);
                }else if(entity.getData() == null){
                    callback.onSuccess(false);
                } else {
                    callback.onSuccess(timestamp < entity.getData() ? true : false);
                }
            }

            @Override
            public void onFailure(String message, int code) {
                callback.onSuccess(timestamp == null);
            }
        });
    }

    /**
     * Reports whether the disk ranking needs refreshing. Example: now minus the disk time is 90000
     * ms, and 90000 < 120000, so the result is false without asking the cloud. An older entry, or
     * a null response, falls through to the cloud comparison, where a null timestamp means
     * obsolete. A failed disk lookup reports obsolete.
     */
    @Override
    public void isDiskObsolete(final String event, final String category, final DefaultCallback<Boolean> callback) {
        dsDisk.getLastModification(event, category, new DefaultCallback<RankingModificationResponse>() {
            @Override
            public void onSuccess(RankingModificationResponse entity) {
                // Disk data modified within the last two minutes is treated as fresh
                if(entity != null && System.currentTimeMillis() - entity.getData() < 2 * 60 * 1000){
                    callback.onSuccess(false);
                }else{
                    isCloudTimestampNewer(event, category, entity == null ? null : entity.getData(), callback);
                }
            }

            @Override
            public void onFailure(String message, int code) {
                callback.onSuccess(true);
            }
        });
    }

    @Override
    public void get(final String event, final String category, final DefaultCallback<RankingResponse> callback) {
        // Passes the caller's callback, the name "get" and its arguments to enqueueCall. When that
        // returns null, no fetch starts here; otherwise the fetch reports to the returned callback
        // instead of the caller's.
        final DefaultCallback<RankingResponse> enqueued = enqueueCall(callback, "get", event, category);
        // No braces: this if governs the whole fetcher creation and fetch call below, which is one
        // statement.
        if(enqueued != null)
        new GenericDataStoreFetcher<RankingResponse>() {
            @Override
            public void fetchDiskDataStore(DefaultCallback<RankingResponse> result) {
                dsDisk.get(event, category, result);
            }

            @Override
            public void storeDiskDataStore(RankingResponse value) {
                // Only successful, non-null responses are saved, so an error response is never
                // passed to getBounced.
                if(value != null && value.isOk()) {
                    dsDisk.getBounced(event, category, value);
                }
            }

            @Override
            public void fetchCloudDataStore(DefaultCallback<RankingResponse> result) {
                dsCloud.get(event, category, result);
            }

            @Override
            public void fetchRamDataStore(DefaultCallback<RankingResponse> result) {
                dsCache.get(event, category, result);
            }

            @Override
            public void storeRamDataStore(RankingResponse value) {
                if(value != null && value.isOk()) {
                    dsCache.getBounced(event, category, value);
                }
            }
        }.fetch(enqueued);


    }

    /**
     * Goes through get, so it shares get's queueing and tier lookup. A null or not-ok response is
     * turned into onFailure(null, 0), so the caller sees a null message and code 0.
     */
    @Override
    public void getAthletes(String event, String category, final DefaultCallback<ArrayList<Ranking>> callback) {

        get(event, category, new DefaultCallback<RankingResponse>() {
            @Override
            public void onSuccess(RankingResponse entity) {
                if(entity != null && entity.isOk()){
                    callback.onSuccess(entity.getData().getRankings());
                }else{
                    onFailure(null, 0);
                }
            }

            @Override
            public void onFailure(String message, int code) {
                callback.onFailure(message, code);
            }
        });

    }

    /**
     * Same flow as get, registered with enqueueCall under the name "getSummary" and using each
     * store's summary methods.
     */
    @Override
    public void getSummary(final String event, final String category, final DefaultCallback<RankingResponse> callback) {
        final DefaultCallback<RankingResponse> enqueued = enqueueCall(callback, "getSummary", event, category);
        if(enqueued != null)
        new GenericDataStoreFetcher<RankingResponse>() {
            @Override
            public void fetchDiskDataStore(DefaultCallback<RankingResponse> result) {
                dsDisk.getSummary(event, category, result);
            }

            @Override
            public void storeDiskDataStore(RankingResponse value) {
                if(value != null && value.isOk()) {
                    dsDisk.getSummaryBounced(event, category, value);
                }
            }

            @Override
            public void fetchCloudDataStore(DefaultCallback<RankingResponse> result) {
                dsCloud.getSummary(event, category, result);
            }

            @Override
            public void fetchRamDataStore(DefaultCallback<RankingResponse> result) {
                dsCache.getSummary(event, category, result);
            }

            @Override
            public void storeRamDataStore(RankingResponse value) {
                if(value != null && value.isOk()) {
                    dsCache.getSummaryBounced(event, category, value);
                }
            }
        }.fetch(enqueued);
    }

    /**
     * Same flow again under "getFull", reading and storing through the full-ranking methods.
     */
    @Override
    public void getFull(final String event, final String category, final DefaultCallback<RankingResponse> callback) {
        final DefaultCallback<RankingResponse> enqueued = enqueueCall(callback, "getFull", event, category);
        if(enqueued != null)
        new GenericDataStoreFetcher<RankingResponse>() {
            @Override
            public void fetchDiskDataStore(DefaultCallback<RankingResponse> result) {
                dsDisk.getFull(event, category, result);
            }

            @Override
            public void storeDiskDataStore(RankingResponse value) {
                if(value != null && value.isOk()) {
                    dsDisk.getFullBounced(event, category, value);
                }
            }

            @Override
            public void fetchCloudDataStore(DefaultCallback<RankingResponse> result) {
                dsCloud.getFull(event, category, result);
            }

            @Override
            public void fetchRamDataStore(DefaultCallback<RankingResponse> result) {
                dsCache.getFull(event, category, result);
            }

            @Override
            public void storeRamDataStore(RankingResponse value) {
                if(value != null && value.isOk()) {
                    dsCache.getFullBounced(event, category, value);
                }
            }
        }.fetch(enqueued);
    }

    /**
     * Clears the cache and disk stores only; unlike the photo and race repositories, the cloud
     * store is not told.
     */
    @Override
    public void invalidateAll() {
        dsCache.invalidateAll();
        dsDisk.invalidateAll();
    }
}
