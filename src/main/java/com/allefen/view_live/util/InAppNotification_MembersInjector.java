package com.allefen.view_live.util;

import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.photo.PhotoService;
import com.allefen.core_copernico.service.race.RaceService;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger members injector for InAppNotification. It holds one provider per service, and
 * injectMembers pulls a value from each provider and writes it straight into the matching
 * package-visible field, in the order race, athlete, photo. The static inject methods let a caller
 * set a single field without using providers.
 */
public final class InAppNotification_MembersInjector implements MembersInjector<InAppNotification> {
    /**
     * Whether get returns a shared or a fresh service depends on how the component scopes it.
     */
    private final Provider<RaceService> raceServiceProvider;
    private final Provider<AthleteService> athleteServiceProvider;
    private final Provider<PhotoService> photoServiceProvider;

    public InAppNotification_MembersInjector(Provider<RaceService> raceServiceProvider,
                                             Provider<AthleteService> athleteServiceProvider,
                                             Provider<PhotoService> photoServiceProvider) {

        this.raceServiceProvider = raceServiceProvider;
        this.athleteServiceProvider = athleteServiceProvider;
        this.photoServiceProvider = photoServiceProvider;
    }

    /**
     * Static factory equivalent to the constructor; the component uses it to build the injector.
     */
    public static MembersInjector<InAppNotification> create(Provider<RaceService> raceServiceProvider,
                                                            Provider<AthleteService> athleteServiceProvider,
                                                            Provider<PhotoService> photoServiceProvider) {

        return new InAppNotification_MembersInjector(raceServiceProvider, athleteServiceProvider, photoServiceProvider);
    }

    @Override
    public void injectMembers(InAppNotification instance) {
        // Calls get on each provider every time injectMembers runs, so each injection asks for the
        // current binding again.
        injectRaceService(instance, raceServiceProvider.get());
        injectAthleteService(instance, athleteServiceProvider.get());
        injectPhotoService(instance, photoServiceProvider.get());
    }

    /**
     * Writes the field directly, which only works while the fields stay non-private and this class
     * stays in the same package.
     */
    public static void injectRaceService(InAppNotification instance, RaceService raceService) {
        instance.raceService = raceService;
    }

    public static void injectAthleteService(InAppNotification instance, AthleteService athleteService) {
        instance.athleteService = athleteService;
    }

    public static void injectPhotoService(InAppNotification instance, PhotoService photoService) {
        instance.photoService = photoService;
    }
}
