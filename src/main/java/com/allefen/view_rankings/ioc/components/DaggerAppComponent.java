/*
 * Concrete Dagger graph for the rankings module. The builder collects an ApiModule and a
 * ServiceModule, and the private constructor passes them to initialize. initialize builds one
 * provider per binding: the cache, the HTTP client, seven services and the preferences object.
 * Each public inject call forwards to a private helper that creates a members injector from the
 * matching providers and applies it to the given instance. The providers are created once per
 * component, so later injections reuse the same memoized objects, and no object is built until a
 * provider is first asked for it.
 */
package com.allefen.view_rankings.ioc.components;

import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.core_sportmaniacs.service.athlete.AthleteService;
import com.allefen.core_sportmaniacs.service.photo.PhotoService;
import com.allefen.core_sportmaniacs.service.race.RaceService;
import com.allefen.core_sportmaniacs.service.ranking.RankingService;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.view_rankings.fragment.AthleteDataBasicFragment;
import com.allefen.view_rankings.fragment.AthleteDataBasicFragment_MembersInjector;
import com.allefen.view_rankings.fragment.AthleteDataMultiDisciplineFragment;
import com.allefen.view_rankings.fragment.AthleteDataMultiDisciplineFragment_MembersInjector;
import com.allefen.view_rankings.fragment.AthleteDataNonCompetitiveFragment;
import com.allefen.view_rankings.fragment.AthleteDataNonCompetitiveFragment_MembersInjector;
import com.allefen.view_rankings.fragment.AthleteDetailFragment;
import com.allefen.view_rankings.fragment.AthleteDetailFragment_MembersInjector;
import com.allefen.view_rankings.fragment.ComparatorFragment;
import com.allefen.view_rankings.fragment.ComparatorFragment_MembersInjector;
import com.allefen.view_rankings.fragment.RankingFragment;
import com.allefen.view_rankings.fragment.RankingFragment_MembersInjector;
import com.allefen.view_rankings.fragment.StatisticsFragment;
import com.allefen.view_rankings.fragment.StatisticsFragment_MembersInjector;
import com.allefen.view_rankings.view.ActivityStatsAverages;
import com.allefen.view_rankings.view.ActivityStatsAverages_MembersInjector;
import com.allefen.view_rankings.view.ActivityStatsIntervals;
import com.allefen.view_rankings.view.ActivityStatsIntervals_MembersInjector;
import com.allefen.view_rankings.view.ActivityStatsParticipants;
import com.allefen.view_rankings.view.ActivityStatsParticipants_MembersInjector;
import com.allefen.view_rankings.view.ActivitySwitchEvent;
import com.allefen.view_rankings.view.ActivitySwitchEvent_MembersInjector;
import com.allefen.view_rankings.view.ClubsActivity;
import com.allefen.view_rankings.view.ClubsActivity_MembersInjector;
import com.allefen.view_rankings.view.ImageViewerActivity;
import com.allefen.view_rankings.view.ImageViewerActivity_MembersInjector;
import com.allefen.view_rankings.view.MainActivity;
import com.allefen.view_rankings.view.MainActivity_MembersInjector;
import com.allefen.view_rankings.view.SearchAndFollowActivity;
import com.allefen.view_rankings.view.SearchAndFollowActivity_MembersInjector;
import com.allefen.view_rankings.ioc.modules.ApiModule;
import com.allefen.view_rankings.ioc.modules.ApiModule_ProvideHttpCacheFactory;
import com.allefen.view_rankings.ioc.modules.ApiModule_ProvideOkHttpClientFactory;
import com.allefen.view_rankings.ioc.modules.ServiceModule;
import com.allefen.view_rankings.ioc.modules.ServiceModule_ProvidesAnalyticsServiceFactory;
import com.allefen.view_rankings.ioc.modules.ServiceModule_ProvidesAppUserServiceFactory;
import com.allefen.view_rankings.ioc.modules.ServiceModule_ProvidesRaceServiceFactory;
import com.allefen.view_rankings.ioc.modules.ServiceModule_ProvidesRankingServiceFactory;
import com.allefen.view_rankings.ioc.modules.ServiceModule_ProvidesAthleteServiceFactory;
import com.allefen.view_rankings.ioc.modules.ServiceModule_ProvidesPhotoServiceFactory;
import com.allefen.view_rankings.ioc.modules.ServiceModule_ProvidesNotificationServiceFactory;
import com.allefen.view_rankings.ioc.modules.ServiceModule_ProvideCopernicoPrefsFactory;
import com.allefen.view_rankings.service.AnalyticsService;
import com.allefen.view_rankings.service.NotificationService;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

