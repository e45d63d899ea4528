/*
 * Builds one object graph from four modules and uses it to fill the service fields of screens,
 * fragments and a few helper objects when they ask for it. Builder collects the modules, requiring
 * three and creating a default for the fourth, then hands them to the private constructor, which
 * calls initialize to wire every provider field once. Each provider is wrapped by DoubleCheck, so
 * an object is created on its first get() and the same instance is handed out afterwards for the
 * life of this component. The inject methods are the entry points: each delegates to a private
 * helper that pushes provider results into the target's fields through static members-injector
 * calls and then returns the target. Subclasses of LiveParentActivity first receive the eight
 * parent fields, then their own.
 */
package com.allefen.view_live.ioc.components;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.allefen.core_commons.base.service.youtube.YoutubeServiceImpl;
import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.core_copernico.service.athlete.AthleteLocationService;
import com.allefen.core_copernico.service.facebook.FacebookService;
import com.allefen.core_copernico.service.map.IMapService;
import com.allefen.core_copernico.service.photo.PhotoService;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_copernico.service.ranking.RankingService;
import com.allefen.core_copernico.service.socket.SocketService;
import com.allefen.core_copernico.service.subscription.SubscriptionService;
import com.allefen.core_copernico.service.virtualraces.VirtualRacesService;
import com.allefen.core_sportmaniacs.service.athlete.AthleteService;
import com.allefen.core_sportmaniacs.service.inscription.InscriptionService;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_commons.view.ActivityChangePassword;
import com.allefen.view_commons.view.ActivityChangePassword_MembersInjector;
import com.allefen.view_commons.view.ActivityLogin;
import com.allefen.view_commons.view.ActivityLogin_MembersInjector;
import com.allefen.view_commons.view.ActivityRecoverPassword;
import com.allefen.view_commons.view.ActivityRegister;
import com.allefen.view_commons.view.ActivityRegister_MembersInjector;
import com.allefen.view_commons.view.ActivityValidateCode;
import com.allefen.view_live.dao.twitter.TwitterApiDao;
import com.allefen.view_live.ioc.modules.ApiModule;
import com.allefen.view_live.ioc.modules.ApiModule_ProvideGsonFactory;
import com.allefen.view_live.ioc.modules.ApiModule_ProvideHttpCacheFactory;
import com.allefen.view_live.ioc.modules.ApiModule_ProvideOkHttpClientFactory;
import com.allefen.view_live.ioc.modules.ApiModule_ProvidesTwitterApiDaoFactory;
import com.allefen.view_live.ioc.modules.RepositoryModule;
import com.allefen.view_live.ioc.modules.RepositoryModule_ProvidesCopernicoPrefsFactory;
import com.allefen.view_live.ioc.modules.RepositoryModule_ProvidesTwitterRepositoryImplFactory;
import com.allefen.view_live.ioc.modules.ServiceModule;
import com.allefen.view_live.ioc.modules.ServiceModule_ProvideAthleteServiceFactory;
import com.allefen.view_live.ioc.modules.ServiceModule_ProvideNotificationServiceFactory;
import com.allefen.view_live.ioc.modules.ServiceModule_ProvideRankingServiceFactory;
import com.allefen.view_live.ioc.modules.ServiceModule_ProvideVirtualRacesServiceFactory;
import com.allefen.view_live.ioc.modules.ServiceModule_ProvidesAnalyticsServiceFactory;
import com.allefen.view_live.ioc.modules.ServiceModule_ProvidesAppUserServiceFactory;
import com.allefen.view_live.ioc.modules.ServiceModule_ProvidesAthleteLocationServiceFactory;
import com.allefen.view_live.ioc.modules.ServiceModule_ProvidesAthleteServiceFactory;
import com.allefen.view_live.ioc.modules.ServiceModule_ProvidesCopernicoRaceServiceFactory;
import com.allefen.view_live.ioc.modules.ServiceModule_ProvidesFacebookServiceFactory;
import com.allefen.view_live.ioc.modules.ServiceModule_ProvidesInscriptionServiceFactory;
import com.allefen.view_live.ioc.modules.ServiceModule_ProvidesMapServiceFactory;
import com.allefen.view_live.ioc.modules.ServiceModule_ProvidesPhotoServiceFactory;
import com.allefen.view_live.ioc.modules.ServiceModule_ProvidesSharedPreferencesFactory;
import com.allefen.view_live.ioc.modules.ServiceModule_ProvidesSocketServiceFactory;
import com.allefen.view_live.ioc.modules.ServiceModule_ProvidesSportmaniacsRaceServiceFactory;
import com.allefen.view_live.ioc.modules.ServiceModule_ProvidesSubscriptionServiceFactory;
import com.allefen.view_live.ioc.modules.ServiceModule_ProvidesTwitterServiceFactory;
import com.allefen.view_live.ioc.modules.ServiceModule_ProvidesYoutubeServiceFactory;
import com.allefen.view_live.ioc.modules.UserModule;
import com.allefen.view_live.ioc.modules.UserModule_ProvidesAssetsServiceFactory;
import com.allefen.view_live.repository.twitter.TwitterRepository;
import com.allefen.view_live.service.NotificationService;
import com.allefen.view_live.service.analytics.AnalyticsService;
import com.allefen.view_live.service.tracking.TrackingService;
import com.allefen.view_live.service.tracking.TrackingService_MembersInjector;
import com.allefen.view_live.service.twitter.TwitterService;
import com.allefen.view_live.util.InAppNotification;
import com.allefen.view_live.util.InAppNotification_MembersInjector;
import com.allefen.view_live.view.ActivityAthleteDetail;
import com.allefen.view_live.view.ActivityAthleteDetail_MembersInjector;
import com.allefen.view_live.view.ActivityDorsal;
import com.allefen.view_live.view.ActivityDorsal_MembersInjector;
import com.allefen.view_live.view.ActivityEmergencies;
import com.allefen.view_live.view.ActivityEmergenciesComplete;
import com.allefen.view_live.view.ActivityEmergenciesComplete_MembersInjector;
import com.allefen.view_live.view.ActivityEmergencies_MembersInjector;
import com.allefen.view_live.view.ActivityEnableShareLocation;
import com.allefen.view_live.view.ActivityEnableShareLocation_MembersInjector;
import com.allefen.view_live.view.ActivityEnableTwitter;
import com.allefen.view_live.view.ActivityEnableTwitter_MembersInjector;
import com.allefen.view_live.view.ActivityFollowing;
import com.allefen.view_live.view.ActivityFollowing_MembersInjector;
import com.allefen.view_live.view.ActivityInfoRace;
import com.allefen.view_live.view.ActivityInfoRace_MembersInjector;
import com.allefen.view_live.view.ActivityMap;
import com.allefen.view_live.view.ActivityMap_MembersInjector;
import com.allefen.view_live.view.ActivityResultsFilter;
import com.allefen.view_live.view.ActivityResultsFilter_MembersInjector;
import com.allefen.view_live.view.ActivitySearchAndFollowAthletes;
import com.allefen.view_live.view.ActivitySearchAndFollowAthletes_MembersInjector;
import com.allefen.view_live.view.ActivitySelectAthlete;
import com.allefen.view_live.view.ActivitySelectAthlete_MembersInjector;
import com.allefen.view_live.view.ActivityShareGpsPhone;
import com.allefen.view_live.view.ActivityShareGpsPhone_MembersInjector;
import com.allefen.view_live.view.ActivitySplitDetail;
import com.allefen.view_live.view.ActivitySplitDetail_MembersInjector;
import com.allefen.view_live.view.ActivitySwitchEvent;
import com.allefen.view_live.view.ActivitySwitchEvent_MembersInjector;
import com.allefen.view_live.view.ActivityUrlOpener;
import com.allefen.view_live.view.ActivityUrlOpener_MembersInjector;
import com.allefen.view_live.view.ActivityUserRacing;
import com.allefen.view_live.view.ActivityUserRacing_MembersInjector;
import com.allefen.view_live.view.ActivityViewImage;
import com.allefen.view_live.view.ActivityViewImage_MembersInjector;
import com.allefen.view_live.view.ActivityYoutubePlayer;
import com.allefen.view_live.view.ActivityYoutubePlayer_MembersInjector;
import com.allefen.view_live.view.FragmentGraphElevation;
import com.allefen.view_live.view.FragmentGraphElevation_MembersInjector;
import com.allefen.view_live.view.FragmentSmallLivePlayer;
import com.allefen.view_live.view.FragmentSmallLivePlayer_MembersInjector;
import com.allefen.view_live.view.LiveParentActivity;
import com.allefen.view_live.view.LiveParentActivity_MembersInjector;
import com.allefen.view_live.view.fragments.FragmentBanner;
import com.allefen.view_live.view.fragments.FragmentClassificationAthlete;
import com.allefen.view_live.view.fragments.FragmentClassificationAthleteExtended;
import com.allefen.view_live.view.fragments.FragmentClassificationAthleteExtended_MembersInjector;
import com.allefen.view_live.view.fragments.FragmentClassificationAthlete_MembersInjector;
import com.allefen.view_live.view.fragments.FragmentFollowing;
import com.allefen.view_live.view.fragments.FragmentFollowing_MembersInjector;
import com.allefen.view_live.view.fragments.FragmentPhotosAndVideosAthlete;
import com.allefen.view_live.view.fragments.FragmentPhotosAndVideosAthletePassive;
import com.allefen.view_live.view.fragments.FragmentPhotosAndVideosAthletePassive_MembersInjector;
import com.allefen.view_live.view.fragments.FragmentPhotosAndVideosAthlete_MembersInjector;
import com.allefen.view_live.view.fragments.FragmentProfile;
import com.allefen.view_live.view.fragments.FragmentProfile_MembersInjector;
import com.allefen.view_live.view.fragments.FragmentResults;
import com.allefen.view_live.view.fragments.FragmentResultsExt;
import com.allefen.view_live.view.fragments.FragmentResultsExt_MembersInjector;
import com.allefen.view_live.view.fragments.FragmentResults_MembersInjector;
import com.allefen.view_live.view.fragments.FragmentSplitTimes;
import com.allefen.view_live.view.fragments.FragmentSplitTimes_MembersInjector;
import com.allefen.view_live.view.fragments.FragmentTrophies;
import com.allefen.view_live.view.fragments.FragmentTrophies_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

