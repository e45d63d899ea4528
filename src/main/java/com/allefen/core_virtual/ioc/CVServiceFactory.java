package com.allefen.core_virtual.ioc;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.allefen.core_commons.base.utils.OkHttpUtil;
import com.allefen.core_copernico.ioc.CCServiceFactory;
import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.virtualraces.VirtualRacesService;
import com.allefen.core_virtual.datastore.inscription.InscriptionCloudDataStore;
import com.allefen.core_virtual.datastore.inscription.InscriptionDiskDataStore;
import com.allefen.core_virtual.datastore.tracking.TrackingDataStore;
import com.allefen.core_virtual.datastore.tracking.TrackingDiskCachedDataStore;
import com.allefen.core_virtual.repository.inscription.InscriptionRepository;
import com.allefen.core_virtual.service.analytics.CVAnalyticsService;
import com.allefen.core_virtual.service.feedback.CVFeedbackService;
import com.allefen.core_virtual.service.feedback.CVFeedbackServiceImpl;
import com.allefen.core_virtual.service.inscription.CVInscriptionService;
import com.allefen.core_virtual.service.inscription.CVInscriptionServiceImpl;
import com.allefen.core_virtual.service.synchronize.CVSyncService;
import com.allefen.core_virtual.service.synchronize.CVSyncServiceImpl;
import com.allefen.core_virtual.service.tracking.CVTrackingService;
import com.allefen.core_virtual.service.tracking.CVTrackingServiceImpl;

import okhttp3.OkHttpClient;

/**
 * Builds and holds the services of virtual races: GPS tracking, track upload, inscriptions and
 * audio feedback. The registrations API is under apiUrl (ending with "/"); the virtual-race and
 * live calls go through the copernico factory's services. Each service is created lazily once and
 * reused for the factory's lifetime, so the tracking service, its foreground service and the
 * upload share one tracking store.
 */
public class CVServiceFactory {

    private final Context context;
    private final String apiUrl;
    private final CCServiceFactory ccServiceFactory;
    private final CVAnalyticsService analyticsService;
    private final OkHttpClient client;

    private TrackingDataStore trackingDataStoreInstance;
    private CVSyncService syncServiceInstance;
    private CVTrackingService trackingServiceInstance;
    private CVInscriptionService inscriptionServiceInstance;
    private CVFeedbackService feedbackServiceInstance;

    /**
     * Set by every constructor call, so it holds the most recently built factory, or null before
     * any is built. The Android services of this module (tracking, upload job) reach the services
     * through it.
     */
    private static CVServiceFactory LAST_INSTANCE;

    public static CVServiceFactory getLastInstance() {
        return LAST_INSTANCE;
    }

    /**
     * @param apiUrl           base URL of the virtual-race API (race registrations), ending with "/"
     * @param ccServiceFactory gives the virtual-race, athlete and athlete location services
     * @param analyticsService receives the upload errors; may be null
     */
    public CVServiceFactory(Context context, String apiUrl, CCServiceFactory ccServiceFactory, CVAnalyticsService analyticsService) {
        // The factory is reachable through a static field and lives long. Keeping the application
        // context means it does not hold an activity. Where getApplicationContext gives null, the
        // given context is kept instead.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.apiUrl = apiUrl;
        this.ccServiceFactory = ccServiceFactory;
        this.analyticsService = analyticsService;
        // One HTTP client serves every cloud store this factory builds.
        this.client = OkHttpUtil.provideOkHttpClient();
        // Set last, once every field is assigned. A later factory replaces this one for the
        // Android services, while the services this one already built keep their own stores.
        LAST_INSTANCE = this;
    }

    /**
     * Called only while the inscription service is built, so one Gson is made per factory.
     */
    private Gson provideGson() {
        return new GsonBuilder().create();
    }

    /**
     * All the provide methods lock on the factory, so two threads never build two tracking stores.
     * A second store would split the session between tracking and upload.
     */
    public synchronized TrackingDataStore provideTrackingDataStore() {
        if (trackingDataStoreInstance == null) {
            trackingDataStoreInstance = new TrackingDiskCachedDataStore(context);
        }
        return trackingDataStoreInstance;
    }

    /**
     * Not cached here; each call asks the copernico factory.
     */
    public VirtualRacesService provideVirtualRacesService() {
        return ccServiceFactory.provideVirtualRacesService();
    }

    public AthleteService provideCCAthleteService() {
        return ccServiceFactory.provideAthleteService();
    }

    /**
     * May be null; callers must check it.
     */
    public CVAnalyticsService provideAnalyticsService() {
        return analyticsService;
    }

    public synchronized CVSyncService provideSyncService() {
        if (syncServiceInstance == null) {
            // Gets the same tracking store as the tracking service, so the upload sees the
            // sessions it archives.
            syncServiceInstance = new CVSyncServiceImpl(context, provideTrackingDataStore(), provideVirtualRacesService(),
                    provideCCAthleteService(), ccServiceFactory.provideAthleteLocationService(), analyticsService);
        }
        return syncServiceInstance;
    }

    public synchronized CVTrackingService provideTrackingService() {
        if (trackingServiceInstance == null) {
            // provideSyncService is called while this factory's lock is held. Java locks are
            // reentrant, so the nested call does not block.
            trackingServiceInstance = new CVTrackingServiceImpl(context, provideTrackingDataStore(), provideSyncService(),
                    provideVirtualRacesService());
        }
        return trackingServiceInstance;
    }

    public synchronized CVInscriptionService provideInscriptionService() {
        if (inscriptionServiceInstance == null) {
            // The repository and its two stores are reachable only through this service.
            inscriptionServiceInstance = new CVInscriptionServiceImpl(new InscriptionRepository(
                    new InscriptionCloudDataStore(apiUrl, client, provideGson()),
                    new InscriptionDiskDataStore(context)));
        }
        return inscriptionServiceInstance;
    }

    public synchronized CVFeedbackService provideFeedbackService() {
        if (feedbackServiceInstance == null) {
            feedbackServiceInstance = new CVFeedbackServiceImpl(context);
        }
        return feedbackServiceInstance;
    }
}
