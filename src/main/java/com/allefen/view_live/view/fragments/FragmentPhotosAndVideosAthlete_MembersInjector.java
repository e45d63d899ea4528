/*
 * Dagger member injector for FragmentPhotosAndVideosAthlete. Each injectMembers call pulls one
 * PhotoService and one AthleteService from their providers and assigns the fragment's fields,
 * photo service first.
 */
package com.allefen.view_live.view.fragments;

import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.photo.PhotoService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FragmentPhotosAndVideosAthlete_MembersInjector implements MembersInjector<FragmentPhotosAndVideosAthlete> {
    private final Provider<PhotoService> photoServiceProvider;
    private final Provider<AthleteService> athleteServiceProvider;

    /**
     * Holds providers rather than instances, so each injection asks the providers afresh.
     */
    public FragmentPhotosAndVideosAthlete_MembersInjector(Provider<PhotoService> photoServiceProvider, Provider<AthleteService> athleteServiceProvider) {
        this.photoServiceProvider = photoServiceProvider;
        this.athleteServiceProvider = athleteServiceProvider;
    }

    public static MembersInjector<FragmentPhotosAndVideosAthlete> create(Provider<PhotoService> photoServiceProvider, Provider<AthleteService> athleteServiceProvider) {
        return new FragmentPhotosAndVideosAthlete_MembersInjector(photoServiceProvider, athleteServiceProvider);
    }

    @Override
    public void injectMembers(FragmentPhotosAndVideosAthlete instance) {
        injectPhotoService(instance, photoServiceProvider.get());
        injectAthleteService(instance, athleteServiceProvider.get());
    }

    /**
     * The static setters let either field be assigned on its own without running the whole
     * injection.
     */
    public static void injectPhotoService(FragmentPhotosAndVideosAthlete instance, PhotoService photoService) {
        instance.photoService = photoService;
    }

    public static void injectAthleteService(FragmentPhotosAndVideosAthlete instance, AthleteService athleteService) {
        instance.athleteService = athleteService;
    }
}
