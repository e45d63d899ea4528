/*
 * Answers athlete queries from the cloud datastore, two memory caches and one device preference.
 * getAthlete and getAthletes give a CacheCloudDataStoreFetcher three hooks (a cloud read, a cache
 * read and a cache store) and let it pick between them, while get, the inscription searches and
 * postEmergency ask the cloud every time. Inscriptions never come from the server, and only a
 * successful postAthleteInscription or a deleteAthleteInscription changes them.
 */
package com.allefen.core_copernico.service.athlete;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.datastore.utils.CacheCloudDataStoreFetcher;
import com.allefen.core_copernico.datastore.MemoryCacheDataStore;
import com.allefen.core_copernico.datastore.StringDataResponse;
import com.allefen.core_copernico.datastore.athlete.AthleteCloudDataStore;
import com.allefen.core_copernico.datastore.dao.api.model.AthletePostResponse;
import com.allefen.core_copernico.datastore.dao.api.model.AthletesResponse;
import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.core_copernico.model.Athlete;
import com.allefen.core_copernico.model.AthleteIdResponse;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.model.Location;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedHashMap;

/**
 * AthleteService over the Copernico API. Single athletes are kept in memory for
 * ATHLETE_LIFE_SPAN (live data changes often) and the race's athlete list for LIST_LIFE_SPAN; the
 * user's inscriptions are a JSON object of race slug to athlete in CopernicoPrefs_.
 */
public class AthleteServiceImpl implements AthleteService {

    private static final long ATHLETE_LIFE_SPAN = 10000;
    private static final long LIST_LIFE_SPAN = 30000;

    private final AthleteCloudDataStore cloud;
    private final CopernicoPrefs_ prefs;
    private final Gson gson;
    /**
     * Entries are keyed by athleteCache.key(race, id), so getAthlete and invalidateAthleteCache
     * must build the key the same way.
     */
    private final MemoryCacheDataStore<Athlete> athleteCache = new MemoryCacheDataStore<>(ATHLETE_LIFE_SPAN, 200);
    /**
     * The list cache is keyed by race alone; getInscriptionAthletes bypasses it and always asks
     * the cloud with the user id.
     */
    private final MemoryCacheDataStore<AthletesResponse> athletesCache = new MemoryCacheDataStore<>(LIST_LIFE_SPAN, 5);

    public AthleteServiceImpl(AthleteCloudDataStore cloud, CopernicoPrefs_ prefs, Gson gson) {
        this.cloud = cloud;
        this.prefs = prefs;
        this.gson = gson;
    }

    @Override
    public void getAthlete(final String race, final String id, DefaultCallback<Athlete> callback) {
        final String key = athleteCache.key(race, id);
        new CacheCloudDataStoreFetcher<Athlete>() {
            @Override
            public void fetchCloudDataStore(DefaultCallback<Athlete> result) {
                cloud.getAthlete(race, id, result);
            }

            @Override
            public void fetchRamDataStore(DefaultCallback<Athlete> result) {
                athleteCache.get(key, result);
            }

            @Override
            public void storeRamDataStore(Athlete entity) {
                athleteCache.put(key, entity);
            }
        }.fetch(callback);
    }

    @Override
    public void get(String id, DefaultCallback<Athlete> callback) {
        // This read is neither cached nor keyed by race, so invalidateAthleteCache has no effect
        // on what it returns.
        cloud.getAthlete(id, callback);
    }

    @Override
    public void invalidateAthleteCache(String race, String id) {
        // Only the cached entry is dropped, so the next getAthlete for that race and id finds
        // nothing in memory.
        athleteCache.invalidate(athleteCache.key(race, id));
    }

    @Override
    public void getAthleteInscription(String race, DefaultCallback<DataAthlete> callback) {
        // The preference is read and parsed on every call, so a change written by another method
        // shows at once.
        DataAthlete athlete = readInscriptions().get(race);
        if (athlete != null) {
            callback.onSuccess(athlete);
        } else {
            // A missing inscription arrives as a failure with 404, not as a null success, so
            // callers handle it in onFailure.
            callback.onFailure("No inscription", 404);
        }
    }