/**
 * Holds one memoizing provider per bound type; a second DaggerAppComponent built from the same
 * modules gets its own providers and therefore its own service instances, so callers must share a
 * single component to share services.
 */
public final class DaggerAppComponent implements AppComponent {
  /**
   * Every provider field is assigned exactly once inside initialize, called from the constructor,
   * and is read only by the inject helpers; none is reassigned, so reading one before construction
   * finishes is the only way to see null.
   */
  private Provider<AnalyticsService> providesAnalyticsServiceProvider;

  private Provider<AthleteLocationService> providesAthleteLocationServiceProvider;

  /**
   * Declared before the cache provider but assigned after it in initialize, because the OkHttp
   * factory is created with the cache provider as an argument and would capture null if the order
   * were swapped.
   */
  private Provider<OkHttpClient> provideOkHttpClientProvider;

  /**
   * Read only as an argument to the OkHttp factory; no injection site receives the Cache directly.
   */
  private Provider<Cache> provideHttpCacheProvider;

  /**
   * Read only as an input to the Twitter API DAO factory, so the preferences object is created on
   * the first DAO creation and not before.
   */
  private Provider<SharedPreferences> providesSharedPreferencesProvider;

  /**
   * Top of a four-step chain: the service is built from the repository, the repository from the
   * DAO, and the DAO from the HTTP client, Gson and shared preferences.
   */
  private Provider<TwitterService> providesTwitterServiceProvider;

  /**
   * Middle of the Twitter chain; only the Twitter service factory reads this provider.
   */
  private Provider<TwitterRepository> providesTwitterRepositoryImplProvider;

  /**
   * Only the Twitter repository factory reads this provider; no screen receives the DAO directly.
   */
  private Provider<TwitterApiDao> providesTwitterApiDaoProvider;

  /**
   * Shared by the Twitter DAO factory and FragmentResultsExt, so both see the same Gson instance
   * once either has requested it.
   */
  private Provider<Gson> provideGsonProvider;

  /**
   * The imported RaceService type from the core_copernico package; the race service of the other
   * core package is a distinct type with its own provider below.
   */
  private Provider<RaceService> providesCopernicoRaceServiceProvider;

  private Provider<PhotoService> providesPhotoServiceProvider;

  /**
   * Written with its full package name because the short name AthleteService is imported for the
   * core_sportmaniacs type held by provideAthleteServiceProvider; the inject helpers pass this one
   * to injectAthleteService and the other to injectSmAthleteService.
   */
  private Provider<com.allefen.core_copernico.service.athlete.AthleteService> providesAthleteServiceProvider;

  private Provider<AssetsService> providesAssetsServiceProvider;

  /**
   * Fully qualified for the same clash as the athlete service; it feeds the LiveParentActivity
   * injectSmRaceService field and SharedComponents.
   */
  private Provider<com.allefen.core_sportmaniacs.service.race.RaceService> providesSportmaniacsRaceServiceProvider;

  private Provider<YoutubeServiceImpl> providesYoutubeServiceProvider;

  /**
   * Supplies the CopernicoPrefs_ object that many screens receive under the name myPrefs.
   */
  private Provider<CopernicoPrefs_> providesCopernicoPrefsProvider;

  private Provider<IMapService> providesMapServiceProvider;

  /**
   * Note the singular "provide" prefix: this holds the core_sportmaniacs AthleteService, unlike
   * providesAthleteServiceProvider, and mixing the two up changes which service a screen gets.
   */
  private Provider<AthleteService> provideAthleteServiceProvider;

  private Provider<SubscriptionService> providesSubscriptionServiceProvider;

  private Provider<SocketService> providesSocketServiceProvider;

  private Provider<AppUserService> providesAppUserServiceProvider;

  private Provider<FacebookService> providesFacebookServiceProvider;

  /**
   * Read only by injectSharedComponents.
   */
  private Provider<InscriptionService> providesInscriptionServiceProvider;

  /**
   * Read only by injectSharedComponents.
   */
  private Provider<NotificationService> provideNotificationServiceProvider;

  /**
   * Read only by injectSharedComponents.
   */
  private Provider<VirtualRacesService> provideVirtualRacesServiceProvider;

  /**
   * Read only by injectFragmentResultsExt.
   */
  private Provider<RankingService> provideRankingServiceProvider;

  /**
   * Private so that only Builder.build can call it, which guarantees that all four modules are
   * non-null when initialize runs.
   */
  private DaggerAppComponent(
      ApiModule apiModuleParam,
      RepositoryModule repositoryModuleParam,
      ServiceModule serviceModuleParam,
      UserModule userModuleParam) {

    initialize(apiModuleParam, repositoryModuleParam, serviceModuleParam, userModuleParam);
  }