/**
 * Dagger component of the rankings module. Each provider is wrapped in DoubleCheck, so every
 * injected screen shares one instance of each service.
 */
public final class DaggerAppComponent implements AppComponent {
  /**
   * Assigned once in initialize and never replaced, so each field holds the single memoizing
   * wrapper for its binding for the component's whole life.
   */
  private Provider<Cache> provideHttpCacheProvider;

  /**
   * Depends on the cache provider, so the first request for the client also creates the cache if
   * nothing has asked for it yet.
   */
  private Provider<OkHttpClient> provideOkHttpClientProvider;

  /**
   * Passed to every injector below except the one for SharedComponents, which makes it the most
   * widely shared binding.
   */
  private Provider<AnalyticsService> providesAnalyticsServiceProvider;

  /**
   * Only MainActivity's injector receives this provider.
   */
  private Provider<AppUserService> providesAppUserServiceProvider;

  private Provider<RaceService> providesRaceServiceProvider;

  private Provider<RankingService> providesRankingServiceProvider;

  private Provider<AthleteService> providesAthleteServiceProvider;

  /**
   * Only AthleteDetailFragment's injector receives this provider.
   */
  private Provider<PhotoService> providesPhotoServiceProvider;

  /**
   * Only the SharedComponents injector receives this provider.
   */
  private Provider<NotificationService> providesNotificationServiceProvider;

  private Provider<CopernicoPrefs_> provideCopernicoPrefsProvider;

  /**
   * Private, so a component is built only through Builder.build, which has already checked that
   * both modules were set.
   */
  private DaggerAppComponent(ApiModule apiModuleParam, ServiceModule serviceModuleParam) {
    initialize(apiModuleParam, serviceModuleParam);
  }

  /**
   * Each call returns a new builder, and each component built from it has its own set of
   * singletons.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Only wraps factories; no provider is called here, so no module method runs while the component
   * is built, and a failing module method surfaces on the first injection that needs it.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final ApiModule apiModuleParam, final ServiceModule serviceModuleParam) {
    // The cache provider is assigned first, because the client factory captures it.
    this.provideHttpCacheProvider =
        DoubleCheck.provider(ApiModule_ProvideHttpCacheFactory.create(apiModuleParam));
    // The client factory gets the memoized cache provider, so the client and any other consumer of
    // Cache share one Cache object.
    this.provideOkHttpClientProvider =
        DoubleCheck.provider(
            ApiModule_ProvideOkHttpClientFactory.create(apiModuleParam, provideHttpCacheProvider));
    // The service factories take only the module, so their order among themselves does not matter.
    this.providesAnalyticsServiceProvider =
        DoubleCheck.provider(ServiceModule_ProvidesAnalyticsServiceFactory.create(serviceModuleParam));
    this.providesAppUserServiceProvider =
        DoubleCheck.provider(ServiceModule_ProvidesAppUserServiceFactory.create(serviceModuleParam));
    this.providesRaceServiceProvider =
        DoubleCheck.provider(ServiceModule_ProvidesRaceServiceFactory.create(serviceModuleParam));
    this.providesRankingServiceProvider =
        DoubleCheck.provider(ServiceModule_ProvidesRankingServiceFactory.create(serviceModuleParam));
    this.providesAthleteServiceProvider =
        DoubleCheck.provider(ServiceModule_ProvidesAthleteServiceFactory.create(serviceModuleParam));
    this.providesPhotoServiceProvider =
        DoubleCheck.provider(ServiceModule_ProvidesPhotoServiceFactory.create(serviceModuleParam));
    this.providesNotificationServiceProvider =
        DoubleCheck.provider(ServiceModule_ProvidesNotificationServiceFactory.create(serviceModuleParam));
    this.provideCopernicoPrefsProvider =
        DoubleCheck.provider(ServiceModule_ProvideCopernicoPrefsFactory.create(serviceModuleParam));
  }

  /**
   * Each public override only delegates; the helper's return value is dropped.
   */
  @Override
  public void inject(SharedComponents sharedComponents) {
    injectSharedComponents(sharedComponents);
  }

