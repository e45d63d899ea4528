/*
 * A Dagger members injector that sets the two service fields of ActivityInformation from their
 * providers. Each injectMembers call takes one instance from each provider and assigns it. The
 * static inject methods let a component assign a single field directly, and they can do so because
 * the fields are protected and this class is in the same package.
 */
package com.allefen.view_virtual.view;

import com.allefen.core_virtual.service.inscription.CVInscriptionService;
import com.allefen.view_virtual.service.VVAnalyticsService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActivityInformation_MembersInjector implements MembersInjector<ActivityInformation> {
    /**
     * Providers are kept instead of instances, so each injectMembers call asks them again; whether
     * that gives a new object depends on the provider's scope.
     */
    private final Provider<CVInscriptionService> inscriptionServiceProvider;
    private final Provider<VVAnalyticsService> analyticsServiceProvider;

    public ActivityInformation_MembersInjector(Provider<CVInscriptionService> inscriptionServiceProvider, Provider<VVAnalyticsService> analyticsServiceProvider) {
        this.inscriptionServiceProvider = inscriptionServiceProvider;
        this.analyticsServiceProvider = analyticsServiceProvider;
    }

    public static MembersInjector<ActivityInformation> create(Provider<CVInscriptionService> inscriptionServiceProvider, Provider<VVAnalyticsService> analyticsServiceProvider) {
        return new ActivityInformation_MembersInjector(inscriptionServiceProvider, analyticsServiceProvider);
    }

    @Override
    public void injectMembers(ActivityInformation instance) {
        injectInscriptionService(instance, inscriptionServiceProvider.get());
        injectAnalyticsService(instance, analyticsServiceProvider.get());
    }

    public static void injectInscriptionService(ActivityInformation instance, CVInscriptionService inscriptionService) {
        instance.inscriptionService = inscriptionService;
    }

    public static void injectAnalyticsService(ActivityInformation instance, VVAnalyticsService analyticsService) {
        instance.analyticsService = analyticsService;
    }
}
