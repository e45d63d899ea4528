/*
 * Creates the Sportmaniacs services on demand and keeps one of each, wiring every service except
 * the club one to a repository over its data stores; the club service gets its store directly. The
 * constructor trims the API root into a shared static and builds one OkHttp client, one Gson and
 * one preferences wrapper, and the stores reuse those three. Each provide method checks its field
 * under the factory lock and builds the service only on the first call, so later calls return the
 * same object. The newest factory is also published through getLastInstance.
 */
package com.allefen.core_sportmaniacs.ioc;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.allefen.core_commons.base.utils.OkHttpUtil;
import com.allefen.core_sportmaniacs.datastore.athlete.CacheAthleteDataStore;
import com.allefen.core_sportmaniacs.datastore.athlete.CloudAthleteDataStore;
import com.allefen.core_sportmaniacs.datastore.athlete.DiskAthleteDataStore;
import com.allefen.core_sportmaniacs.datastore.club.CloudClubDataStore;
import com.allefen.core_sportmaniacs.datastore.inscription.CloudInscriptionDataStore;
import com.allefen.core_sportmaniacs.datastore.photo.CachePhotoDataStore;
import com.allefen.core_sportmaniacs.datastore.photo.CloudPhotoDataStore;
import com.allefen.core_sportmaniacs.datastore.photo.DiskPhotoDataStore;
import com.allefen.core_sportmaniacs.datastore.preferences.SportmaniacsPrefs_;
import com.allefen.core_sportmaniacs.datastore.race.CacheRaceDataStore;
import com.allefen.core_sportmaniacs.datastore.race.CloudRaceDataStore;
import com.allefen.core_sportmaniacs.datastore.ranking.CacheRankingDataStore;
import com.allefen.core_sportmaniacs.datastore.ranking.CloudRankingDataStore;
import com.allefen.core_sportmaniacs.datastore.ranking.DiskRankingDataStore;
import com.allefen.core_sportmaniacs.datastore.user.CloudUserDataStore;
import com.allefen.core_sportmaniacs.datastore.user.DiskUserDataStore;
import com.allefen.core_sportmaniacs.repository.athlete.AthleteRepositoryImpl;
import com.allefen.core_sportmaniacs.repository.inscription.InscriptionRepositoryImpl;
import com.allefen.core_sportmaniacs.repository.photo.PhotoRepositoryImpl;
import com.allefen.core_sportmaniacs.repository.race.RaceRepositoryImpl;
import com.allefen.core_sportmaniacs.repository.ranking.RankingRepositoryImpl;
import com.allefen.core_sportmaniacs.repository.user.AppUserRepositoryImpl;
import com.allefen.core_sportmaniacs.service.athlete.AthleteService;
import com.allefen.core_sportmaniacs.service.athlete.AthleteServiceImpl;
import com.allefen.core_sportmaniacs.service.club.ClubService;
import com.allefen.core_sportmaniacs.service.club.ClubServiceImpl;
import com.allefen.core_sportmaniacs.service.inscription.InscriptionService;
import com.allefen.core_sportmaniacs.service.inscription.InscriptionServiceImpl;
import com.allefen.core_sportmaniacs.service.photo.PhotoService;
import com.allefen.core_sportmaniacs.service.photo.PhotoServiceImpl;
import com.allefen.core_sportmaniacs.service.race.RaceService;
import com.allefen.core_sportmaniacs.service.race.RaceServiceImpl;
import com.allefen.core_sportmaniacs.service.ranking.RankingService;
import com.allefen.core_sportmaniacs.service.ranking.RankingServiceImpl;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.core_sportmaniacs.service.user.AppUserServiceImpl;
import com.allefen.core_sportmaniacs.util.Constants;

import okhttp3.OkHttpClient;

/**
 * Builds and holds the Sportmaniacs services over the cloud, disk and memory stores; each service
 * is created lazily once and reused for the factory's lifetime.
 */
public class CSServiceFactory {

    /**
     * Life spans of the stored answers, in milliseconds.
     */
    private static final int CACHE_LIFESPAN = 30 * 1000;
    /**
     * 600,000 ms, ten minutes, given to the athlete and photo disk stores; the ranking disk store
     * takes no lifespan. CACHE_LIFESPAN, 30,000 ms, goes to every memory store.
     */
    private static final int DISK_LIFESPAN = 10 * 60 * 1000;

    /**
     * Shared by the disk stores and the preferences wrapper; it lives as long as the factory.
     */
    private final Context context;
    private final OkHttpClient client;
    private final Gson gson;
    private final SportmaniacsPrefs_ prefs;

    /**
     * Null until the matching provide method is first called; written and read only inside the
     * synchronized provide methods.
     */
    private AppUserService appUserServiceInstance;
    private RaceService raceServiceInstance;
    private RankingService rankingServiceInstance;
    private AthleteService athleteServiceInstance;
    private PhotoService photoServiceInstance;
    private InscriptionService inscriptionServiceInstance;
    private ClubService clubServiceInstance;

