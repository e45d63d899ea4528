/*
 * Dagger members injector that fills the five @Inject fields of ActivityFollowing. It holds one
 * Provider per field, and injectMembers asks each provider for a value and hands it to a matching
 * static setter that writes the field directly. Whether get returns a shared or a new object
 * depends on how the binding is scoped in the component. The fields must stay non-private and this
 * class must stay in the same package, or the direct assignments will not compile.
 */
package com.allefen.view_live.view;

import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.core_copernico.service.subscription.SubscriptionService;
import com.allefen.core_sportmaniacs.service.athlete.AthleteService;
import com.allefen.view_live.service.analytics.AnalyticsService;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ActivityFollowing_MembersInjector implements MembersInjector<ActivityFollowing> {
  // Here the imported AthleteService is the core_sportmaniacs one, the reverse of the activity's
  // imports; the core_copernico type is written out in full below.
  private final Provider<AthleteService> smAthleteServiceProvider;

  private final Provider<SubscriptionService> subscriptionServiceProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  private final Provider<CopernicoPrefs_> myPrefsProvider;

  // Fully qualified to tell it apart from the imported core_sportmaniacs AthleteService.
  private final Provider<com.allefen.core_copernico.service.athlete.AthleteService> athleteServiceProvider;

  public ActivityFollowing_MembersInjector(
      Provider<AthleteService> smAthleteServiceProvider,
      Provider<SubscriptionService> subscriptionServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<CopernicoPrefs_> myPrefsProvider,
      Provider<com.allefen.core_copernico.service.athlete.AthleteService> athleteServiceProvider) {
    this.smAthleteServiceProvider = smAthleteServiceProvider;
    this.subscriptionServiceProvider = subscriptionServiceProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
    this.myPrefsProvider = myPrefsProvider;
    this.athleteServiceProvider = athleteServiceProvider;
  }

  // Static factory that just calls the constructor, so the component can build the injector
  // without naming the constructor.
  public static MembersInjector<ActivityFollowing> create(
      Provider<AthleteService> smAthleteServiceProvider,
      Provider<SubscriptionService> subscriptionServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<CopernicoPrefs_> myPrefsProvider,
      Provider<com.allefen.core_copernico.service.athlete.AthleteService> athleteServiceProvider) {
    return new ActivityFollowing_MembersInjector(smAthleteServiceProvider, subscriptionServiceProvider, analyticsServiceProvider, myPrefsProvider, athleteServiceProvider);
  }

  // Calls get on each provider once per injection, in field order, so every injected activity
  // receives values fetched at that moment.
  @Override
  public void injectMembers(ActivityFollowing instance) {
    injectSmAthleteService(instance, smAthleteServiceProvider.get());
    injectSubscriptionService(instance, subscriptionServiceProvider.get());
    injectAnalyticsService(instance, analyticsServiceProvider.get());
    injectMyPrefs(instance, myPrefsProvider.get());
    injectAthleteService(instance, athleteServiceProvider.get());
  }

  // Each setter can be called alone to set one field, for example with a test double, without
  // going through the providers.
  public static void injectSmAthleteService(ActivityFollowing instance,
      AthleteService smAthleteService) {
    instance.smAthleteService = smAthleteService;
  }

  public static void injectSubscriptionService(ActivityFollowing instance,
      SubscriptionService subscriptionService) {
    instance.subscriptionService = subscriptionService;
  }

  public static void injectAnalyticsService(ActivityFollowing instance,
      AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }

  public static void injectMyPrefs(ActivityFollowing instance, CopernicoPrefs_ myPrefs) {
    instance.myPrefs = myPrefs;
  }

  public static void injectAthleteService(ActivityFollowing instance,
      com.allefen.core_copernico.service.athlete.AthleteService athleteService) {
    instance.athleteService = athleteService;
  }
}
