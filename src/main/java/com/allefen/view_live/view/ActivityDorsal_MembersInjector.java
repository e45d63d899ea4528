/*
 * Fills the dependency fields of ActivityDorsal in two layers through Dagger's MembersInjector
 * contract. The constructor and create store eleven providers. injectMembers first sets the eight
 * fields declared on LiveParentActivity through that class's injector, then the three fields
 * declared on ActivityDorsal through the static methods here. Because ActivityDorsal declares its
 * own raceService and athleteService, the activity ends up with two RaceService fields and two
 * AthleteService fields, each fed by its own provider.
 */
package com.allefen.view_live.view;

import com.allefen.core_copernico.service.athlete.AthleteLocationService;
import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.photo.PhotoService;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_live.service.analytics.AnalyticsService;
import com.allefen.view_live.service.twitter.TwitterService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActivityDorsal_MembersInjector implements MembersInjector<ActivityDorsal> {
  private final Provider<AnalyticsService> analyticsServiceProvider;

  private final Provider<AthleteLocationService> athleteLocationServiceProvider;

  private final Provider<TwitterService> twitterServiceProvider;

  private final Provider<RaceService> raceServiceProvider;

  private final Provider<PhotoService> photoServiceProvider;

  private final Provider<AthleteService> athleteServiceProvider;

  private final Provider<AssetsService> assetsServiceProvider;

  /**
   * The sportmaniacs RaceService, a different type from the core_copernico RaceService, written by
   * full name because the simple names clash.
   */
  private final Provider<com.allefen.core_sportmaniacs.service.race.RaceService> smRaceServiceProvider;

  /**
   * Feeds ActivityDorsal's own raceService, while raceServiceProvider feeds the parent-level field
   * of the same name. Both are typed RaceService but come from separate providers.
   */
  private final Provider<RaceService> activityRaceServiceProvider;

  /**
   * Feeds ActivityDorsal's own athleteService, separate from athleteServiceProvider, which fills
   * the parent-level field.
   */
  private final Provider<AthleteService> activityAthleteServiceProvider;

  private final Provider<AppUserService> appUserServiceProvider;

  public ActivityDorsal_MembersInjector(Provider<AnalyticsService> analyticsServiceProvider,
      Provider<AthleteLocationService> athleteLocationServiceProvider,
      Provider<TwitterService> twitterServiceProvider, Provider<RaceService> raceServiceProvider,
      Provider<PhotoService> photoServiceProvider,
      Provider<AthleteService> athleteServiceProvider, Provider<AssetsService> assetsServiceProvider,
      Provider<com.allefen.core_sportmaniacs.service.race.RaceService> smRaceServiceProvider,
      Provider<RaceService> activityRaceServiceProvider,
      Provider<AthleteService> activityAthleteServiceProvider,
      Provider<AppUserService> appUserServiceProvider) {
    this.analyticsServiceProvider = analyticsServiceProvider;
    this.athleteLocationServiceProvider = athleteLocationServiceProvider;
    this.twitterServiceProvider = twitterServiceProvider;
    this.raceServiceProvider = raceServiceProvider;
    this.photoServiceProvider = photoServiceProvider;
    this.athleteServiceProvider = athleteServiceProvider;
    this.assetsServiceProvider = assetsServiceProvider;
    this.smRaceServiceProvider = smRaceServiceProvider;
    this.activityRaceServiceProvider = activityRaceServiceProvider;
    this.activityAthleteServiceProvider = activityAthleteServiceProvider;
    this.appUserServiceProvider = appUserServiceProvider;
  }

  public static MembersInjector<ActivityDorsal> create(
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<AthleteLocationService> athleteLocationServiceProvider,
      Provider<TwitterService> twitterServiceProvider, Provider<RaceService> raceServiceProvider,
      Provider<PhotoService> photoServiceProvider,
      Provider<AthleteService> athleteServiceProvider, Provider<AssetsService> assetsServiceProvider,
      Provider<com.allefen.core_sportmaniacs.service.race.RaceService> smRaceServiceProvider,
      Provider<RaceService> activityRaceServiceProvider,
      Provider<AthleteService> activityAthleteServiceProvider,
      Provider<AppUserService> appUserServiceProvider) {
    return new ActivityDorsal_MembersInjector(analyticsServiceProvider, athleteLocationServiceProvider, twitterServiceProvider, raceServiceProvider, photoServiceProvider, athleteServiceProvider, assetsServiceProvider, smRaceServiceProvider, activityRaceServiceProvider, activityAthleteServiceProvider, appUserServiceProvider);
  }

  /**
   * Parent fields are written before subclass fields, and each provider's get() is called once per
   * invocation.
   */
  @Override
  public void injectMembers(ActivityDorsal instance) {
    LiveParentActivity_MembersInjector.injectAnalyticsService(instance, analyticsServiceProvider.get());
    LiveParentActivity_MembersInjector.injectAthleteLocationService(instance, athleteLocationServiceProvider.get());
    LiveParentActivity_MembersInjector.injectTwitterService(instance, twitterServiceProvider.get());
    LiveParentActivity_MembersInjector.injectRaceService(instance, raceServiceProvider.get());
    LiveParentActivity_MembersInjector.injectPhotoService(instance, photoServiceProvider.get());
    LiveParentActivity_MembersInjector.injectAthleteService(instance, athleteServiceProvider.get());
    LiveParentActivity_MembersInjector.injectAssetsService(instance, assetsServiceProvider.get());
    LiveParentActivity_MembersInjector.injectSmRaceService(instance, smRaceServiceProvider.get());
    // From here on the writes target fields declared in ActivityDorsal itself. These are the
    // raceService and athleteService that init and continueButtonClicked call.
    injectRaceService(instance, activityRaceServiceProvider.get());
    injectAthleteService(instance, activityAthleteServiceProvider.get());
    injectAppUserService(instance, appUserServiceProvider.get());
  }

  /**
   * Writes the subclass field that hides the parent's raceService; any code in ActivityDorsal that
   * names raceService reads this one.
   */
  public static void injectRaceService(ActivityDorsal instance, RaceService raceService) {
    instance.raceService = raceService;
  }

  public static void injectAthleteService(ActivityDorsal instance, AthleteService athleteService) {
    instance.athleteService = athleteService;
  }

  /**
   * appUserService has no parent-level counterpart, so it is injected only here.
   */
  public static void injectAppUserService(ActivityDorsal instance, AppUserService appUserService) {
    instance.appUserService = appUserService;
  }
}
