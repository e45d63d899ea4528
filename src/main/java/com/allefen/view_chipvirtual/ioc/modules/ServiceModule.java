package com.allefen.view_chipvirtual.ioc.modules;

import android.content.Context;

import com.allefen.core_chipvirtual.ioc.CCVServiceFactory;
import com.allefen.core_chipvirtual.service.CCVAthleteService;
import com.allefen.core_chipvirtual.service.CCVRoverService;
import com.allefen.view_chipvirtual.service.PreferencesService;
import com.allefen.view_chipvirtual.service.PreferencesServiceImpl;

import dagger.Module;
import dagger.Provides;

/**
 * Services of the chip scanner screen: the athlete and rover services come from the core factory
 * that App built, the preferences are the module's own.
 */
@Module
public class ServiceModule {

    private final Context context;
    private final CCVServiceFactory ccvServiceFactory;

    /**
     * This module has constructor arguments, so whoever builds the component must pass an instance
     * in; Dagger cannot create it.
     */
    public ServiceModule(Context context, CCVServiceFactory ccvServiceFactory) {
        this.context = context;
        this.ccvServiceFactory = ccvServiceFactory;
    }

    @Provides
    public CCVAthleteService provideCCVAthleteService() {
        // These providers have no scope, so each injection calls the factory again.
        return ccvServiceFactory.provideCCVAthleteService();
    }

    @Provides
    public PreferencesService providePreferencesService() {
        // Each injection gets a new PreferencesServiceImpl on the given context.
        return new PreferencesServiceImpl(context);
    }

    @Provides
    public CCVRoverService provideCCVRoverService() {
        return ccvServiceFactory.provideCCVRoverService();
    }
}
