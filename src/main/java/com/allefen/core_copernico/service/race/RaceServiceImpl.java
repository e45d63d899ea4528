/*
 * Serves race data from the cloud store. Race, trophy, leader and split-leader answers go through
 * CacheCloudDataStoreFetcher instances backed by four in-memory caches, while status and split
 * times go straight to the cloud on every call. The hashtag and route lookups reuse get, so they
 * share the race cache and pass its failures on unchanged. orderRanking and routeOf are pure
 * helpers that touch no state. postPush reads and updates the subscription id in the preferences,
 * and the two invalidate methods empty the caches, either all of them or only the leader ones.
 */
package com.allefen.core_copernico.service.race;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.datastore.utils.CacheCloudDataStoreFetcher;
import com.allefen.core_copernico.datastore.MemoryCacheDataStore;
import com.allefen.core_copernico.datastore.StringDataResponse;
import com.allefen.core_copernico.datastore.dao.api.model.LeadersGroupResponse;
import com.allefen.core_copernico.datastore.dao.api.model.LeadersSplitResponse;
import com.allefen.core_copernico.datastore.dao.api.model.RankingResponse;
import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.core_copernico.datastore.race.RaceCloudDataStore;
import com.allefen.core_copernico.model.Event;
import com.allefen.core_copernico.model.MapDetail;
import com.allefen.core_copernico.model.Point;
import com.allefen.core_copernico.model.Race;
import com.allefen.core_copernico.model.RankingSplit;
import com.allefen.core_copernico.model.TrophyResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * RaceService over the Copernico API. Race, trophy and leader answers are kept in memory for
 * CACHE_LIFE_SPAN; status and split passings are always read fresh, as their screens poll them.
 */
public class RaceServiceImpl implements RaceService {

    /**
     * One life span shared by every cache below; changing it changes how old a kept race, trophy
     * or leader answer may be.
     */
    private static final long CACHE_LIFE_SPAN = 30000;

    /**
     * Source of every answer, whether it is kept in memory or not.
     */
    private final RaceCloudDataStore cloud;
    /**
     * Holds the push subscription id that postPush both sends and updates.
     */
    private final CopernicoPrefs_ prefs;
    /**
     * Each answer type has its own cache, so invalidateLeadersCache can empty the leader caches
     * without touching races or trophies.
     */
    private final MemoryCacheDataStore<Race> raceCache = new MemoryCacheDataStore<>(CACHE_LIFE_SPAN, 10);
    private final MemoryCacheDataStore<TrophyResponse> trophiesCache = new MemoryCacheDataStore<>(CACHE_LIFE_SPAN, 20);
    private final MemoryCacheDataStore<LeadersGroupResponse> leadersCache = new MemoryCacheDataStore<>(CACHE_LIFE_SPAN, 20);
    /**
     * Its keys are built from race, event, interval and category, so each combination is kept as a
     * separate entry.
     */
    private final MemoryCacheDataStore<LeadersSplitResponse> splitLeadersCache = new MemoryCacheDataStore<>(CACHE_LIFE_SPAN, 100);

    /**
     * The caches are created per instance, so two instances never share kept answers.
     */
    public RaceServiceImpl(RaceCloudDataStore cloud, CopernicoPrefs_ prefs) {
        this.cloud = cloud;
        this.prefs = prefs;
    }

    @Override
    public void get(final String race, DefaultCallback<Race> callback) {
        // The key is computed once and captured, so the memory read and the memory store below
        // address the same entry.
        final String key = raceCache.key(race);
        // The fetcher gets three hooks: a cloud read, a memory read and a memory store of the
        // entity. When each one runs is decided by the fetcher itself.
        new CacheCloudDataStoreFetcher<Race>() {
            @Override
            public void fetchCloudDataStore(DefaultCallback<Race> result) {
                cloud.getRace(race, result);
            }

            @Override
            public void fetchRamDataStore(DefaultCallback<Race> result) {
                raceCache.get(key, result);
            }

            @Override
            public void storeRamDataStore(Race entity) {
                raceCache.put(key, entity);
            }
        }.fetch(callback);
    }

