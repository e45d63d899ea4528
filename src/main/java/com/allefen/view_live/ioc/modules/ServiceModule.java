/*
 * Binds the live module's services as component singletons. Most bindings hand out whatever the
 * core_copernico and core_sportmaniacs factories return. The analytics service is the one given to
 * ViewLiveApp, while the Twitter, YouTube and notification services are created here. Type names
 * repeat across the two cores: the imported RaceService is Copernico's and the imported
 * AthleteService is Sportmaniacs', and the others are written out in full. With @Singleton the
 * component calls each method at most once and reuses the result.
 */
package com.allefen.view_live.ioc.modules;

import android.content.Context;
import android.content.SharedPreferences;

import com.allefen.core_commons.base.service.youtube.YoutubeServiceImpl;
import com.allefen.core_copernico.ioc.CCServiceFactory;
import com.allefen.core_copernico.service.athlete.AthleteLocationService;
import com.allefen.core_copernico.service.facebook.FacebookService;
import com.allefen.core_copernico.service.map.IMapService;
import com.allefen.core_copernico.service.photo.PhotoService;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_copernico.service.ranking.RankingService;
import com.allefen.core_copernico.service.socket.SocketService;
import com.allefen.core_copernico.service.subscription.SubscriptionService;
import com.allefen.core_copernico.service.virtualraces.VirtualRacesService;
import com.allefen.core_sportmaniacs.ioc.CSServiceFactory;
import com.allefen.core_sportmaniacs.service.athlete.AthleteService;
import com.allefen.core_sportmaniacs.service.inscription.InscriptionService;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.view_live.repository.twitter.TwitterRepository;
import com.allefen.view_live.service.NotificationService;
import com.allefen.view_live.service.analytics.AnalyticsService;
import com.allefen.view_live.service.twitter.TwitterService;
import com.allefen.view_live.service.twitter.TwitterServiceImpl;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

/**
 * The services of the live module: the app's analytics, the Copernico ones from the core_copernico
 * factory, the Sportmaniacs ones (users, athletes, inscriptions, races) from the core_sportmaniacs
 * factory, and its own Twitter, YouTube and notification services.
 */
@Module
public class ServiceModule {

    /**
     * ViewLiveApp passes the Application here, so NotificationService gets an application-wide
     * context rather than an activity's.
     */
    private final Context context;
    private final AnalyticsService analyticsService;
    /**
     * Each factory is called only when a binding that needs it is first requested, not when the
     * module is built.
     */
    private final CCServiceFactory ccServiceFactory;
    private final CSServiceFactory csServiceFactory;

    public ServiceModule(Context context, AnalyticsService analyticsService,
                         CCServiceFactory ccServiceFactory, CSServiceFactory csServiceFactory) {
        this.context = context;
        this.analyticsService = analyticsService;
        this.ccServiceFactory = ccServiceFactory;
        this.csServiceFactory = csServiceFactory;
    }

    @Provides
    @Singleton
    public AnalyticsService providesAnalyticsService() {
        // The same object that was given to the Builder, or AnalyticsServiceEmpty when none was
        // given.
        return analyticsService;
    }

    /**
     * The Copernico preferences' file, so that what the Twitter screens store through
     * CopernicoPrefs_ (the session) is what the Twitter DAO reads.
     */
    @Provides
    @Singleton
    public SharedPreferences providesSharedPreferences() {
        return ccServiceFactory.provideCopernicoPrefs().getSharedPreferences();
    }

    @Provides
    @Singleton
    public TwitterService providesTwitterService(TwitterRepository repository) {
        // Built over the injected repository, and @Singleton makes all Twitter screens share one
        // instance.
        return new TwitterServiceImpl(repository);
    }

    @Provides
    @Singleton
    public YoutubeServiceImpl providesYoutubeService() {
        // Bound by the concrete YoutubeServiceImpl type, so injection points must ask for that
        // class.
        return new YoutubeServiceImpl();
    }

    @Provides
    @Singleton
    public NotificationService provideNotificationService() {
        // Created here with the module's context rather than taken from a core factory;
        // SharedComponents exposes this instance through getNotificationService.
        return new NotificationService(context);
    }

    @Provides
    @Singleton
    public AthleteLocationService providesAthleteLocationService() {
        return ccServiceFactory.provideAthleteLocationService();
    }

    @Provides
    @Singleton
    public RaceService providesCopernicoRaceService() {
        // The Copernico RaceService under its imported name; the Sportmaniacs one is bound further
        // down by its full name.
        return ccServiceFactory.provideRaceService();
    }

    @Provides
    @Singleton
    public PhotoService providesPhotoService() {
        return ccServiceFactory.providePhotoService();
    }

    @Provides
    @Singleton
    public com.allefen.core_copernico.service.athlete.AthleteService providesAthleteService() {
        // Copernico's athlete service, written in full because the imported AthleteService is the
        // Sportmaniacs one.
        return ccServiceFactory.provideAthleteService();
    }

    @Provides
    @Singleton
    public IMapService providesMapService() {
        // Bound to the IMapService interface, so the factory chooses the implementation.
        return ccServiceFactory.provideMapService();
    }

    @Provides
    @Singleton
    public SubscriptionService providesSubscriptionService() {
        return ccServiceFactory.provideSubscriptionService();
    }

    @Provides
    @Singleton
    public SocketService providesSocketService() {
        return ccServiceFactory.provideSocketService();
    }

    @Provides
    @Singleton
    public FacebookService providesFacebookService() {
        return ccServiceFactory.provideFacebookService();
    }

    @Provides
    @Singleton
    public VirtualRacesService provideVirtualRacesService() {
        return ccServiceFactory.provideVirtualRacesService();
    }

    @Provides
    @Singleton
    public RankingService provideRankingService() {
        return ccServiceFactory.provideRankingService();
    }

    @Provides
    @Singleton
    public com.allefen.core_sportmaniacs.service.race.RaceService providesSportmaniacsRaceService() {
        // Fully qualified to keep it apart from the Copernico RaceService above; SharedComponents
        // injects both.
        return csServiceFactory.provideRaceService();
    }

    @Provides
    @Singleton
    public AthleteService provideAthleteService() {
        // Sportmaniacs' athlete service under the imported name. This method and
        // providesAthleteService above differ by one letter in name and by their return type.
        return csServiceFactory.provideAthleteService();
    }

    @Provides
    @Singleton
    public AppUserService providesAppUserService() {
        return csServiceFactory.provideAppUserService();
    }

    @Provides
    @Singleton
    public InscriptionService providesInscriptionService() {
        return csServiceFactory.provideInscriptionService();
    }
}