  /**
   * Returns a fresh Builder each time; nothing is shared between builders or between the
   * components they produce.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Wires every provider in dependency order; a provider that another factory takes as an argument
   * must already be assigned, since the factory captures the field's current value rather than the
   * field itself. DoubleCheck makes each provider lazy and memoizing, so no module method runs
   * here and the first get() creates the object.
   */
  @SuppressWarnings("unchecked")
  private void initialize(
      final ApiModule apiModuleParam,
      final RepositoryModule repositoryModuleParam,
      final ServiceModule serviceModuleParam,
      final UserModule userModuleParam) {
    // Analytics has no inputs besides the module and is handed to almost every screen, so this one
    // instance is what all of them share.
    this.providesAnalyticsServiceProvider =
        DoubleCheck.provider(
            ServiceModule_ProvidesAnalyticsServiceFactory.create(serviceModuleParam));
    this.providesAthleteLocationServiceProvider =
        DoubleCheck.provider(
            ServiceModule_ProvidesAthleteLocationServiceFactory.create(serviceModuleParam));
    // Must come before the OkHttp client: the client factory below receives this provider object,
    // and if it were still null the client would be built with no cache provider.
    this.provideHttpCacheProvider =
        DoubleCheck.provider(ApiModule_ProvideHttpCacheFactory.create(apiModuleParam));
    // Consumes the cache provider just assigned; the client feeds both the Twitter DAO and
    // SharedComponents, so both use one client and one cache.
    this.provideOkHttpClientProvider =
        DoubleCheck.provider(
            ApiModule_ProvideOkHttpClientFactory.create(apiModuleParam, provideHttpCacheProvider));
    // Assigned before the Twitter DAO, which takes it as an argument.
    this.provideGsonProvider =
        DoubleCheck.provider(ApiModule_ProvideGsonFactory.create(apiModuleParam));
    // Assigned before the Twitter DAO for the same reason as Gson and the client.
    this.providesSharedPreferencesProvider =
        DoubleCheck.provider(
            ServiceModule_ProvidesSharedPreferencesFactory.create(serviceModuleParam));
    // All three of its inputs (client, Gson, shared preferences) are assigned above; on the first
    // get() this builds the client, and through it the cache, if they do not exist yet.
    this.providesTwitterApiDaoProvider =
        DoubleCheck.provider(
            ApiModule_ProvidesTwitterApiDaoFactory.create(
                apiModuleParam,
                provideOkHttpClientProvider,
                provideGsonProvider,
                providesSharedPreferencesProvider));
    // Depends only on the DAO provider assigned just above.
    this.providesTwitterRepositoryImplProvider =
        DoubleCheck.provider(
            RepositoryModule_ProvidesTwitterRepositoryImplFactory.create(
                repositoryModuleParam, providesTwitterApiDaoProvider));
    // Last link of the Twitter chain; the first call to get() on this provider can trigger
    // creation of the repository, DAO, client, cache, Gson and shared preferences, in that
    // dependency order.
    this.providesTwitterServiceProvider =
        DoubleCheck.provider(
            ServiceModule_ProvidesTwitterServiceFactory.create(
                serviceModuleParam, providesTwitterRepositoryImplProvider));
    // The remaining providers take only their module and none depends on another, so their
    // relative order does not matter; any new provider that does take a dependency must be placed
    // after it.
    this.providesCopernicoRaceServiceProvider =
        DoubleCheck.provider(
            ServiceModule_ProvidesCopernicoRaceServiceFactory.create(serviceModuleParam));
    this.providesPhotoServiceProvider =
        DoubleCheck.provider(ServiceModule_ProvidesPhotoServiceFactory.create(serviceModuleParam));
    this.providesAthleteServiceProvider =
        DoubleCheck.provider(
            ServiceModule_ProvidesAthleteServiceFactory.create(serviceModuleParam));
    // The only provider built from userModule, which build supplies as a default new UserModule()
    // when none was set.
    this.providesAssetsServiceProvider =
        DoubleCheck.provider(UserModule_ProvidesAssetsServiceFactory.create(userModuleParam));
    this.providesSportmaniacsRaceServiceProvider =
        DoubleCheck.provider(
            ServiceModule_ProvidesSportmaniacsRaceServiceFactory.create(serviceModuleParam));
    this.providesYoutubeServiceProvider =
        DoubleCheck.provider(
            ServiceModule_ProvidesYoutubeServiceFactory.create(serviceModuleParam));
    // The only provider other than the Twitter repository built from repositoryModule.
    this.providesCopernicoPrefsProvider =
        DoubleCheck.provider(
            RepositoryModule_ProvidesCopernicoPrefsFactory.create(repositoryModuleParam));
    this.providesMapServiceProvider =
        DoubleCheck.provider(ServiceModule_ProvidesMapServiceFactory.create(serviceModuleParam));
    // Singular "provide" prefix: this is the core_sportmaniacs AthleteService that screens receive
    // through injectSmAthleteService, distinct from providesAthleteServiceProvider above.
    this.provideAthleteServiceProvider =
        DoubleCheck.provider(ServiceModule_ProvideAthleteServiceFactory.create(serviceModuleParam));
    this.providesSubscriptionServiceProvider =
        DoubleCheck.provider(
            ServiceModule_ProvidesSubscriptionServiceFactory.create(serviceModuleParam));
    this.providesSocketServiceProvider =
        DoubleCheck.provider(ServiceModule_ProvidesSocketServiceFactory.create(serviceModuleParam));
    this.providesAppUserServiceProvider =
        DoubleCheck.provider(ServiceModule_ProvidesAppUserServiceFactory.create(serviceModuleParam));
    this.providesFacebookServiceProvider =
        DoubleCheck.provider(
            ServiceModule_ProvidesFacebookServiceFactory.create(serviceModuleParam));
    this.providesInscriptionServiceProvider =
        DoubleCheck.provider(
            ServiceModule_ProvidesInscriptionServiceFactory.create(serviceModuleParam));
    this.provideNotificationServiceProvider =
        DoubleCheck.provider(
            ServiceModule_ProvideNotificationServiceFactory.create(serviceModuleParam));
    this.provideVirtualRacesServiceProvider =
        DoubleCheck.provider(
            ServiceModule_ProvideVirtualRacesServiceFactory.create(serviceModuleParam));
    this.provideRankingServiceProvider =
        DoubleCheck.provider(
            ServiceModule_ProvideRankingServiceFactory.create(serviceModuleParam));
  }

  /**
   * Each public inject override only forwards to a private helper that sets the target's fields;
   * the helper's return value is discarded here, so callers get no result and the target is filled
   * in place.
   */
  @Override
  public void inject(ActivityYoutubePlayer activityYoutubePlayer) {
    injectActivityYoutubePlayer(activityYoutubePlayer);
  }

  @Override
  public void inject(FragmentSmallLivePlayer fragmentSmallLivePlayer) {
    injectFragmentSmallLivePlayer(fragmentSmallLivePlayer);
  }

  @Override
  public void inject(ActivityEnableTwitter activityEnableTwitter) {
    injectActivityEnableTwitter(activityEnableTwitter);
  }

  @Override
  public void inject(ActivityMap activityMap) {
    injectActivityMap(activityMap);
  }

  @Override
  public void inject(ActivityLogin activityLogin) {
    injectActivityLogin(activityLogin);
  }

  /**
   * Named injectRegister rather than inject, so callers must use this name for ActivityRegister;
   * it sets only the preferences object.
   */
  @Override
  public void injectRegister(ActivityRegister activityRegister) {
    injectActivityRegister(activityRegister);
  }

  @Override
  public void inject(ActivityViewImage activityViewImage) {
    injectActivityViewImage(activityViewImage);
  }

  @Override
  public void inject(FragmentClassificationAthlete fragmentClassificationAthlete) {
    injectFragmentClassificationAthlete(fragmentClassificationAthlete);
  }

  @Override
  public void inject(ActivityAthleteDetail activityAthleteDetail) {
    injectActivityAthleteDetail(activityAthleteDetail);
  }

  /**
   * The parameter is called activityShareLocation but its type is ActivityShareGpsPhone, which is
   * routed to injectActivityShareGpsPhone; ActivityEnableShareLocation has its own override
   * further down.
   */
  @Override
  public void inject(ActivityShareGpsPhone activityShareLocation) {
    injectActivityShareGpsPhone(activityShareLocation);
  }

  @Override
  public void inject(FragmentGraphElevation fragmentGraphElevation) {
    injectFragmentGraphElevation(fragmentGraphElevation);
  }

  @Override
  public void inject(ActivityInfoRace activityInfoRace) {
    injectActivityInfoRace(activityInfoRace);
  }

  @Override
  public void inject(ActivitySearchAndFollowAthletes activitySearchAndFollowAthletes) {
    injectActivitySearchAndFollowAthletes(activitySearchAndFollowAthletes);
  }

  @Override
  public void inject(ActivityUserRacing activityUserRacing) {
    injectActivityUserRacing(activityUserRacing);
  }