  @Override
  public void inject(MainActivity mainActivity) {
    injectMainActivity(mainActivity);
  }

  @Override
  public void inject(ActivitySwitchEvent activitySwitchEvent) {
    injectActivitySwitchEvent(activitySwitchEvent);
  }

  @Override
  public void inject(SearchAndFollowActivity searchAndFollowActivity) {
    injectSearchAndFollowActivity(searchAndFollowActivity);
  }

  @Override
  public void inject(ClubsActivity clubsActivity) {
    injectClubsActivity(clubsActivity);
  }

  @Override
  public void inject(ImageViewerActivity imageViewerActivity) {
    injectImageViewerActivity(imageViewerActivity);
  }

  @Override
  public void inject(ActivityStatsAverages activityStatsAverages) {
    injectActivityStatsAverages(activityStatsAverages);
  }

  @Override
  public void inject(ActivityStatsIntervals activityStatsIntervals) {
    injectActivityStatsIntervals(activityStatsIntervals);
  }

  @Override
  public void inject(ActivityStatsParticipants activityStatsParticipants) {
    injectActivityStatsParticipants(activityStatsParticipants);
  }

  @Override
  public void inject(RankingFragment rankingFragment) {
    injectRankingFragment(rankingFragment);
  }

  @Override
  public void inject(ComparatorFragment comparatorFragment) {
    injectComparatorFragment(comparatorFragment);
  }

  @Override
  public void inject(StatisticsFragment statisticsFragment) {
    injectStatisticsFragment(statisticsFragment);
  }

  @Override
  public void inject(AthleteDetailFragment athleteDetailFragment) {
    injectAthleteDetailFragment(athleteDetailFragment);
  }

  @Override
  public void inject(AthleteDataBasicFragment athleteDataBasicFragment) {
    injectAthleteDataBasicFragment(athleteDataBasicFragment);
  }

  @Override
  public void inject(AthleteDataMultiDisciplineFragment athleteDataMultiDisciplineFragment) {
    injectAthleteDataMultiDisciplineFragment(athleteDataMultiDisciplineFragment);
  }

  @Override
  public void inject(AthleteDataNonCompetitiveFragment athleteDataNonCompetitiveFragment) {
    injectAthleteDataNonCompetitiveFragment(athleteDataNonCompetitiveFragment);
  }

  /**
   * A new members injector is allocated on every call, but it holds only the component's
   * providers, so the injected instances stay the same across calls.
   */
  private SharedComponents injectSharedComponents(SharedComponents instance) {
    SharedComponents_MembersInjector.create(providesNotificationServiceProvider).injectMembers(instance);
    return instance;
  }

  private MainActivity injectMainActivity(MainActivity instance) {
    // Arguments must follow the parameter order of the injector's create method; providers of
    // different types that are swapped fail to compile, but two of the same type would not.
    MainActivity_MembersInjector.create(providesRankingServiceProvider, providesRaceServiceProvider, providesAnalyticsServiceProvider, providesAppUserServiceProvider).injectMembers(instance);
    return instance;
  }

  private ActivitySwitchEvent injectActivitySwitchEvent(ActivitySwitchEvent instance) {
    // Race before analytics, matching the order of ActivitySwitchEvent_MembersInjector.create.
    ActivitySwitchEvent_MembersInjector.create(providesRaceServiceProvider, providesAnalyticsServiceProvider).injectMembers(instance);
    return instance;
  }

  private SearchAndFollowActivity injectSearchAndFollowActivity(SearchAndFollowActivity instance) {
    SearchAndFollowActivity_MembersInjector.create(providesRankingServiceProvider, providesRaceServiceProvider, providesAthleteServiceProvider, providesAnalyticsServiceProvider).injectMembers(instance);
    return instance;
  }

  private ClubsActivity injectClubsActivity(ClubsActivity instance) {
    // Athlete comes before ranking here, unlike most injectors, because each create method has its
    // own parameter order.
    ClubsActivity_MembersInjector.create(providesAthleteServiceProvider, providesRankingServiceProvider, providesAnalyticsServiceProvider).injectMembers(instance);
    return instance;
  }

  private ImageViewerActivity injectImageViewerActivity(ImageViewerActivity instance) {
    ImageViewerActivity_MembersInjector.create(providesAnalyticsServiceProvider).injectMembers(instance);
    return instance;
  }

