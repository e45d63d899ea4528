/*
 * Sets up the live results module for an Application. Builder collects the analytics service, the
 * two core factories and two static settings, then build creates the instance. The constructor
 * records the instance in a static weak reference and takes the Copernico preferences from the
 * core_copernico factory. It then assembles the Dagger component from four modules and fills
 * SharedComponents from that component. copernicoUrl writes the base URL constant that ApiModule
 * reads in the constructor, so it must be called before build. launchRace stores the app's assets
 * in a global and starts the map activity for a result.
 */
package com.allefen.view_live;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.core_copernico.ioc.CCServiceFactory;
import com.allefen.core_copernico.model.notification.NotificationData;
import com.allefen.core_sportmaniacs.ioc.CSServiceFactory;
import com.allefen.view_commons.model.AppAssets;
import com.allefen.view_live.ioc.components.AppComponent;
import com.allefen.view_live.ioc.components.DaggerAppComponent;
import com.allefen.view_live.ioc.components.SharedComponents;
import com.allefen.view_live.ioc.modules.ApiModule;
import com.allefen.view_live.ioc.modules.RepositoryModule;
import com.allefen.view_live.ioc.modules.ServiceModule;
import com.allefen.view_live.ioc.modules.UserModule;
import com.allefen.view_live.service.analytics.AnalyticsService;
import com.allefen.view_live.service.analytics.AnalyticsServiceEmpty;
import com.allefen.view_live.util.Constants;
import com.allefen.view_live.util.GlobalVariables;
import com.allefen.view_live.view.ActivityMap_;

import java.lang.ref.WeakReference;

/**
 * Entry point of the live results module, built through Builder; the last constructed instance is
 * reachable from getInstance.
 */
public class ViewLiveApp {

    /**
     * Weak, so this holder alone does not keep the instance alive; getInstance returns null before
     * the first build and after the instance has been garbage collected.
     */
    private static WeakReference<ViewLiveApp> REFERENCE = new WeakReference<>(null);

    /**
     * The Copernico preferences (subscription, filters, Twitter session), shared with the core
     * factory.
     */
    public CopernicoPrefs_ copernicoPrefs;

    private final Context appContext;
    private final AppComponent appComponent;
    private final SharedComponents sharedComponents;

    private ViewLiveApp(Application application, AnalyticsService analyticsService,
                        CCServiceFactory ccServiceFactory, CSServiceFactory csServiceFactory) {
        // Replaced on every construction, so getInstance follows the most recently built instance.
        REFERENCE = new WeakReference<>(this);
        appContext = application.getApplicationContext();
        // Requires coreCopernicoFactory to have been set on the Builder, since its preferences are
        // read straight away.
        copernicoPrefs = ccServiceFactory.provideCopernicoPrefs();
        // Constants.BASEURL.BASE is read here, at build time; a copernicoUrl call made after build
        // does not reach ApiModule.
        appComponent = DaggerAppComponent.builder()
                .apiModule(new ApiModule(application, Constants.BASEURL.BASE))
                .repositoryModule(new RepositoryModule(ccServiceFactory))
                .serviceModule(new ServiceModule(application, analyticsService, ccServiceFactory, csServiceFactory))
                .userModule(new UserModule())
                .build();
        // Injected as soon as the component exists, so the shared services are filled before the
        // constructor returns.
        sharedComponents = new SharedComponents(appComponent);
    }

    public static ViewLiveApp getInstance() {
        return REFERENCE.get();
    }

    public AppComponent getAppComponent() {
        return appComponent;
    }

    public Context getAppContext() {
        return appContext;
    }

    public SharedComponents getSharedComponents() {
        return sharedComponents;
    }

    /**
     * Opens the live hub of the race for a result; it answers with "activitymap:raceSlug".
     */
    public void launchRace(Activity activity, String raceSlug, int requestCode, AppAssets appAssets) {
        // Passes a null notification to the five-argument overload.
        launchRace(activity, raceSlug, requestCode, appAssets, null);
    }

    /**
     * As launchRace, and the hub then opens what the notification points at.
     */
    public void launchRace(Activity activity, String raceSlug, int requestCode, AppAssets appAssets,
                           NotificationData notificationData) {
        // The assets go through a static global rather than the intent, and they are set before
        // the activity is started.
        GlobalVariables.appAssets = appAssets;
        // raceSlug and notificationData are put in the intent, and the result comes back to the
        // calling activity under requestCode.
        ActivityMap_.intent(activity)
                .raceSlug(raceSlug)
                .notificationData(notificationData)
                .startForResult(requestCode);
    }

    /**
     * Collects the dependencies for ViewLiveApp. The Application is required at construction and
     * the rest are set through setters, each of which returns this for chaining.
     */
    public static class Builder {
        private final Application application;
        private AnalyticsService analyticsService;
        private CCServiceFactory ccServiceFactory;
        private CSServiceFactory csServiceFactory;

        public Builder(Application application) {
            this.application = application;
        }

        /**
         * A missing analytics service falls back to AnalyticsServiceEmpty.
         */
        public ViewLiveApp build() {
            if (analyticsService == null) {
                analyticsService = new AnalyticsServiceEmpty();
            }
            // The two core factories are passed on as set, even when they were never given.
            return new ViewLiveApp(application, analyticsService, ccServiceFactory, csServiceFactory);
        }

        public Builder analyticsService(AnalyticsService analyticsService) {
            this.analyticsService = analyticsService;
            return this;
        }

        public Builder coreCopernicoFactory(CCServiceFactory factory) {
            this.ccServiceFactory = factory;
            return this;
        }

        public Builder coreSportmaniacsFactory(CSServiceFactory factory) {
            this.csServiceFactory = factory;
            return this;
        }

        /**
         * The Copernico API the video links are built on (a trailing slash is dropped); set before
         * build.
         */
        public Builder copernicoUrl(String baseUrl) {
            // Removes one trailing slash: "base/" becomes "base", and "base//" keeps one slash.
            Constants.BASEURL.BASE = baseUrl.endsWith("/") ? baseUrl.substring(0, baseUrl.length() - 1) : baseUrl;
            return this;
        }

        /**
         * The app's race group; empty for a one-race app.
         */
        public Builder racesGroup(String racesGroup) {
            // Null is stored as the empty string, so the constant is never null after this call.
            Constants.RACE.RACES_GROUP = racesGroup == null ? "" : racesGroup;
            return this;
        }
    }
}
