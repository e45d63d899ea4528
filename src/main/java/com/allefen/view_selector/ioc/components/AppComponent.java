/*
 * Holds the service factories and services built for the app and hands them out through inject.
 * inject checks each Injectable interface the object implements and calls the matching setter. The
 * Copernico race and photo services and the Sportmaniacs and proxy race services are taken from
 * their factories at each call. Analytics, notification and base-URL handlers are the instances
 * given to the constructor. The update methods forward configuration changes to the base-URL
 * handler or the update listener, and do nothing when that target is null.
 */
package com.allefen.view_selector.ioc.components;

import com.allefen.core_copernico.ioc.CCServiceFactory;
import com.allefen.core_copernico.service.photo.PhotoService;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_proxy.ioc.CPServiceFactory;
import com.allefen.core_sportmaniacs.ioc.CSServiceFactory;
import com.allefen.core_virtual.ioc.CVServiceFactory;
import com.allefen.view_commons.ioc.components.InjectableAssetsService;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_selector.ViewSelectorApp;
import com.allefen.view_selector.ioc.scope.BaseUrlUpgradeable;
import com.allefen.view_selector.service.NotificationService;
import com.allefen.view_selector.service.analytics.AnalyticsService;

public class AppComponent {

    private final CCServiceFactory coreCopernicoFactory;
    private final CSServiceFactory coreSportmaniacsFactory;
    private final CVServiceFactory virtualServiceModule;
    private final CPServiceFactory coreProxyFactory;
    /**
     * Not final because setAnalyticsService can replace it; objects injected earlier keep the
     * instance they already received.
     */
    private       AnalyticsService analyticsService;
    private final BaseUrlUpgradeable baseUrlUpgradeable;
    private final NotificationService notificationService;

    private final ViewSelectorApp.OnUpdateListener onUpdateListener;

    public AppComponent(CCServiceFactory coreCopernicoFactory, CSServiceFactory coreSportmaniacsFactory, CPServiceFactory coreProxyFactory,
                        AnalyticsService analyticsService, ViewSelectorApp.OnUpdateListener onUpdateListener, BaseUrlUpgradeable baseUrlUpgradeable,
                        NotificationService notificationService, CVServiceFactory virtualServiceModule) {
        this.coreCopernicoFactory = coreCopernicoFactory;
        this.coreSportmaniacsFactory = coreSportmaniacsFactory;
        this.virtualServiceModule = virtualServiceModule;
        this.analyticsService = analyticsService;
        this.coreProxyFactory = coreProxyFactory;
        this.baseUrlUpgradeable = baseUrlUpgradeable;
        this.notificationService = notificationService;

        this.onUpdateListener = onUpdateListener;
    }

    /**
     * Delegates to the factory on every call, so whether callers share one instance depends on the
     * factory.
     */
    public RaceService getCopernicoRaceService() {
        return coreCopernicoFactory.provideRaceService();
    }

    public com.allefen.core_sportmaniacs.service.race.RaceService getSportManiacsRaceService() {
        return coreSportmaniacsFactory.provideRaceService();
    }

    public AnalyticsService getAnalyticsService() {
        return analyticsService;
    }

    public void setAnalyticsService(AnalyticsService analyticsService) {
        this.analyticsService = analyticsService;
    }

    public PhotoService getPhotoService() {
        return coreCopernicoFactory.providePhotoService();
    }

    public BaseUrlUpgradeable getBaseUrlUpgradeable() {
        return baseUrlUpgradeable;
    }

    public NotificationService getNotificationService() {
        return notificationService;
    }

    /**
     * Each interface is checked on its own, so an object implementing several gets every matching
     * service. An object implementing none is left unchanged, and any Object is accepted.
     */
    public void inject(Object activity) {
        if (activity instanceof InjectableCopernicoRaceService) {
            ((InjectableCopernicoRaceService) activity).setCopernicoRaceService(getCopernicoRaceService());
        }
        if (activity instanceof InjectableSportmaniacsRaceService) {
            ((InjectableSportmaniacsRaceService) activity).setSportmaniacsRaceService(getSportManiacsRaceService());
        }
        if (activity instanceof InjectableAnalyticsService) {
            ((InjectableAnalyticsService) activity).setAnalyticsService(getAnalyticsService());
        }
        if (activity instanceof InjectablePhotoService) {
            ((InjectablePhotoService) activity).setPhotoService(getPhotoService());
        }
        // getAssetsService below returns null, so implementers of InjectableAssetsService receive
        // null.
        if (activity instanceof InjectableAssetsService) {
            ((InjectableAssetsService) activity).setAssetsService(getAssetsService());
        }
        if (activity instanceof InjectableNotificationService) {
            ((InjectableNotificationService) activity).setNotificationService(getNotificationService());
        }
        // The proxy race service has no getter of its own and is taken straight from the proxy
        // factory.
        if (activity instanceof InjectableCVRaceService) {
            ((InjectableCVRaceService) activity).setCVRaceService(coreProxyFactory.provideRaceService());
        }
    }

    public void updateBaseUrl(String copernico_api, String copernico_socket, String sportmaniacs_api, String privacy_url) {
        // The null check lets the component be built without a base-URL handler, making this call
        // do nothing.
        if (baseUrlUpgradeable != null) {
            baseUrlUpgradeable.updateBaseUrl(copernico_api, copernico_socket, sportmaniacs_api, privacy_url);
        }
    }

    /**
     * Forwards the credentials to the update listener, or does nothing when no listener was given.
     */
    public void updateAppUser(String user, String password) {
        if (onUpdateListener != null) {
            onUpdateListener.onUpdateAppUser(user, password);
        }
    }

    /**
     * Like updateAppUser, this only reaches the listener when one was passed to the constructor.
     */
    public void updateRaceGroup(String race_group) {
        if (onUpdateListener != null) {
            onUpdateListener.onRaceGroupUpdate(race_group);
        }
    }

    private AssetsService getAssetsService() {
        return null;
    }
}