  @Override
  public void inject(ActivitySplitDetail activitySplitDetail) {
    injectActivitySplitDetail(activitySplitDetail);
  }

  /**
   * Fills only the eight fields declared for LiveParentActivity, the same set every subclass
   * helper below sets first.
   */
  @Override
  public void inject(LiveParentActivity liveParentActivity) {
    injectLiveParentActivity(liveParentActivity);
  }

  @Override
  public void inject(FragmentProfile fragmentProfile) {
    injectFragmentProfile(fragmentProfile);
  }

  @Override
  public void inject(FragmentResults fragmentResults) {
    injectFragmentResults(fragmentResults);
  }

  @Override
  public void inject(ActivityFollowing activityFollowing) {
    injectActivityFollowing(activityFollowing);
  }

  @Override
  public void inject(FragmentPhotosAndVideosAthlete fragmentPhotosAndVideosAthlete) {
    injectFragmentPhotosAndVideosAthlete(fragmentPhotosAndVideosAthlete);
  }

  @Override
  public void inject(FragmentPhotosAndVideosAthletePassive fragmentPhotosAndVideosAthletePassive) {
    injectFragmentPhotosAndVideosAthletePassive(fragmentPhotosAndVideosAthletePassive);
  }

  @Override
  public void inject(ActivityEmergencies activityEmergencies) {
    injectActivityEmergencies(activityEmergencies);
  }

  @Override
  public void inject(ActivityEmergenciesComplete activityEmergenciesComplete) {
    injectActivityEmergenciesComplete(activityEmergenciesComplete);
  }

  @Override
  public void inject(ActivityChangePassword activityChangePassword) {
    injectActivityChangePassword(activityChangePassword);
  }

  @Override
  public void inject(FragmentSplitTimes fragmentSplitTimes) {
    injectFragmentSplitTimes(fragmentSplitTimes);
  }

  @Override
  public void inject(ActivitySelectAthlete activitySelectAthlete) {
    injectActivitySelectAthlete(activitySelectAthlete);
  }

  @Override
  public void inject(ActivityDorsal activityDorsal) {
    injectActivityDorsal(activityDorsal);
  }

  @Override
  public void inject(InAppNotification inAppNotification) {
    injectInAppNotification(inAppNotification);
  }

  @Override
  public void inject(FragmentFollowing fragmentFollowing) {
    injectFragmentFollowing(fragmentFollowing);
  }

  @Override
  public void inject(ActivityEnableShareLocation activityEnableShareLocation) {
    injectActivityEnableShareLocation(activityEnableShareLocation);
  }

  @Override
  public void inject(FragmentClassificationAthleteExtended fragmentClassificationAthleteExtended) {
    injectFragmentClassificationAthleteExtended(fragmentClassificationAthleteExtended);
  }

  @Override
  public void inject(ActivityUrlOpener activityUrlOpener) {
    injectActivityUrlOpener(activityUrlOpener);
  }

  /**
   * TrackingService is not a screen; it receives a single field, filled with the athlete location
   * service.
   */
  @Override
  public void inject(TrackingService trackingService) {
    injectTrackingService(trackingService);
  }

  @Override
  public void inject(ActivitySwitchEvent activitySwitchEvent) {
    injectActivitySwitchEvent(activitySwitchEvent);
  }

  /**
   * Gives SharedComponents the widest set of services in this component, including the only uses
   * of the inscription, notification and virtual races providers.
   */
  @Override
  public void inject(SharedComponents sharedComponents) {
    injectSharedComponents(sharedComponents);
  }

  @Override
  public void inject(ActivityResultsFilter activityResultsFilter) {
    injectActivityResultsFilter(activityResultsFilter);
  }

  @Override
  public void inject(FragmentResultsExt fragmentResultsExt) {
    injectFragmentResultsExt(fragmentResultsExt);
  }

  @Override
  public void inject(FragmentTrophies fragmentTrophies) {
    injectFragmentTrophies(fragmentTrophies);
  }

  /**
   * The argument is not touched, so calling this costs nothing and creates no services.
   */
  @Override
  public void inject(ActivityRecoverPassword activityRecoverPassword) {
    // This component does not have any injection sites.
  }

  @Override
  public void inject(ActivityValidateCode activityValidateCode) {
    // This component does not have any injection sites.
  }

  @Override
  public void inject(FragmentBanner fragmentBanner) {
    // This component does not have any injection sites.
  }

  /**
   * The eight LiveParentActivity fields are set first, then the subclass fields; the Twitter and
   * analytics services are passed twice through both injectors, and because each provider is
   * memoized both calls hand over the very same instance.
   */
  private ActivityYoutubePlayer injectActivityYoutubePlayer(ActivityYoutubePlayer instance) {
    LiveParentActivity_MembersInjector.injectAnalyticsService(
        instance, providesAnalyticsServiceProvider.get());
    LiveParentActivity_MembersInjector.injectAthleteLocationService(
        instance, providesAthleteLocationServiceProvider.get());
    LiveParentActivity_MembersInjector.injectTwitterService(
        instance, providesTwitterServiceProvider.get());
    LiveParentActivity_MembersInjector.injectRaceService(
        instance, providesCopernicoRaceServiceProvider.get());
    LiveParentActivity_MembersInjector.injectPhotoService(
        instance, providesPhotoServiceProvider.get());
    LiveParentActivity_MembersInjector.injectAthleteService(
        instance, providesAthleteServiceProvider.get());
    LiveParentActivity_MembersInjector.injectAssetsService(
        instance, providesAssetsServiceProvider.get());
    LiveParentActivity_MembersInjector.injectSmRaceService(
        instance, providesSportmaniacsRaceServiceProvider.get());
    // Repeats the Twitter service under the subclass injector; get() returns the instance already
    // created for the parent field, so no second service is built.
    ActivityYoutubePlayer_MembersInjector.injectTwitterService(
        instance, providesTwitterServiceProvider.get());
    // First point in the graph where a screen gets the YouTube service, shared with
    // FragmentSmallLivePlayer and ActivitySplitDetail.
    ActivityYoutubePlayer_MembersInjector.injectYoutubeService(
        instance, providesYoutubeServiceProvider.get());
    ActivityYoutubePlayer_MembersInjector.injectAnalyticsService(
        instance, providesAnalyticsServiceProvider.get());
    return instance;
  }

  /**
   * Not routed through LiveParentActivity, so this fragment receives only its three own fields,
   * using the same YouTube, analytics and race instances as the screens.
   */
  private FragmentSmallLivePlayer injectFragmentSmallLivePlayer(
      FragmentSmallLivePlayer instance) {
    FragmentSmallLivePlayer_MembersInjector.injectYoutubeService(
        instance, providesYoutubeServiceProvider.get());
    FragmentSmallLivePlayer_MembersInjector.injectAnalyticsService(
        instance, providesAnalyticsServiceProvider.get());
    FragmentSmallLivePlayer_MembersInjector.injectRaceService(
        instance, providesCopernicoRaceServiceProvider.get());
    return instance;
  }

  /**
   * Sets preferences, Twitter and analytics; requesting the Twitter service here may create the
   * whole Twitter chain, including the HTTP client and cache, if no earlier injection did.
   */
  private ActivityEnableTwitter injectActivityEnableTwitter(ActivityEnableTwitter instance) {
    ActivityEnableTwitter_MembersInjector.injectMyPrefs(
        instance, providesCopernicoPrefsProvider.get());
    ActivityEnableTwitter_MembersInjector.injectTwitterService(
        instance, providesTwitterServiceProvider.get());
    ActivityEnableTwitter_MembersInjector.injectAnalyticsService(
        instance, providesAnalyticsServiceProvider.get());
    return instance;
  }

