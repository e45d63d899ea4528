/*
 * Dagger member injector for the passive photo fragment. On each injectMembers call it takes a
 * PhotoService from its provider and writes it straight into the fragment's photoService field.
 */
package com.allefen.view_live.view.fragments;

import com.allefen.core_copernico.service.photo.PhotoService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FragmentPhotosAndVideosAthletePassive_MembersInjector implements MembersInjector<FragmentPhotosAndVideosAthletePassive> {
    private final Provider<PhotoService> photoServiceProvider;

    public FragmentPhotosAndVideosAthletePassive_MembersInjector(Provider<PhotoService> photoServiceProvider) {
        this.photoServiceProvider = photoServiceProvider;
    }

    public static MembersInjector<FragmentPhotosAndVideosAthletePassive> create(Provider<PhotoService> photoServiceProvider) {
        return new FragmentPhotosAndVideosAthletePassive_MembersInjector(photoServiceProvider);
    }

    @Override
    public void injectMembers(FragmentPhotosAndVideosAthletePassive instance) {
        // The provider is queried on every injection, so whether instances are shared depends on
        // the provider's scope.
        injectPhotoService(instance, this.photoServiceProvider.get());
    }

    /**
     * Static so the field can be set on its own, outside injectMembers.
     */
    public static void injectPhotoService(FragmentPhotosAndVideosAthletePassive instance, PhotoService photoService) {
        instance.photoService = photoService;
    }
}