    @Override
    public void getInscriptionAthleteId(String race, DataAthlete athlete, DefaultCallback<AthleteIdResponse> callback) {
        cloud.searchAthleteId(race, athlete, callback);
    }

    @Override
    public void getInscriptionAthletes(String race, String userId, DefaultCallback<AthletesResponse> callback) {
        cloud.getAthletes(race, userId, callback);
    }

    @Override
    public void postAthleteInscription(final DataAthlete athlete, final String race, final DefaultCallback<AthletePostResponse> callback) {
        cloud.postInscription(race, athlete, new DefaultCallback<AthletePostResponse>() {
            @Override
            public void onSuccess(AthletePostResponse entity) {
                // The athlete is saved only when the answer has a body whose isData() is true; the
                // callback gets the entity even when it is false or null, so callers must check
                // it.
                if (entity != null && entity.isData()) {
                    LinkedHashMap<String, DataAthlete> inscriptions = readInscriptions();
                    // The map holds one athlete per race slug, so a second inscription in the same
                    // race replaces the first.
                    inscriptions.put(race, athlete);
                    writeInscriptions(inscriptions);
                }
                callback.onSuccess(entity);
            }

            @Override
            public void onFailure(String errorMessage, int errorCode) {
                callback.onFailure(errorMessage, errorCode);
            }
        });
    }

    @Override
    public void deleteAthleteInscription(String race, DefaultCallback<Boolean> callback) {
        // Deletion is local only: the server is not told, and the callback never fails.
        LinkedHashMap<String, DataAthlete> inscriptions = readInscriptions();
        // removed is false when the race had no inscription; deleting the same race twice gives
        // true and then false.
        boolean removed = inscriptions.remove(race) != null;
        // The map is written even when nothing was removed, and an empty map removes the
        // preference key.
        writeInscriptions(inscriptions);
        callback.onSuccess(removed);
    }

    @Override
    public void getAthletes(final String race, DefaultCallback<AthletesResponse> callback) {
        final String key = athletesCache.key(race);
        new CacheCloudDataStoreFetcher<AthletesResponse>() {
            @Override
            public void fetchCloudDataStore(DefaultCallback<AthletesResponse> result) {
                cloud.getAthletes(race, null, result);
            }

            @Override
            public void fetchRamDataStore(DefaultCallback<AthletesResponse> result) {
                athletesCache.get(key, result);
            }

            @Override
            public void storeRamDataStore(AthletesResponse entity) {
                athletesCache.put(key, entity);
            }
        }.fetch(callback);
    }

    @Override
    public void postEmergency(String race, String athleteId, Location location, final DefaultCallback<String> callback) {
        cloud.postEmergency(race, athleteId, location, new DefaultCallback<StringDataResponse>() {
            @Override
            public void onSuccess(StringDataResponse entity) {
                // The server's message is unwrapped, and a null answer is passed on as a null
                // string rather than as a failure.
                callback.onSuccess(entity == null ? null : entity.getData());
            }

            @Override
            public void onFailure(String errorMessage, int errorCode) {
                callback.onFailure(errorMessage, errorCode);
            }
        });
    }

    /**
     * The saved inscriptions; an unreadable value counts as none.
     */
    private LinkedHashMap<String, DataAthlete> readInscriptions() {
        LinkedHashMap<String, DataAthlete> inscriptions = null;
        try {
            // LinkedHashMap keeps races in the order they were first added, and that is also the
            // order in which they are written back to JSON.
            inscriptions = gson.fromJson(prefs.userInscription().get(),
                    new TypeToken<LinkedHashMap<String, DataAthlete>>() {
                    }.getType());
        } catch (RuntimeException ignored) {
            // unreadable: start again
        }
        // Gson can also return null instead of throwing; either way the caller gets an empty map
        // it can change and write back.
        return inscriptions == null ? new LinkedHashMap<>() : inscriptions;
    }

    /**
     * Removes the key when no inscription is left, so that userInscription().exists() tells
     * whether the user signed as an athlete anywhere.
     */
    private void writeInscriptions(LinkedHashMap<String, DataAthlete> inscriptions) {
        if (inscriptions.isEmpty()) {
            prefs.edit().userInscription().remove().apply();
        } else {
            prefs.edit().userInscription().put(gson.toJson(inscriptions)).apply();
        }
    }
}