  /**
   * The largest screen helper: eight parent fields, then ten of its own, including the map,
   * socket, subscription and user services that no parent field carries.
   */
  private ActivityMap injectActivityMap(ActivityMap instance) {
    LiveParentActivity_MembersInjector.injectAnalyticsService(
        instance, providesAnalyticsServiceProvider.get());
    LiveParentActivity_MembersInjector.injectAthleteLocationService(
        instance, providesAthleteLocationServiceProvider.get());
    LiveParentActivity_MembersInjector.injectTwitterService(
        instance, providesTwitterServiceProvider.get());
    LiveParentActivity_MembersInjector.injectRaceService(
        instance, providesCopernicoRaceServiceProvider.get());
    LiveParentActivity_MembersInjector.injectPhotoService(
        instance, providesPhotoServiceProvider.get());
    LiveParentActivity_MembersInjector.injectAthleteService(
        instance, providesAthleteServiceProvider.get());
    LiveParentActivity_MembersInjector.injectAssetsService(
        instance, providesAssetsServiceProvider.get());
    LiveParentActivity_MembersInjector.injectSmRaceService(
        instance, providesSportmaniacsRaceServiceProvider.get());
    // The map service reaches only ActivityMap, ActivityInfoRace, ActivitySplitDetail and
    // FragmentGraphElevation.
    ActivityMap_MembersInjector.injectMapService(instance, providesMapServiceProvider.get());
    // Receives the core_sportmaniacs athlete service from provideAthleteServiceProvider, while the
    // parent athlete field above was given the core_copernico one.
    ActivityMap_MembersInjector.injectSmAthleteService(
        instance, provideAthleteServiceProvider.get());
    ActivityMap_MembersInjector.injectTwitterService(instance, providesTwitterServiceProvider.get());
    // The same race service instance already set on the parent field, now under the subclass
    // injector.
    ActivityMap_MembersInjector.injectRaceService(instance, providesCopernicoRaceServiceProvider.get());
    ActivityMap_MembersInjector.injectMyPrefs(instance, providesCopernicoPrefsProvider.get());
    ActivityMap_MembersInjector.injectSubscriptionService(
        instance, providesSubscriptionServiceProvider.get());
    ActivityMap_MembersInjector.injectSocketService(instance, providesSocketServiceProvider.get());
    ActivityMap_MembersInjector.injectAppUserService(
        instance, providesAppUserServiceProvider.get());
    return instance;
  }

  /**
   * Login needs only the preferences object; no network or Twitter service is created by this
   * helper.
   */
  private ActivityLogin injectActivityLogin(ActivityLogin instance) {
    ActivityLogin_MembersInjector.injectMyPrefs(instance, providesCopernicoPrefsProvider.get());
    return instance;
  }

  /**
   * Mirrors injectActivityLogin: only the preferences object is set.
   */
  private ActivityRegister injectActivityRegister(ActivityRegister instance) {
    ActivityRegister_MembersInjector.injectMyPrefs(instance, providesCopernicoPrefsProvider.get());
    return instance;
  }

  /**
   * Parent fields first, then Twitter and Facebook; this is the only screen that receives the
   * Facebook service.
   */
  private ActivityViewImage injectActivityViewImage(ActivityViewImage instance) {
    LiveParentActivity_MembersInjector.injectAnalyticsService(
        instance, providesAnalyticsServiceProvider.get());
    LiveParentActivity_MembersInjector.injectAthleteLocationService(
        instance, providesAthleteLocationServiceProvider.get());
    LiveParentActivity_MembersInjector.injectTwitterService(
        instance, providesTwitterServiceProvider.get());
    LiveParentActivity_MembersInjector.injectRaceService(
        instance, providesCopernicoRaceServiceProvider.get());
    LiveParentActivity_MembersInjector.injectPhotoService(
        instance, providesPhotoServiceProvider.get());
    LiveParentActivity_MembersInjector.injectAthleteService(
        instance, providesAthleteServiceProvider.get());
    LiveParentActivity_MembersInjector.injectAssetsService(
        instance, providesAssetsServiceProvider.get());
    LiveParentActivity_MembersInjector.injectSmRaceService(
        instance, providesSportmaniacsRaceServiceProvider.get());
    ActivityViewImage_MembersInjector.injectTwitterService(
        instance, providesTwitterServiceProvider.get());
    ActivityViewImage_MembersInjector.injectFacebookService(
        instance, providesFacebookServiceProvider.get());
    return instance;
  }

  /**
   * A fragment outside the LiveParentActivity hierarchy; it gets the core_copernico athlete
   * service along with race, analytics, socket and athlete location services.
   */
  private FragmentClassificationAthlete injectFragmentClassificationAthlete(
      FragmentClassificationAthlete instance) {
    FragmentClassificationAthlete_MembersInjector.injectAthleteService(
        instance, providesAthleteServiceProvider.get());
    FragmentClassificationAthlete_MembersInjector.injectRaceService(
        instance, providesCopernicoRaceServiceProvider.get());
    FragmentClassificationAthlete_MembersInjector.injectAnalyticsService(
        instance, providesAnalyticsServiceProvider.get());
    FragmentClassificationAthlete_MembersInjector.injectSocketService(
        instance, providesSocketServiceProvider.get());
    FragmentClassificationAthlete_MembersInjector.injectAthleteLocationService(
        instance, providesAthleteLocationServiceProvider.get());
    return instance;
  }

  /**
   * Not a LiveParentActivity subclass, so it sets only its own eight fields, including both
   * athlete services under different names.
   */
  private ActivityAthleteDetail injectActivityAthleteDetail(ActivityAthleteDetail instance) {
    ActivityAthleteDetail_MembersInjector.injectAthleteService(
        instance, providesAthleteServiceProvider.get());
    ActivityAthleteDetail_MembersInjector.injectSubscriptionService(
        instance, providesSubscriptionServiceProvider.get());
    ActivityAthleteDetail_MembersInjector.injectPhotoService(
        instance, providesPhotoServiceProvider.get());
    ActivityAthleteDetail_MembersInjector.injectAnalyticsService(
        instance, providesAnalyticsServiceProvider.get());
    ActivityAthleteDetail_MembersInjector.injectRaceService(
        instance, providesCopernicoRaceServiceProvider.get());
    // Receives the core_sportmaniacs athlete service; injectAthleteService above received the
    // core_copernico one.
    ActivityAthleteDetail_MembersInjector.injectSmAthleteService(
        instance, provideAthleteServiceProvider.get());
    ActivityAthleteDetail_MembersInjector.injectAssetsService(
        instance, providesAssetsServiceProvider.get());
    ActivityAthleteDetail_MembersInjector.injectMyPrefs(instance, providesCopernicoPrefsProvider.get());
    return instance;
  }

  /**
   * Only preferences and analytics are set for this screen.
   */
  private ActivityShareGpsPhone injectActivityShareGpsPhone(
      ActivityShareGpsPhone instance) {
    ActivityShareGpsPhone_MembersInjector.injectMyPrefs(
        instance, providesCopernicoPrefsProvider.get());
    ActivityShareGpsPhone_MembersInjector.injectAnalyticsService(
        instance, providesAnalyticsServiceProvider.get());
    return instance;
  }

  /**
   * Six fields, including the socket and map services; the athlete service here is the
   * core_copernico one.
   */
  private FragmentGraphElevation injectFragmentGraphElevation(
      FragmentGraphElevation instance) {
    FragmentGraphElevation_MembersInjector.injectSocketService(
        instance, providesSocketServiceProvider.get());
    FragmentGraphElevation_MembersInjector.injectMapService(instance, providesMapServiceProvider.get());
    FragmentGraphElevation_MembersInjector.injectRaceService(
        instance, providesCopernicoRaceServiceProvider.get());
    FragmentGraphElevation_MembersInjector.injectAthleteService(
        instance, providesAthleteServiceProvider.get());
    FragmentGraphElevation_MembersInjector.injectSubscriptionService(
        instance, providesSubscriptionServiceProvider.get());
    FragmentGraphElevation_MembersInjector.injectMyPrefs(
        instance, providesCopernicoPrefsProvider.get());
    return instance;
  }

