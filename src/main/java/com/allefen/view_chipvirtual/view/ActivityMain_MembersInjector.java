/*
 * Fills ActivityMain's two injected service fields from providers; the activity's init runs this
 * through its inject call. injectMembers asks each provider once per call, athlete service first,
 * and writes the protected fields directly, which works because this class sits in the activity's
 * package.
 */
package com.allefen.view_chipvirtual.view;

import com.allefen.core_chipvirtual.service.CCVAthleteService;
import com.allefen.view_chipvirtual.service.PreferencesService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActivityMain_MembersInjector implements MembersInjector<ActivityMain> {
  private final Provider<CCVAthleteService> athleteServiceProvider;

  private final Provider<PreferencesService> preferencesServiceProvider;

  public ActivityMain_MembersInjector(Provider<CCVAthleteService> athleteServiceProvider,
      Provider<PreferencesService> preferencesServiceProvider) {
    this.athleteServiceProvider = athleteServiceProvider;
    this.preferencesServiceProvider = preferencesServiceProvider;
  }

  public static MembersInjector<ActivityMain> create(
      Provider<CCVAthleteService> athleteServiceProvider,
      Provider<PreferencesService> preferencesServiceProvider) {
    return new ActivityMain_MembersInjector(athleteServiceProvider, preferencesServiceProvider);
  }

  @Override
  public void injectMembers(ActivityMain instance) {
    injectAthleteService(instance, athleteServiceProvider.get());
    injectPreferencesService(instance, preferencesServiceProvider.get());
  }

  /**
   * The static inject methods set one field each without going through a provider, so a caller
   * that already holds instances can fill the activity directly.
   */
  public static void injectAthleteService(
      ActivityMain instance, CCVAthleteService athleteService) {
    instance.athleteService = athleteService;
  }

  public static void injectPreferencesService(
      ActivityMain instance, PreferencesService preferencesService) {
    instance.preferencesService = preferencesService;
  }
}
