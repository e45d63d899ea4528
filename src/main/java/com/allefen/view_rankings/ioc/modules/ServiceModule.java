/*
 * Declares the Dagger bindings for the app's services. Five of them come from csServiceFactory and
 * the preferences object comes from ccServiceFactory. AnalyticsService is the instance passed to
 * the constructor, and NotificationService is created here. Every method is @Singleton, so a
 * singleton-scoped component keeps the first result it gets. The constructor arguments must exist
 * before the component is built, because the provide methods only forward to them.
 */
package com.allefen.view_rankings.ioc.modules;

import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.core_copernico.ioc.CCServiceFactory;
import com.allefen.core_sportmaniacs.ioc.CSServiceFactory;
import com.allefen.core_sportmaniacs.service.athlete.AthleteService;
import com.allefen.core_sportmaniacs.service.photo.PhotoService;
import com.allefen.core_sportmaniacs.service.race.RaceService;
import com.allefen.core_sportmaniacs.service.ranking.RankingService;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.view_rankings.service.AnalyticsService;
import com.allefen.view_rankings.service.NotificationService;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public class ServiceModule {

    /**
     * Handed out unchanged by providesAnalyticsService; a null here makes its factory throw on the
     * first request.
     */
    private final AnalyticsService analyticsService;
    /**
     * Source of the AppUser, Race, Ranking, Athlete and Photo services.
     */
    private final CSServiceFactory csServiceFactory;
    /**
     * Used only by provideCopernicoPrefs.
     */
    private final CCServiceFactory ccServiceFactory;

    public ServiceModule(AnalyticsService analyticsService,
                         CSServiceFactory csServiceFactory,
                         CCServiceFactory ccServiceFactory) {
        this.analyticsService = analyticsService;
        this.csServiceFactory = csServiceFactory;
        this.ccServiceFactory = ccServiceFactory;
    }

    /**
     * Dagger reaches these methods only through the matching factory classes, which is why no
     * direct caller appears.
     */
    @SuppressWarnings("unused")
    @Singleton
    @Provides
    public AppUserService providesAppUserService() {
        return csServiceFactory.provideAppUserService();
    }

    @SuppressWarnings("unused")
    @Singleton
    @Provides
    public RaceService providesRaceService() {
        return csServiceFactory.provideRaceService();
    }

    @SuppressWarnings("unused")
    @Singleton
    @Provides
    public RankingService providesRankingService() {
        return csServiceFactory.provideRankingService();
    }

    @SuppressWarnings("unused")
    @Singleton
    @Provides
    public AthleteService providesAthleteService() {
        return csServiceFactory.provideAthleteService();
    }

    @SuppressWarnings("unused")
    @Singleton
    @Provides
    public PhotoService providesPhotoService() {
        return csServiceFactory.providePhotoService();
    }

    @SuppressWarnings("unused")
    @Singleton
    @Provides
    public AnalyticsService providesAnalyticsService() {
        return analyticsService;
    }

    @SuppressWarnings("unused")
    @Singleton
    @Provides
    public NotificationService providesNotificationService() {
        // A new NotificationService is created on each call; only the @Singleton scope keeps it to
        // one instance per component.
        return new NotificationService();
    }

    @SuppressWarnings("unused")
    @Singleton
    @Provides
    public CopernicoPrefs_ provideCopernicoPrefs() {
        return ccServiceFactory.provideCopernicoPrefs();
    }
}