  /**
   * Parent fields first, then socket, map, race, subscription and analytics; race and analytics
   * are handed over twice and are the same instance both times.
   */
  private ActivityInfoRace injectActivityInfoRace(ActivityInfoRace instance) {
    LiveParentActivity_MembersInjector.injectAnalyticsService(
        instance, providesAnalyticsServiceProvider.get());
    LiveParentActivity_MembersInjector.injectAthleteLocationService(
        instance, providesAthleteLocationServiceProvider.get());
    LiveParentActivity_MembersInjector.injectTwitterService(
        instance, providesTwitterServiceProvider.get());
    LiveParentActivity_MembersInjector.injectRaceService(
        instance, providesCopernicoRaceServiceProvider.get());
    LiveParentActivity_MembersInjector.injectPhotoService(
        instance, providesPhotoServiceProvider.get());
    LiveParentActivity_MembersInjector.injectAthleteService(
        instance, providesAthleteServiceProvider.get());
    LiveParentActivity_MembersInjector.injectAssetsService(
        instance, providesAssetsServiceProvider.get());
    LiveParentActivity_MembersInjector.injectSmRaceService(
        instance, providesSportmaniacsRaceServiceProvider.get());
    ActivityInfoRace_MembersInjector.injectSocketService(
        instance, providesSocketServiceProvider.get());
    ActivityInfoRace_MembersInjector.injectMapService(instance, providesMapServiceProvider.get());
    ActivityInfoRace_MembersInjector.injectRaceService(
        instance, providesCopernicoRaceServiceProvider.get());
    ActivityInfoRace_MembersInjector.injectSubscriptionService(
        instance, providesSubscriptionServiceProvider.get());
    ActivityInfoRace_MembersInjector.injectAnalyticsService(
        instance, providesAnalyticsServiceProvider.get());
    return instance;
  }

  /**
   * Receives both athlete services: injectSmAthleteService gets the core_sportmaniacs one and
   * injectAthleteService the core_copernico one.
   */
  private ActivitySearchAndFollowAthletes injectActivitySearchAndFollowAthletes(
      ActivitySearchAndFollowAthletes instance) {
    ActivitySearchAndFollowAthletes_MembersInjector.injectSmAthleteService(
        instance, provideAthleteServiceProvider.get());
    ActivitySearchAndFollowAthletes_MembersInjector.injectMyPrefs(
        instance, providesCopernicoPrefsProvider.get());
    ActivitySearchAndFollowAthletes_MembersInjector.injectAthleteService(
        instance, providesAthleteServiceProvider.get());
    ActivitySearchAndFollowAthletes_MembersInjector.injectSubscriptionService(
        instance, providesSubscriptionServiceProvider.get());
    ActivitySearchAndFollowAthletes_MembersInjector.injectRaceService(
        instance, providesCopernicoRaceServiceProvider.get());
    ActivitySearchAndFollowAthletes_MembersInjector.injectAnalyticsService(
        instance, providesAnalyticsServiceProvider.get());
    return instance;
  }

  /**
   * Six own fields, with the app user service that is otherwise given only to ActivityMap,
   * FragmentProfile, ActivityDorsal and SharedComponents.
   */
  private ActivityUserRacing injectActivityUserRacing(ActivityUserRacing instance) {
    ActivityUserRacing_MembersInjector.injectRaceService(
        instance, providesCopernicoRaceServiceProvider.get());
    ActivityUserRacing_MembersInjector.injectAppUserService(
        instance, providesAppUserServiceProvider.get());
    ActivityUserRacing_MembersInjector.injectAthleteService(
        instance, providesAthleteServiceProvider.get());
    ActivityUserRacing_MembersInjector.injectSocketService(
        instance, providesSocketServiceProvider.get());
    ActivityUserRacing_MembersInjector.injectAssetsService(
        instance, providesAssetsServiceProvider.get());
    ActivityUserRacing_MembersInjector.injectAnalyticsService(
        instance, providesAnalyticsServiceProvider.get());
    return instance;
  }

  /**
   * Six own fields, combining YouTube, photo and map services for one screen.
   */
  private ActivitySplitDetail injectActivitySplitDetail(ActivitySplitDetail instance) {
    ActivitySplitDetail_MembersInjector.injectRaceService(
        instance, providesCopernicoRaceServiceProvider.get());
    ActivitySplitDetail_MembersInjector.injectYoutubeService(
        instance, providesYoutubeServiceProvider.get());
    ActivitySplitDetail_MembersInjector.injectAnalyticsService(
        instance, providesAnalyticsServiceProvider.get());
    ActivitySplitDetail_MembersInjector.injectPhotoService(
        instance, providesPhotoServiceProvider.get());
    ActivitySplitDetail_MembersInjector.injectMapService(instance, providesMapServiceProvider.get());
    ActivitySplitDetail_MembersInjector.injectAssetsService(
        instance, providesAssetsServiceProvider.get());
    return instance;
  }

  /**
   * The parent fields alone; every subclass helper begins with these same eight calls, so a field
   * added to LiveParentActivity has to be added to each of those helpers as well as here.
   */
  private LiveParentActivity injectLiveParentActivity(
      LiveParentActivity instance) {
    LiveParentActivity_MembersInjector.injectAnalyticsService(
        instance, providesAnalyticsServiceProvider.get());
    LiveParentActivity_MembersInjector.injectAthleteLocationService(
        instance, providesAthleteLocationServiceProvider.get());
    LiveParentActivity_MembersInjector.injectTwitterService(
        instance, providesTwitterServiceProvider.get());
    LiveParentActivity_MembersInjector.injectRaceService(
        instance, providesCopernicoRaceServiceProvider.get());
    LiveParentActivity_MembersInjector.injectPhotoService(
        instance, providesPhotoServiceProvider.get());
    LiveParentActivity_MembersInjector.injectAthleteService(
        instance, providesAthleteServiceProvider.get());
    LiveParentActivity_MembersInjector.injectAssetsService(
        instance, providesAssetsServiceProvider.get());
    LiveParentActivity_MembersInjector.injectSmRaceService(
        instance, providesSportmaniacsRaceServiceProvider.get());
    return instance;
  }

  /**
   * Six fields; the athlete service is the core_copernico one.
   */
  private FragmentProfile injectFragmentProfile(FragmentProfile instance) {
    FragmentProfile_MembersInjector.injectMyPrefs(instance, providesCopernicoPrefsProvider.get());
    FragmentProfile_MembersInjector.injectAthleteService(
        instance, providesAthleteServiceProvider.get());
    FragmentProfile_MembersInjector.injectRaceService(instance, providesCopernicoRaceServiceProvider.get());
    FragmentProfile_MembersInjector.injectAppUserService(
        instance, providesAppUserServiceProvider.get());
    FragmentProfile_MembersInjector.injectAnalyticsService(
        instance, providesAnalyticsServiceProvider.get());
    FragmentProfile_MembersInjector.injectPhotoService(instance, providesPhotoServiceProvider.get());
    return instance;
  }

  /**
   * The athlete field is filled by injectSmAthleteService with the core_sportmaniacs service, not
   * the core_copernico one.
   */
  private FragmentResults injectFragmentResults(FragmentResults instance) {
    FragmentResults_MembersInjector.injectSocketService(instance, providesSocketServiceProvider.get());
    FragmentResults_MembersInjector.injectSmAthleteService(
        instance, provideAthleteServiceProvider.get());
    FragmentResults_MembersInjector.injectRaceService(instance, providesCopernicoRaceServiceProvider.get());
    FragmentResults_MembersInjector.injectSubscriptionService(
        instance, providesSubscriptionServiceProvider.get());
    FragmentResults_MembersInjector.injectAnalyticsService(
        instance, providesAnalyticsServiceProvider.get());
    FragmentResults_MembersInjector.injectMyPrefs(instance, providesCopernicoPrefsProvider.get());
    return instance;
  }

