/*
 * Dagger member injector for ActivityViewImage: it holds one Provider per injected field, and
 * injectMembers calls get on each one and assigns the results. The eight fields that belong to
 * LiveParentActivity are set first through LiveParentActivity_MembersInjector's static methods.
 * The two fields declared in ActivityViewImage itself are set afterwards through this class's own
 * static methods. There are two TwitterService providers because ActivityViewImage declares its
 * own twitterService field, which hides the parent's, so each field gets a separate value.
 */
package com.allefen.view_live.view;

import com.allefen.core_copernico.service.athlete.AthleteLocationService;
import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.facebook.FacebookService;
import com.allefen.core_copernico.service.photo.PhotoService;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_live.service.analytics.AnalyticsService;
import com.allefen.view_live.service.twitter.TwitterService;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Instances are built through create, and each one keeps its providers for every later
 * injectMembers call.
 */
public final class ActivityViewImage_MembersInjector implements MembersInjector<ActivityViewImage> {
  private final Provider<AnalyticsService> analyticsServiceProvider;

  private final Provider<AthleteLocationService> athleteLocationServiceProvider;

  private final Provider<TwitterService> twitterServiceProvider;

  private final Provider<RaceService> raceServiceProvider;

  private final Provider<PhotoService> photoServiceProvider;

  private final Provider<AthleteService> athleteServiceProvider;

  private final Provider<AssetsService> assetsServiceProvider;

  /**
   * Same simple name as the RaceService imported above but from another package, so the type is
   * written out fully.
   */
  private final Provider<com.allefen.core_sportmaniacs.service.race.RaceService>
      smRaceServiceProvider;

  /**
   * Feeds ActivityViewImage's own twitterService field, while twitterServiceProvider feeds the
   * parent's field.
   */
  private final Provider<TwitterService> twitterServiceProvider2;

  private final Provider<FacebookService> facebookServiceProvider;

  public ActivityViewImage_MembersInjector(Provider<AnalyticsService> analyticsServiceProvider,
      Provider<AthleteLocationService> athleteLocationServiceProvider,
      Provider<TwitterService> twitterServiceProvider, Provider<RaceService> raceServiceProvider,
      Provider<PhotoService> photoServiceProvider,
      Provider<AthleteService> athleteServiceProvider,
      Provider<AssetsService> assetsServiceProvider,
      Provider<com.allefen.core_sportmaniacs.service.race.RaceService> smRaceServiceProvider,
      Provider<TwitterService> twitterServiceProvider2,
      Provider<FacebookService> facebookServiceProvider) {
    this.analyticsServiceProvider = analyticsServiceProvider;
    this.athleteLocationServiceProvider = athleteLocationServiceProvider;
    this.twitterServiceProvider = twitterServiceProvider;
    this.raceServiceProvider = raceServiceProvider;
    this.photoServiceProvider = photoServiceProvider;
    this.athleteServiceProvider = athleteServiceProvider;
    this.assetsServiceProvider = assetsServiceProvider;
    this.smRaceServiceProvider = smRaceServiceProvider;
    this.twitterServiceProvider2 = twitterServiceProvider2;
    this.facebookServiceProvider = facebookServiceProvider;
  }

  /**
   * Static factory that passes its ten providers to the constructor in the same order.
   */
  public static MembersInjector<ActivityViewImage> create(
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<AthleteLocationService> athleteLocationServiceProvider,
      Provider<TwitterService> twitterServiceProvider, Provider<RaceService> raceServiceProvider,
      Provider<PhotoService> photoServiceProvider,
      Provider<AthleteService> athleteServiceProvider,
      Provider<AssetsService> assetsServiceProvider,
      Provider<com.allefen.core_sportmaniacs.service.race.RaceService> smRaceServiceProvider,
      Provider<TwitterService> twitterServiceProvider2,
      Provider<FacebookService> facebookServiceProvider) {
    return new ActivityViewImage_MembersInjector(analyticsServiceProvider,
        athleteLocationServiceProvider, twitterServiceProvider, raceServiceProvider,
        photoServiceProvider, athleteServiceProvider, assetsServiceProvider, smRaceServiceProvider,
        twitterServiceProvider2, facebookServiceProvider);
  }

  @Override
  public void injectMembers(ActivityViewImage instance) {
    // Parent-class fields are filled first and this class's fields after them, so both levels are
    // set before injectMembers returns.
    LiveParentActivity_MembersInjector.injectAnalyticsService(instance,
        analyticsServiceProvider.get());
    LiveParentActivity_MembersInjector.injectAthleteLocationService(instance,
        athleteLocationServiceProvider.get());
    LiveParentActivity_MembersInjector.injectTwitterService(instance, twitterServiceProvider.get());
    LiveParentActivity_MembersInjector.injectRaceService(instance, raceServiceProvider.get());
    LiveParentActivity_MembersInjector.injectPhotoService(instance, photoServiceProvider.get());
    LiveParentActivity_MembersInjector.injectAthleteService(instance, athleteServiceProvider.get());
    LiveParentActivity_MembersInjector.injectAssetsService(instance, assetsServiceProvider.get());
    LiveParentActivity_MembersInjector.injectSmRaceService(instance, smRaceServiceProvider.get());
    injectTwitterService(instance, twitterServiceProvider2.get());
    injectFacebookService(instance, facebookServiceProvider.get());
  }

  /**
   * The static setters write straight to package-private fields, which is why twitterService and
   * facebookService are not private in ActivityViewImage.
   */
  public static void injectTwitterService(ActivityViewImage instance,
      TwitterService twitterService) {
    instance.twitterService = twitterService;
  }

  public static void injectFacebookService(ActivityViewImage instance,
      FacebookService facebookService) {
    instance.facebookService = facebookService;
  }
}