    /**
     * Static and overwritten by each new factory, so it holds the last one built; null before any
     * factory exists.
     */
    private static CSServiceFactory LAST_INSTANCE;
    public static CSServiceFactory getLastInstance() {
        return LAST_INSTANCE;
    }

    /**
     * baseUrl is the root of the Sportmaniacs API (the stores append "/api/..."); it becomes
     * Constants.BASEURL.BASE_SPORTMANIACS, without trailing slashes. The context gives the disk
     * stores their folder and the "SportmaniacsPrefs" preferences.
     */
    public CSServiceFactory(Context context, String baseUrl) {
        // Keeping the application context stops the long-lived stores from holding an Activity; it
        // falls back to the given context when getApplicationContext returns null.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        String url = baseUrl;
        // Strips every trailing slash so the stores' "/api/..." paths do not double it: a root
        // ending in two slashes loses both. A null baseUrl stays null.
        while (url != null && url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        // A write to a shared static, so a second factory built with another root replaces the
        // value for everything that reads it afterwards.
        Constants.BASEURL.BASE_SPORTMANIACS = url;
        // The one HTTP client every cloud store shares.
        this.client = OkHttpUtil.provideOkHttpClient();
        this.gson = new GsonBuilder().create();
        // Built on the chosen context; the user disk store takes it as is, and the other stores
        // get its raw SharedPreferences.
        this.prefs = new SportmaniacsPrefs_(this.context);
        // Published last, after every final field is set.
        LAST_INSTANCE = this;
    }

    /**
     * Returns the plain SharedPreferences behind the same "SportmaniacsPrefs" file, for the cloud
     * stores that take SharedPreferences rather than the typed wrapper.
     */
    private SharedPreferences providePreferences() {
        return prefs.getSharedPreferences();
    }

    /**
     * Synchronized like every provide method, all on the factory itself, so two threads asking at
     * once still get one instance.
     */
    public synchronized AppUserService provideAppUserService() {
        if (appUserServiceInstance == null) {
            // Cloud plus disk, with no memory cache; the cloud user store gets no preferences.
            appUserServiceInstance = new AppUserServiceImpl(new AppUserRepositoryImpl(
                    new CloudUserDataStore(client, gson),
                    new DiskUserDataStore(prefs, gson)));
        }
        return appUserServiceInstance;
    }

    public synchronized RaceService provideRaceService() {
        if (raceServiceInstance == null) {
            // Cloud first, then a memory cache, with no disk store; the ranking, athlete and photo
            // repositories take disk, cache, cloud in that order instead.
            raceServiceInstance = new RaceServiceImpl(new RaceRepositoryImpl(
                    new CloudRaceDataStore(client, gson, providePreferences()),
                    new CacheRaceDataStore(CACHE_LIFESPAN)));
        }
        return raceServiceInstance;
    }

    public synchronized RankingService provideRankingService() {
        if (rankingServiceInstance == null) {
            // The ranking disk store gets only the context and no lifespan.
            rankingServiceInstance = new RankingServiceImpl(new RankingRepositoryImpl(
                    new DiskRankingDataStore(context),
                    new CacheRankingDataStore(CACHE_LIFESPAN),
                    new CloudRankingDataStore(client, gson, providePreferences())));
        }
        return rankingServiceInstance;
    }

    public synchronized AthleteService provideAthleteService() {
        if (athleteServiceInstance == null) {
            // Disk answers live ten minutes and memory answers thirty seconds.
            athleteServiceInstance = new AthleteServiceImpl(new AthleteRepositoryImpl(
                    new DiskAthleteDataStore(context, DISK_LIFESPAN),
                    new CacheAthleteDataStore(CACHE_LIFESPAN),
                    new CloudAthleteDataStore(client, gson, providePreferences())));
        }
        return athleteServiceInstance;
    }

    public synchronized PhotoService providePhotoService() {
        if (photoServiceInstance == null) {
            photoServiceInstance = new PhotoServiceImpl(new PhotoRepositoryImpl(
                    new DiskPhotoDataStore(context, DISK_LIFESPAN),
                    new CachePhotoDataStore(CACHE_LIFESPAN),
                    new CloudPhotoDataStore(client, gson, providePreferences())));
        }
        return photoServiceInstance;
    }

    public synchronized InscriptionService provideInscriptionService() {
        if (inscriptionServiceInstance == null) {
            // Cloud only, with no cache or disk store.
            inscriptionServiceInstance = new InscriptionServiceImpl(new InscriptionRepositoryImpl(
                    new CloudInscriptionDataStore(client, gson, providePreferences())));
        }
        return inscriptionServiceInstance;
    }

    public synchronized ClubService provideClubService() {
        if (clubServiceInstance == null) {
            // The club service takes its cloud store directly, with no repository between them.
            clubServiceInstance = new ClubServiceImpl(
                    new CloudClubDataStore(client, gson, providePreferences()));
        }
        return clubServiceInstance;
    }
}