    @Override
    public void getHashtagOfRace(String race, final DefaultCallback<String> callback) {
        get(race, new DefaultCallback<Race>() {
            @Override
            public void onSuccess(Race entity) {
                // Any missing link in race, race data or Twitter gives null instead of throwing,
                // so a race without a hashtag still succeeds.
                String hashtag = null;
                if (entity != null && entity.getDataRace() != null && entity.getDataRace().getTwitter() != null) {
                    hashtag = entity.getDataRace().getTwitter().getHashtag();
                }
                callback.onSuccess(hashtag);
            }

            @Override
            public void onFailure(String errorMessage, int errorCode) {
                // Failures of get pass on with their message and code unchanged.
                callback.onFailure(errorMessage, errorCode);
            }
        });
    }

    @Override
    public void getPoints(String race, final int posEvent, final DefaultCallback<ArrayList<Point>> callback) {
        get(race, new DefaultCallback<Race>() {
            @Override
            public void onSuccess(Race entity) {
                ArrayList<Point> points = null;
                // getEvents() is read only after hasValidData passes. The bounds check turns an
                // out-of-range position into an empty route: for example, posEvent 3 with three
                // events gives an empty list, not an IndexOutOfBoundsException.
                if (entity != null && entity.hasValidData() && posEvent >= 0 && posEvent < entity.getDataRace().getEvents().size()) {
                    points = routeOf(entity.getDataRace().getEvents().get(posEvent));
                }
                // Callers never get null: a missing race, event or route all become an empty list.
                callback.onSuccess(points == null ? new ArrayList<>() : points);
            }

            @Override
            public void onFailure(String errorMessage, int errorCode) {
                callback.onFailure(errorMessage, errorCode);
            }
        });
    }

    /**
     * The route of the event: its map, else its main map, else its first map; null when none.
     */
    public static ArrayList<Point> routeOf(Event event) {
        if (event == null) {
            return null;
        }
        // The event's own map wins only when it has points; a map with null points falls through
        // to the list of maps.
        if (event.getMap() != null && event.getMap().getPoints() != null) {
            return event.getMap().getPoints();
        }
        if (event.getMaps() != null) {
            for (MapDetail map : event.getMaps()) {
                // Boolean.TRUE.equals treats a null main flag as false. Example: maps [A with main
                // null, B with main true] return B's points even though A comes first.
                if (map != null && Boolean.TRUE.equals(map.getMain())) {
                    return map.getPoints();
                }
            }
            // With no main map, the first entry is used if it is not null; its points may still be
            // null.
            if (!event.getMaps().isEmpty() && event.getMaps().get(0) != null) {
                return event.getMaps().get(0).getPoints();
            }
        }
        return null;
    }

    @Override
    public void getStatus(String race, String event, final DefaultCallback<HashMap<String, Integer>> callback) {
        cloud.getStatus(race, event, new DefaultCallback<RaceCloudDataStore.StatusResponse>() {
            @Override
            public void onSuccess(RaceCloudDataStore.StatusResponse entity) {
                // A null answer or null data becomes an empty map, so callers can read it without
                // checks. This answer is not cached, so every call reaches the cloud.
                callback.onSuccess(entity == null || entity.getData() == null ? new HashMap<>() : entity.getData());
            }

            @Override
            public void onFailure(String errorMessage, int errorCode) {
                callback.onFailure(errorMessage, errorCode);
            }
        });
    }

    @Override
    public void getTrophies(final String race, final String event, DefaultCallback<TrophyResponse> callback) {
        // The key is built from race and event, so each event of a race keeps its own trophies.
        final String key = trophiesCache.key(race, event);
        new CacheCloudDataStoreFetcher<TrophyResponse>() {
            @Override
            public void fetchCloudDataStore(DefaultCallback<TrophyResponse> result) {
                cloud.getTrophies(race, event, result);
            }

            @Override
            public void fetchRamDataStore(DefaultCallback<TrophyResponse> result) {
                trophiesCache.get(key, result);
            }

            @Override
            public void storeRamDataStore(TrophyResponse entity) {
                trophiesCache.put(key, entity);
            }
        }.fetch(callback);
    }

    @Override
    public void getSplitTimes(String race, String event, String split, DefaultCallback<RankingResponse> callback) {
        // Passed straight through with no cache, so each call reads the current passings.
        cloud.getSplitTimes(race, event, split, callback);
    }