  /**
   * Sets both athlete services, the core_sportmaniacs one first and the core_copernico one last.
   */
  private ActivityFollowing injectActivityFollowing(ActivityFollowing instance) {
    ActivityFollowing_MembersInjector.injectSmAthleteService(
        instance, provideAthleteServiceProvider.get());
    ActivityFollowing_MembersInjector.injectSubscriptionService(
        instance, providesSubscriptionServiceProvider.get());
    ActivityFollowing_MembersInjector.injectAnalyticsService(
        instance, providesAnalyticsServiceProvider.get());
    ActivityFollowing_MembersInjector.injectMyPrefs(instance, providesCopernicoPrefsProvider.get());
    ActivityFollowing_MembersInjector.injectAthleteService(
        instance, providesAthleteServiceProvider.get());
    return instance;
  }

  /**
   * Only photo and athlete services; the athlete one is the core_copernico service.
   */
  private FragmentPhotosAndVideosAthlete injectFragmentPhotosAndVideosAthlete(
      FragmentPhotosAndVideosAthlete instance) {
    FragmentPhotosAndVideosAthlete_MembersInjector.injectPhotoService(
        instance, providesPhotoServiceProvider.get());
    FragmentPhotosAndVideosAthlete_MembersInjector.injectAthleteService(
        instance, providesAthleteServiceProvider.get());
    return instance;
  }

  /**
   * Only the photo service, one field fewer than the non-passive fragment above.
   */
  private FragmentPhotosAndVideosAthletePassive injectFragmentPhotosAndVideosAthletePassive(
      FragmentPhotosAndVideosAthletePassive instance) {
    FragmentPhotosAndVideosAthletePassive_MembersInjector.injectPhotoService(
        instance, providesPhotoServiceProvider.get());
    return instance;
  }

  /**
   * Athlete, race and preferences, all three from the core_copernico side.
   */
  private ActivityEmergencies injectActivityEmergencies(ActivityEmergencies instance) {
    ActivityEmergencies_MembersInjector.injectAthleteService(
        instance, providesAthleteServiceProvider.get());
    ActivityEmergencies_MembersInjector.injectRaceService(
        instance, providesCopernicoRaceServiceProvider.get());
    ActivityEmergencies_MembersInjector.injectMyPrefs(instance, providesCopernicoPrefsProvider.get());
    return instance;
  }

  /**
   * Race and athlete only, no preferences, unlike injectActivityEmergencies.
   */
  private ActivityEmergenciesComplete injectActivityEmergenciesComplete(
      ActivityEmergenciesComplete instance) {
    ActivityEmergenciesComplete_MembersInjector.injectRaceService(
        instance, providesCopernicoRaceServiceProvider.get());
    ActivityEmergenciesComplete_MembersInjector.injectAthleteService(
        instance, providesAthleteServiceProvider.get());
    return instance;
  }

  /**
   * Only preferences, matching the login and register helpers.
   */
  private ActivityChangePassword injectActivityChangePassword(ActivityChangePassword instance) {
    ActivityChangePassword_MembersInjector.injectMyPrefs(
        instance, providesCopernicoPrefsProvider.get());
    return instance;
  }

  /**
   * Analytics and race only.
   */
  private FragmentSplitTimes injectFragmentSplitTimes(FragmentSplitTimes instance) {
    FragmentSplitTimes_MembersInjector.injectAnalyticsService(
        instance, providesAnalyticsServiceProvider.get());
    FragmentSplitTimes_MembersInjector.injectRaceService(instance, providesCopernicoRaceServiceProvider.get());
    return instance;
  }

  /**
   * Parent fields first, then the core_copernico athlete service again under the subclass
   * injector, plus preferences.
   */
  private ActivitySelectAthlete injectActivitySelectAthlete(ActivitySelectAthlete instance) {
    LiveParentActivity_MembersInjector.injectAnalyticsService(
        instance, providesAnalyticsServiceProvider.get());
    LiveParentActivity_MembersInjector.injectAthleteLocationService(
        instance, providesAthleteLocationServiceProvider.get());
    LiveParentActivity_MembersInjector.injectTwitterService(
        instance, providesTwitterServiceProvider.get());
    LiveParentActivity_MembersInjector.injectRaceService(
        instance, providesCopernicoRaceServiceProvider.get());
    LiveParentActivity_MembersInjector.injectPhotoService(
        instance, providesPhotoServiceProvider.get());
    LiveParentActivity_MembersInjector.injectAthleteService(
        instance, providesAthleteServiceProvider.get());
    LiveParentActivity_MembersInjector.injectAssetsService(
        instance, providesAssetsServiceProvider.get());
    LiveParentActivity_MembersInjector.injectSmRaceService(
        instance, providesSportmaniacsRaceServiceProvider.get());
    ActivitySelectAthlete_MembersInjector.injectAthleteService(
        instance, providesAthleteServiceProvider.get());
    ActivitySelectAthlete_MembersInjector.injectMyPrefs(
        instance, providesCopernicoPrefsProvider.get());
    return instance;
  }

  /**
   * Parent fields first, then race, athlete and app user services; race and athlete repeat parent
   * instances.
   */
  private ActivityDorsal injectActivityDorsal(ActivityDorsal instance) {
    LiveParentActivity_MembersInjector.injectAnalyticsService(
        instance, providesAnalyticsServiceProvider.get());
    LiveParentActivity_MembersInjector.injectAthleteLocationService(
        instance, providesAthleteLocationServiceProvider.get());
    LiveParentActivity_MembersInjector.injectTwitterService(
        instance, providesTwitterServiceProvider.get());
    LiveParentActivity_MembersInjector.injectRaceService(
        instance, providesCopernicoRaceServiceProvider.get());
    LiveParentActivity_MembersInjector.injectPhotoService(
        instance, providesPhotoServiceProvider.get());
    LiveParentActivity_MembersInjector.injectAthleteService(
        instance, providesAthleteServiceProvider.get());
    LiveParentActivity_MembersInjector.injectAssetsService(
        instance, providesAssetsServiceProvider.get());
    LiveParentActivity_MembersInjector.injectSmRaceService(
        instance, providesSportmaniacsRaceServiceProvider.get());
    ActivityDorsal_MembersInjector.injectRaceService(instance, providesCopernicoRaceServiceProvider.get());
    ActivityDorsal_MembersInjector.injectAthleteService(
        instance, providesAthleteServiceProvider.get());
    ActivityDorsal_MembersInjector.injectAppUserService(
        instance, providesAppUserServiceProvider.get());
    return instance;
  }

  /**
   * A non-screen target receiving race, athlete and photo services.
   */
  private InAppNotification injectInAppNotification(
      InAppNotification instance) {
    InAppNotification_MembersInjector.injectRaceService(instance, providesCopernicoRaceServiceProvider.get());
    InAppNotification_MembersInjector.injectAthleteService(
        instance, providesAthleteServiceProvider.get());
    InAppNotification_MembersInjector.injectPhotoService(
        instance, providesPhotoServiceProvider.get());
    return instance;
  }

  /**
   * Six fields, including the socket service and the core_copernico athlete service.
   */
  private FragmentFollowing injectFragmentFollowing(FragmentFollowing instance) {
    FragmentFollowing_MembersInjector.injectSubscriptionService(
        instance, providesSubscriptionServiceProvider.get());
    FragmentFollowing_MembersInjector.injectAthleteService(
        instance, providesAthleteServiceProvider.get());
    FragmentFollowing_MembersInjector.injectAnalyticsService(
        instance, providesAnalyticsServiceProvider.get());
    FragmentFollowing_MembersInjector.injectRaceService(instance, providesCopernicoRaceServiceProvider.get());
    FragmentFollowing_MembersInjector.injectSocketService(
        instance, providesSocketServiceProvider.get());
    FragmentFollowing_MembersInjector.injectMyPrefs(instance, providesCopernicoPrefsProvider.get());
    return instance;
  }

  /**
   * Only analytics is set.
   */
  private ActivityEnableShareLocation injectActivityEnableShareLocation(
      ActivityEnableShareLocation instance) {
    ActivityEnableShareLocation_MembersInjector.injectAnalyticsService(
        instance, providesAnalyticsServiceProvider.get());
    return instance;
  }

