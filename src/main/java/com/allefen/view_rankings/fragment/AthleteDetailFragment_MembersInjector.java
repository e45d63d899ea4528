/*
 * Dagger MembersInjector that puts four services into an AthleteDetailFragment: the athlete,
 * photo, analytics and race services. Each is taken from its Provider when injectMembers runs and
 * written straight into the fragment's field.
 */
package com.allefen.view_rankings.fragment;

import com.allefen.core_sportmaniacs.service.athlete.AthleteService;
import com.allefen.core_sportmaniacs.service.photo.PhotoService;
import com.allefen.core_sportmaniacs.service.race.RaceService;
import com.allefen.view_rankings.service.AnalyticsService;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Holds the Providers and not the services, so each injectMembers call fetches values at that
 * moment.
 */
public final class AthleteDetailFragment_MembersInjector implements MembersInjector<AthleteDetailFragment> {

    private final Provider<AthleteService> athleteServiceProvider;
    private final Provider<PhotoService> photoServiceProvider;
    private final Provider<AnalyticsService> analyticsServiceProvider;
    private final Provider<RaceService> raceServiceProvider;

    public AthleteDetailFragment_MembersInjector(Provider<AthleteService> athleteServiceProvider, Provider<PhotoService> photoServiceProvider, Provider<AnalyticsService> analyticsServiceProvider, Provider<RaceService> raceServiceProvider) {
        this.athleteServiceProvider = athleteServiceProvider;
        this.photoServiceProvider = photoServiceProvider;
        this.analyticsServiceProvider = analyticsServiceProvider;
        this.raceServiceProvider = raceServiceProvider;
    }

    /**
     * Factory that wraps the four Providers, in the same order as the constructor.
     */
    public static MembersInjector<AthleteDetailFragment> create(Provider<AthleteService> athleteServiceProvider, Provider<PhotoService> photoServiceProvider, Provider<AnalyticsService> analyticsServiceProvider, Provider<RaceService> raceServiceProvider) {
        return new AthleteDetailFragment_MembersInjector(athleteServiceProvider, photoServiceProvider, analyticsServiceProvider, raceServiceProvider);
    }

    @Override
    public void injectMembers(AthleteDetailFragment instance) {
        // Calls get() on each Provider in turn; whether that returns a shared or a new instance
        // depends on the Provider. An exception from one get() leaves the later fields unset.
        injectAthleteService(instance, athleteServiceProvider.get());
        injectPhotoService(instance, photoServiceProvider.get());
        injectAnalyticsService(instance, analyticsServiceProvider.get());
        injectRaceService(instance, raceServiceProvider.get());
    }

    /**
     * The static setters write the field directly, so they can inject a single service without a
     * full injector.
     */
    public static void injectAthleteService(AthleteDetailFragment instance, AthleteService athleteService) {
        instance.athleteService = athleteService;
    }

    public static void injectPhotoService(AthleteDetailFragment instance, PhotoService photoService) {
        instance.photoService = photoService;
    }

    public static void injectAnalyticsService(AthleteDetailFragment instance, AnalyticsService analyticsService) {
        instance.analyticsService = analyticsService;
    }

    public static void injectRaceService(AthleteDetailFragment instance, RaceService raceService) {
        instance.raceService = raceService;
    }

}