    @Override
    public ArrayList<RankingSplit> orderRanking(ArrayList<RankingSplit> rankings) {
        // Non-null entries are copied into a new list, so the caller's list is neither sorted nor
        // changed.
        ArrayList<RankingSplit> ordered = new ArrayList<>();
        if (rankings != null) {
            for (RankingSplit ranking : rankings) {
                if (ranking != null) {
                    ordered.add(ranking);
                }
            }
        }
        // Entries without a time go last, and the rest are ordered by descending time, with second
        // compared to first. Example: times 10:05, null and 10:20 become 10:20, 10:05, then the
        // null one.
        Collections.sort(ordered, (first, second) -> {
            if (first.getTime() == null) {
                return second.getTime() == null ? 0 : 1;
            }
            if (second.getTime() == null) {
                return -1;
            }
            return second.getTime().compareTo(first.getTime());
        });
        return ordered;
    }

    @Override
    public void getLeaders(final String race, final String event, DefaultCallback<LeadersGroupResponse> callback) {
        // The key is built from race and event; split leaders use a separate cache and key.
        final String key = leadersCache.key(race, event);
        new CacheCloudDataStoreFetcher<LeadersGroupResponse>() {
            @Override
            public void fetchCloudDataStore(DefaultCallback<LeadersGroupResponse> result) {
                cloud.getLeaders(race, event, result);
            }

            @Override
            public void fetchRamDataStore(DefaultCallback<LeadersGroupResponse> result) {
                leadersCache.get(key, result);
            }

            @Override
            public void storeRamDataStore(LeadersGroupResponse entity) {
                leadersCache.put(key, entity);
            }
        }.fetch(callback);
    }

    @Override
    public void getLeadersOfSplit(final String race, final String event, final String interval, final String category,
                                  DefaultCallback<LeadersSplitResponse> callback) {
        // Interval and category are part of the key, so each split and category pair is fetched
        // and kept on its own.
        final String key = splitLeadersCache.key(race, event, interval, category);
        new CacheCloudDataStoreFetcher<LeadersSplitResponse>() {
            @Override
            public void fetchCloudDataStore(DefaultCallback<LeadersSplitResponse> result) {
                cloud.getLeadersOfSplit(race, event, interval, category, result);
            }

            @Override
            public void fetchRamDataStore(DefaultCallback<LeadersSplitResponse> result) {
                splitLeadersCache.get(key, result);
            }

            @Override
            public void storeRamDataStore(LeadersSplitResponse entity) {
                splitLeadersCache.put(key, entity);
            }
        }.fetch(callback);
    }

    @Override
    public void postPush(String race, String token, String deviceId, String packageName, String language,
                         final DefaultCallback<String> callback) {
        // The id kept from an earlier registration is sent along with the token, device, package
        // and language.
        RaceCloudDataStore.PushRegistration registration =
                new RaceCloudDataStore.PushRegistration(prefs.subscriptionId().get(), race, token, deviceId, packageName, language);
        cloud.postPush(registration, new DefaultCallback<StringDataResponse>() {
            @Override
            public void onSuccess(StringDataResponse entity) {
                String subscriptionId = entity == null ? null : entity.getData();
                // A null or empty id leaves the stored one in place. The callback still gets
                // whatever came back, null included.
                if (subscriptionId != null && !subscriptionId.isEmpty()) {
                    prefs.edit().subscriptionId().put(subscriptionId).apply();
                }
                callback.onSuccess(subscriptionId);
            }

            @Override
            public void onFailure(String errorMessage, int errorCode) {
                callback.onFailure(errorMessage, errorCode);
            }
        });
    }

    @Override
    public void invalidateAnyCache() {
        // Races and trophies are cleared here, and leaders through invalidateLeadersCache, so both
        // leader caches are emptied without repeating those calls.
        raceCache.invalidateAll();
        trophiesCache.invalidateAll();
        invalidateLeadersCache();
    }

    @Override
    public void invalidateLeadersCache() {
        // Both leader caches are cleared together, so a refresh never mixes a new leaders answer
        // with old split leaders.
        leadersCache.invalidateAll();
        splitLeadersCache.invalidateAll();
    }
}