  private ActivityStatsAverages injectActivityStatsAverages(ActivityStatsAverages instance) {
    ActivityStatsAverages_MembersInjector.create(providesRankingServiceProvider, providesAnalyticsServiceProvider).injectMembers(instance);
    return instance;
  }

  private ActivityStatsIntervals injectActivityStatsIntervals(ActivityStatsIntervals instance) {
    ActivityStatsIntervals_MembersInjector.create(providesRankingServiceProvider, providesAnalyticsServiceProvider).injectMembers(instance);
    return instance;
  }

  private ActivityStatsParticipants injectActivityStatsParticipants(ActivityStatsParticipants instance) {
    ActivityStatsParticipants_MembersInjector.create(providesRankingServiceProvider, providesAnalyticsServiceProvider).injectMembers(instance);
    return instance;
  }

  private RankingFragment injectRankingFragment(RankingFragment instance) {
    // Three providers, the same race and ranking pair as MainActivity minus the app user service.
    RankingFragment_MembersInjector.create(providesRankingServiceProvider, providesRaceServiceProvider, providesAnalyticsServiceProvider).injectMembers(instance);
    return instance;
  }

  private ComparatorFragment injectComparatorFragment(ComparatorFragment instance) {
    ComparatorFragment_MembersInjector.create(providesRankingServiceProvider, providesAthleteServiceProvider, providesAnalyticsServiceProvider).injectMembers(instance);
    return instance;
  }

  private StatisticsFragment injectStatisticsFragment(StatisticsFragment instance) {
    // Matches StatisticsFragment_MembersInjector.create: ranking first, analytics second.
    StatisticsFragment_MembersInjector.create(providesRankingServiceProvider, providesAnalyticsServiceProvider).injectMembers(instance);
    return instance;
  }

  private AthleteDetailFragment injectAthleteDetailFragment(AthleteDetailFragment instance) {
    // Four providers; the order follows AthleteDetailFragment_MembersInjector.create, with race
    // last.
    AthleteDetailFragment_MembersInjector.create(providesAthleteServiceProvider, providesPhotoServiceProvider, providesAnalyticsServiceProvider, providesRaceServiceProvider).injectMembers(instance);
    return instance;
  }

  private AthleteDataBasicFragment injectAthleteDataBasicFragment(AthleteDataBasicFragment instance) {
    // The basic athlete-data injector takes only the analytics provider.
    AthleteDataBasicFragment_MembersInjector.create(providesAnalyticsServiceProvider).injectMembers(instance);
    return instance;
  }

  private AthleteDataMultiDisciplineFragment injectAthleteDataMultiDisciplineFragment(AthleteDataMultiDisciplineFragment instance) {
    AthleteDataMultiDisciplineFragment_MembersInjector.create(providesAnalyticsServiceProvider, providesAnalyticsServiceProvider).injectMembers(instance);
    return instance;
  }

  private AthleteDataNonCompetitiveFragment injectAthleteDataNonCompetitiveFragment(AthleteDataNonCompetitiveFragment instance) {
    AthleteDataNonCompetitiveFragment_MembersInjector.create(providesAnalyticsServiceProvider, providesAnalyticsServiceProvider).injectMembers(instance);
    return instance;
  }

  /**
   * Holds the two modules until build; a builder can be built more than once, giving separate
   * components that share the same module objects.
   */
  public static final class Builder {
    private ApiModule apiModule;

    private ServiceModule serviceModule;

    private Builder() {
    }

    public Builder apiModule(ApiModule apiModule) {
      // checkNotNull throws NullPointerException at once, so a null module is rejected here rather
      // than in build.
      this.apiModule = Preconditions.checkNotNull(apiModule);
      return this;
    }

    public Builder serviceModule(ServiceModule serviceModule) {
      // Calling a setter again replaces the module stored earlier.
      this.serviceModule = Preconditions.checkNotNull(serviceModule);
      return this;
    }

    /**
     * A missing api or service module throws IllegalStateException here.
     */
    public AppComponent build() {
      // The checks run in this order, so when both modules are missing the error names ApiModule.
      Preconditions.checkBuilderRequirement(apiModule, ApiModule.class);
      Preconditions.checkBuilderRequirement(serviceModule, ServiceModule.class);
      // The modules are passed on as they are, and the component keeps no reference to the
      // builder.
      return new DaggerAppComponent(apiModule, serviceModule);
    }
  }
}
