/*
 * Wires each Copernico service to its data store, passing every store the same OkHttpClient, the
 * same Gson and the API base URL. Each provide method is synchronized on the factory, builds its
 * instance on the first call and returns that same object on later calls. Several services are
 * built from others: the subscription service from the race service and the device id, the map
 * service from the athlete service, and the race, athlete, photo and virtual-race services from
 * the shared prefs. Because Java monitors are reentrant, these nested provide calls on one thread
 * do not block. There is no required call order: any provide method may be called first and builds
 * whatever it needs.
 */
package com.allefen.core_copernico.ioc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;

import com.allefen.core_commons.base.utils.OkHttpUtil;
import com.allefen.core_copernico.datastore.athlete.AthleteCloudDataStore;
import com.allefen.core_copernico.datastore.dao.api.photo.PhotoApiDaoImpl;
import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.core_copernico.datastore.race.RaceCloudDataStore;
import com.allefen.core_copernico.datastore.ranking.RankingCloudDataStore;
import com.allefen.core_copernico.datastore.subscription.SubscriptionCloudDataStore;
import com.allefen.core_copernico.datastore.virtualraces.VirtualRacesCloudDataStore;
import com.allefen.core_copernico.service.athlete.AthleteLocationService;
import com.allefen.core_copernico.service.athlete.AthleteLocationServiceImpl;
import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.athlete.AthleteServiceImpl;
import com.allefen.core_copernico.service.facebook.FacebookService;
import com.allefen.core_copernico.service.facebook.FacebookServiceImpl;
import com.allefen.core_copernico.service.map.IMapService;
import com.allefen.core_copernico.service.map.MapServiceImpl;
import com.allefen.core_copernico.service.photo.PhotoService;
import com.allefen.core_copernico.service.photo.PhotoServiceImpl;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_copernico.service.race.RaceServiceImpl;
import com.allefen.core_copernico.service.ranking.RankingService;
import com.allefen.core_copernico.service.ranking.RankingServiceImpl;
import com.allefen.core_copernico.service.socket.SocketService;
import com.allefen.core_copernico.service.socket.SocketServiceImpl;
import com.allefen.core_copernico.service.subscription.SubscriptionService;
import com.allefen.core_copernico.service.subscription.SubscriptionServiceImpl;
import com.allefen.core_copernico.service.virtualraces.VirtualRacesService;
import com.allefen.core_copernico.service.virtualraces.VirtualRacesServiceImpl;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import okhttp3.OkHttpClient;

/**
 * Builds and holds the services of the Copernico live API (base URL apiUrl, ending with "/")
 * and its live socket (socketUrl, ws:// or wss://). Each service is created lazily once and
 * reused for the factory's lifetime, so their in-memory caches are shared by every screen.
 */
public class CCServiceFactory {

    /**
     * The application context when there is one, so the factory does not keep a shorter-lived
     * context alive.
     */
    private final Context context;
    private final String apiUrl;
    private final String socketUrl;
    /**
     * A single client for all stores and the socket service, so they share its connection pool and
     * settings.
     */
    private final OkHttpClient client;
    private final Gson gson;

    /**
     * Each instance field stays null until its provide method first runs and is never reset
     * afterwards.
     */
    private CopernicoPrefs_ prefsInstance;
    private RaceService raceServiceInstance;
    private AthleteService athleteServiceInstance;
    private AthleteLocationService athleteLocationServiceInstance;
    private PhotoService photoServiceInstance;
    private SubscriptionService subscriptionServiceInstance;
    private RankingService rankingServiceInstance;
    private SocketService socketServiceInstance;
    private VirtualRacesService virtualRacesServiceInstance;
    private FacebookService facebookServiceInstance;
    private IMapService mapServiceInstance;

    /**
     * Overwritten by every constructor call, so it refers to the most recently built factory.
     */
    private static CCServiceFactory LAST_INSTANCE;

    /**
     * Returns null until the first factory has been constructed.
     */
    public static CCServiceFactory getLastInstance() {
        return LAST_INSTANCE;
    }