  /**
   * Same four services as FragmentClassificationAthlete without the athlete location service.
   */
  private FragmentClassificationAthleteExtended injectFragmentClassificationAthleteExtended(
      FragmentClassificationAthleteExtended instance) {
    FragmentClassificationAthleteExtended_MembersInjector.injectAthleteService(
        instance, providesAthleteServiceProvider.get());
    FragmentClassificationAthleteExtended_MembersInjector.injectRaceService(
        instance, providesCopernicoRaceServiceProvider.get());
    FragmentClassificationAthleteExtended_MembersInjector.injectAnalyticsService(
        instance, providesAnalyticsServiceProvider.get());
    FragmentClassificationAthleteExtended_MembersInjector.injectSocketService(
        instance, providesSocketServiceProvider.get());
    return instance;
  }

  /**
   * Only analytics is set.
   */
  private ActivityUrlOpener injectActivityUrlOpener(ActivityUrlOpener instance) {
    ActivityUrlOpener_MembersInjector.injectAnalyticsService(
        instance, providesAnalyticsServiceProvider.get());
    return instance;
  }

  /**
   * The target's field is named athleteService but is filled with the AthleteLocationService, not
   * either athlete service.
   */
  private TrackingService injectTrackingService(TrackingService instance) {
    TrackingService_MembersInjector.injectAthleteService(
        instance, providesAthleteLocationServiceProvider.get());
    return instance;
  }

  /**
   * Race and analytics only.
   */
  private ActivitySwitchEvent injectActivitySwitchEvent(ActivitySwitchEvent instance) {
    ActivitySwitchEvent_MembersInjector.injectRaceService(
        instance, providesCopernicoRaceServiceProvider.get());
    ActivitySwitchEvent_MembersInjector.injectAnalyticsService(
        instance, providesAnalyticsServiceProvider.get());
    return instance;
  }

  /**
   * Twelve fields, covering both race services, the HTTP client and the three providers read
   * nowhere else; requesting the Twitter service or the client here can create the full network
   * chain.
   */
  private SharedComponents injectSharedComponents(SharedComponents instance) {
    SharedComponents_MembersInjector.injectSportManiacsRaceService(
        instance, providesSportmaniacsRaceServiceProvider.get());
    SharedComponents_MembersInjector.injectCopernicoRaceService(
        instance, providesCopernicoRaceServiceProvider.get());
    // The same OkHttpClient instance the Twitter DAO was built with, so both share its cache.
    SharedComponents_MembersInjector.injectOkHttpClient(instance, provideOkHttpClientProvider.get());
    SharedComponents_MembersInjector.injectAppUserService(
        instance, providesAppUserServiceProvider.get());
    SharedComponents_MembersInjector.injectAthleteService(
        instance, providesAthleteServiceProvider.get());
    SharedComponents_MembersInjector.injectInscriptionService(
        instance, providesInscriptionServiceProvider.get());
    SharedComponents_MembersInjector.injectTwitterService(
        instance, providesTwitterServiceProvider.get());
    SharedComponents_MembersInjector.injectSubscriptionService(
        instance, providesSubscriptionServiceProvider.get());
    SharedComponents_MembersInjector.injectAnalyticsService(
        instance, providesAnalyticsServiceProvider.get());
    SharedComponents_MembersInjector.injectPhotoService(instance, providesPhotoServiceProvider.get());
    // Notification and virtual races services are created on their first request here, since no
    // other helper reads them.
    SharedComponents_MembersInjector.injectNotificationService(
        instance, provideNotificationServiceProvider.get());
    SharedComponents_MembersInjector.injectVirtualRacesService(
        instance, provideVirtualRacesServiceProvider.get());
    return instance;
  }

  /**
   * Race and analytics only.
   */
  private ActivityResultsFilter injectActivityResultsFilter(
      ActivityResultsFilter instance) {
    ActivityResultsFilter_MembersInjector.injectRaceService(
        instance, providesCopernicoRaceServiceProvider.get());
    ActivityResultsFilter_MembersInjector.injectAnalyticsService(
        instance, providesAnalyticsServiceProvider.get());
    return instance;
  }

  /**
   * Seven fields, among them Gson and the ranking service; this is the only target given either
   * directly.
   */
  private FragmentResultsExt injectFragmentResultsExt(FragmentResultsExt instance) {
    FragmentResultsExt_MembersInjector.injectRaceService(instance, providesCopernicoRaceServiceProvider.get());
    FragmentResultsExt_MembersInjector.injectSubscriptionService(
        instance, providesSubscriptionServiceProvider.get());
    FragmentResultsExt_MembersInjector.injectRankingService(
        instance, provideRankingServiceProvider.get());
    // The same Gson instance the Twitter DAO factory receives.
    FragmentResultsExt_MembersInjector.injectGson(instance, provideGsonProvider.get());
    // Here the core_sportmaniacs service is handed to injectAthleteService, not
    // injectSmAthleteService as in other helpers, so this fragment's athlete field holds that
    // type.
    FragmentResultsExt_MembersInjector.injectAthleteService(
        instance, provideAthleteServiceProvider.get());
    FragmentResultsExt_MembersInjector.injectAnalyticsService(
        instance, providesAnalyticsServiceProvider.get());
    FragmentResultsExt_MembersInjector.injectMyPrefs(instance, providesCopernicoPrefsProvider.get());
    return instance;
  }

  /**
   * Five fields, including the assets service built from the user module.
   */
  private FragmentTrophies injectFragmentTrophies(FragmentTrophies instance) {
    FragmentTrophies_MembersInjector.injectRaceService(instance, providesCopernicoRaceServiceProvider.get());
    FragmentTrophies_MembersInjector.injectSubscriptionService(
        instance, providesSubscriptionServiceProvider.get());
    FragmentTrophies_MembersInjector.injectAssetsService(instance, providesAssetsServiceProvider.get());
    FragmentTrophies_MembersInjector.injectAnalyticsService(
        instance, providesAnalyticsServiceProvider.get());
    FragmentTrophies_MembersInjector.injectMyPrefs(instance, providesCopernicoPrefsProvider.get());
    return instance;
  }

  /**
   * Collects the four modules before building; setters may be called in any order and repeatedly,
   * the last value winning, but build requires three of them to have been set.
   */
  public static final class Builder {
    private ApiModule apiModule;

    private RepositoryModule repositoryModule;

    private ServiceModule serviceModule;

    private UserModule userModule;

    /**
     * Private so that instances come only from DaggerAppComponent.builder().
     */
    private Builder() {
    }

    /**
     * Rejects null at once through Preconditions.checkNotNull, so a null module fails here and not
     * later in build.
     */
    public Builder apiModule(ApiModule apiModule) {
      this.apiModule = Preconditions.checkNotNull(apiModule);
      return this;
    }

    public Builder repositoryModule(RepositoryModule repositoryModule) {
      this.repositoryModule = Preconditions.checkNotNull(repositoryModule);
      return this;
    }

    public Builder serviceModule(ServiceModule serviceModule) {
      this.serviceModule = Preconditions.checkNotNull(serviceModule);
      return this;
    }

    public Builder userModule(UserModule userModule) {
      this.userModule = Preconditions.checkNotNull(userModule);
      return this;
    }

    /**
     * Throws if any of the api, repository or service modules was never set, then substitutes a
     * new UserModule when none was given; each call creates a new component with its own
     * providers.
     */
    public AppComponent build() {
      Preconditions.checkBuilderRequirement(apiModule, ApiModule.class);
      Preconditions.checkBuilderRequirement(repositoryModule, RepositoryModule.class);
      Preconditions.checkBuilderRequirement(serviceModule, ServiceModule.class);
      // UserModule is the only module with a default, so omitting userModule is allowed while
      // omitting any of the other three makes the checks above throw.
      if (userModule == null) {
        this.userModule = new UserModule();
      }
      // Passes the non-null modules to the private constructor, which wires all providers before
      // returning.
      return new DaggerAppComponent(apiModule, repositoryModule, serviceModule, userModule);
    }
  }
}
