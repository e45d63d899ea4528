/*
 * Binds the services that the virtual-race screens inject, each provider either returning the
 * analytics service passed in or asking one of the four host-supplied factories. Two providers
 * instead reach view_commons' component through its app singleton at the moment they are first
 * called. With @Singleton on each provider, the component calls it at most once and reuses the
 * result; a null result is rejected when the value is requested.
 */
package com.allefen.view_virtual.ioc.modules;

import com.allefen.core_copernico.ioc.CCServiceFactory;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_copernico.service.virtualraces.VirtualRacesService;
import com.allefen.core_proxy.ioc.CPServiceFactory;
import com.allefen.core_proxy.service.race.CVRaceService;
import com.allefen.core_sportmaniacs.ioc.CSServiceFactory;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.core_virtual.ioc.CVServiceFactory;
import com.allefen.core_virtual.service.feedback.CVFeedbackService;
import com.allefen.core_virtual.service.inscription.CVInscriptionService;
import com.allefen.core_virtual.service.synchronize.CVSyncService;
import com.allefen.core_virtual.service.tracking.CVTrackingService;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.service.app.AppService;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_virtual.service.VVAnalyticsService;

import dagger.Provides;

import javax.inject.Singleton;

/**
 * Hands the screens the core services of the factories given by the host app; the app and assets
 * services are view_commons' own, taken from its component.
 */
@dagger.Module
public class ServiceModule {

    /**
     * Set once by the constructor; as the module has no no-argument constructor, the component
     * cannot create it and must be handed an instance.
     */
    private final CVServiceFactory cvServiceFactory;
    private final CCServiceFactory ccServiceFactory;
    private final CSServiceFactory csServiceFactory;
    private final CPServiceFactory cpServiceFactory;
    private final VVAnalyticsService analyticsService;

    /**
     * Arguments are stored unchecked; a null factory shows up only as a NullPointerException when
     * its first service is requested, and a null analytics service fails the non-null check on
     * first request.
     */
    public ServiceModule(CVServiceFactory cvServiceFactory,
                         CCServiceFactory ccServiceFactory,
                         CSServiceFactory csServiceFactory,
                         CPServiceFactory cpServiceFactory,
                         VVAnalyticsService analyticsService) {
        this.cvServiceFactory = cvServiceFactory;
        this.ccServiceFactory = ccServiceFactory;
        this.csServiceFactory = csServiceFactory;
        this.cpServiceFactory = cpServiceFactory;
        this.analyticsService = analyticsService;
    }

    @SuppressWarnings("unused")
    @Singleton
    @Provides
    public VVAnalyticsService provideAnalyticsService() {
        return analyticsService;
    }

    @SuppressWarnings("unused")
    @Singleton
    @Provides
    public AppService provideAppService() {
        // The lookup happens on first request, not when the module is built, so view_commons' app
        // and component must exist by the time something needing AppService is injected.
        return ViewCommonsApp.getInstance().getAppComponent().getAppService();
    }

    @SuppressWarnings("unused")
    @Singleton
    @Provides
    public AppUserService provideAppUserService() {
        return csServiceFactory.provideAppUserService();
    }

    @SuppressWarnings("unused")
    @Singleton
    @Provides
    public AssetsService provideAssetsService() {
        return ViewCommonsApp.getInstance().getAppComponent().getAssetsService();
    }

    @SuppressWarnings("unused")
    @Singleton
    @Provides
    public CVInscriptionService provideCVInscriptionService() {
        return cvServiceFactory.provideInscriptionService();
    }

    @SuppressWarnings("unused")
    @Singleton
    @Provides
    public CVRaceService provideCVRaceService() {
        // CVRaceService comes from the proxy factory, not from cvServiceFactory like the other CV
        // services.
        return cpServiceFactory.provideRaceService();
    }

    @SuppressWarnings("unused")
    @Singleton
    @Provides
    public CVTrackingService provideCVTrackingService() {
        return cvServiceFactory.provideTrackingService();
    }

    @SuppressWarnings("unused")
    @Singleton
    @Provides
    public RaceService provideCopRaceService() {
        // This RaceService and the one from provideSMRaceService are different types sharing a
        // simple name, so both bindings exist side by side; the other is written fully qualified
        // to tell them apart.
        return ccServiceFactory.provideRaceService();
    }

    @SuppressWarnings("unused")
    @Singleton
    @Provides
    public CVFeedbackService provideFeedbackService() {
        return cvServiceFactory.provideFeedbackService();
    }

    @SuppressWarnings("unused")
    @Singleton
    @Provides
    public com.allefen.core_sportmaniacs.service.race.RaceService provideSMRaceService() {
        return csServiceFactory.provideRaceService();
    }

    @SuppressWarnings("unused")
    @Singleton
    @Provides
    public CVSyncService provideSyncService() {
        return cvServiceFactory.provideSyncService();
    }

    @SuppressWarnings("unused")
    @Singleton
    @Provides
    public VirtualRacesService provideVirtualRacesService() {
        return ccServiceFactory.provideVirtualRacesService();
    }
}