    public CCServiceFactory(Context context, String apiUrl, String socketUrl) {
        // Falls back to the given context when getApplicationContext returns null.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.apiUrl = apiUrl;
        this.socketUrl = socketUrl;
        this.client = OkHttpUtil.provideOkHttpClient();
        this.gson = new GsonBuilder().create();
        // Done after every final field is assigned, so a caller of getLastInstance on this thread
        // sees a fully built factory.
        LAST_INSTANCE = this;
    }

    public synchronized CopernicoPrefs_ provideCopernicoPrefs() {
        if (prefsInstance == null) {
            prefsInstance = new CopernicoPrefs_(context);
        }
        return prefsInstance;
    }

    public synchronized RaceService provideRaceService() {
        if (raceServiceInstance == null) {
            // Calling provideCopernicoPrefs here means the first race-service request also creates
            // the prefs.
            raceServiceInstance = new RaceServiceImpl(new RaceCloudDataStore(client, gson, apiUrl), provideCopernicoPrefs());
        }
        return raceServiceInstance;
    }

    public synchronized AthleteService provideAthleteService() {
        if (athleteServiceInstance == null) {
            // Gets its own AthleteCloudDataStore, separate from the one given to the athlete
            // location service.
            athleteServiceInstance = new AthleteServiceImpl(new AthleteCloudDataStore(client, gson, apiUrl), provideCopernicoPrefs(), gson);
        }
        return athleteServiceInstance;
    }

    public synchronized AthleteLocationService provideAthleteLocationService() {
        if (athleteLocationServiceInstance == null) {
            // Creates a second AthleteCloudDataStore, so this service shares no store state with
            // the athlete service.
            athleteLocationServiceInstance = new AthleteLocationServiceImpl(new AthleteCloudDataStore(client, gson, apiUrl));
        }
        return athleteLocationServiceInstance;
    }

    public synchronized PhotoService providePhotoService() {
        if (photoServiceInstance == null) {
            // The DAO is given the raw SharedPreferences of the shared prefs object, not the
            // wrapper itself.
            photoServiceInstance = new PhotoServiceImpl(
                    new PhotoApiDaoImpl(client, gson, provideCopernicoPrefs().getSharedPreferences(), apiUrl));
        }
        return photoServiceInstance;
    }

    public synchronized SubscriptionService provideSubscriptionService() {
        if (subscriptionServiceInstance == null) {
            // The first call also builds the race service and prefs if needed, and reads the
            // device id only once, at build time.
            subscriptionServiceInstance = new SubscriptionServiceImpl(new SubscriptionCloudDataStore(client, gson, apiUrl),
                    provideRaceService(), deviceId());
        }
        return subscriptionServiceInstance;
    }

    public synchronized RankingService provideRankingService() {
        if (rankingServiceInstance == null) {
            rankingServiceInstance = new RankingServiceImpl(new RankingCloudDataStore(client, gson, apiUrl));
        }
        return rankingServiceInstance;
    }

    public synchronized SocketService provideSocketService() {
        if (socketServiceInstance == null) {
            // Uses socketUrl instead of apiUrl and receives no Gson.
            socketServiceInstance = new SocketServiceImpl(client, socketUrl);
        }
        return socketServiceInstance;
    }

    public synchronized VirtualRacesService provideVirtualRacesService() {
        if (virtualRacesServiceInstance == null) {
            virtualRacesServiceInstance = new VirtualRacesServiceImpl(new VirtualRacesCloudDataStore(client, gson, apiUrl),
                    provideCopernicoPrefs().getSharedPreferences());
        }
        return virtualRacesServiceInstance;
    }

    public synchronized FacebookService provideFacebookService() {
        if (facebookServiceInstance == null) {
            // Needs none of the factory's shared objects.
            facebookServiceInstance = new FacebookServiceImpl();
        }
        return facebookServiceInstance;
    }

    public synchronized IMapService provideMapService() {
        if (mapServiceInstance == null) {
            // Builds the athlete service first if it does not exist yet, and so also the prefs.
            mapServiceInstance = new MapServiceImpl(provideAthleteService());
        }
        return mapServiceInstance;
    }

    /**
     * Lint flags reads of hardware identifiers; this read of ANDROID_ID uses the stored context's
     * content resolver.
     */
    @SuppressLint("HardwareIds")
    private String deviceId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
