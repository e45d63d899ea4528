/*
 * Sets up the rankings module. A Builder collects an analytics service and two service factories,
 * and can also write a base URL and autologin settings into shared static Constants fields.
 * build() creates the instance, which publishes itself through a static weak reference, opens
 * preferences and builds the Dagger component from those inputs. The base URL is read while the
 * component is built, so urlSportmaniacs must be called before build(). Callers reach the instance
 * through getInstance(), and the launchMainView variants start the main screen for a result.
 */
package com.allefen.view_rankings;

import android.app.Application;
import android.content.Context;

import com.allefen.core_copernico.ioc.CCServiceFactory;
import com.allefen.core_copernico.model.notification.NotificationData;
import com.allefen.core_sportmaniacs.datastore.preferences.SportmaniacsPrefs_;
import com.allefen.core_sportmaniacs.ioc.CSServiceFactory;
import com.allefen.core_sportmaniacs.util.Constants;
import com.allefen.view_commons.model.AppAssets;
import com.allefen.view_rankings.ioc.components.AppComponent;
import com.allefen.view_rankings.ioc.components.DaggerAppComponent;
import com.allefen.view_rankings.ioc.components.SharedComponents;
import com.allefen.view_rankings.ioc.modules.ApiModule;
import com.allefen.view_rankings.ioc.modules.ServiceModule;
import com.allefen.view_rankings.service.AnalyticsService;
import com.allefen.view_rankings.service.AnalyticsServiceEmpty;
import com.allefen.view_rankings.view.MainActivity_;

import java.lang.ref.WeakReference;

public class ViewRankingsApp {

    /**
     * Weak reference, so getInstance() returns null before any build() and again once nothing else
     * holds the instance.
     */
    private static WeakReference<ViewRankingsApp> REFERENCE = new WeakReference<>(null);
    private Context context;
    private AppComponent appComponent;
    private SportmaniacsPrefs_ sportmaniacsPrefs;

    private ViewRankingsApp(Application application, AnalyticsService analyticsService,
                           CSServiceFactory coreSportmaniacsFactory, CCServiceFactory coreCopernicoFactory) {
        // Each construction replaces the published instance.
        REFERENCE = new WeakReference<>(this);
        // Stores the application-wide context rather than the passed Application object itself.
        context = application.getApplicationContext();
        sportmaniacsPrefs = new SportmaniacsPrefs_(application);
        initDependencyInjector(application, analyticsService, coreSportmaniacsFactory, coreCopernicoFactory);
    }
    public static ViewRankingsApp getInstance() {
        return REFERENCE.get();
    }
    private void initDependencyInjector(Application application, AnalyticsService analyticsService,
                                        CSServiceFactory coreSportmaniacsFactory,
                                        CCServiceFactory coreCopernicoFactory) {
        // The base URL string is read from Constants once, here. Assigning
        // Constants.BASEURL.BASE_SPORTMANIACS later does not change the value already handed to
        // ApiModule.
        this.appComponent = DaggerAppComponent.builder()
                .apiModule(new ApiModule(application, Constants.BASEURL.BASE_SPORTMANIACS))
                .serviceModule(new ServiceModule(analyticsService, coreSportmaniacsFactory, coreCopernicoFactory))
                .build();
    }
    public AppComponent getAppComponent() {
        return appComponent;
    }
    public Context getContext() {
        return context;
    }
    /**
     * Shortest form, which passes an empty eventId and null app assets and notification data.
     */
    public void launchMainView(Context context, String id_race, boolean hasGroup, int requestCode) {
        launchMainView(context, id_race, "", hasGroup, requestCode, null);
    }
    public void launchMainView(Context context, String id_race, String eventId, boolean hasGroup, int requestCode, AppAssets appAssets) {
        launchMainView(context, id_race, eventId, hasGroup, requestCode, appAssets, null);
    }
    public void launchMainView(Context context, String id_race, String eventId, boolean hasGroup, int requestCode, AppAssets appAssets, NotificationData notificationData) {
        // Puts every argument into the main activity's intent, starts it for a result under
        // requestCode, and applies fade-in and fade-out animations.
        MainActivity_.intent(context)
                .id_race(id_race)
                .eventId(eventId)
                .hasGroup(hasGroup)
                .notificationData(notificationData)
                .appAssets(appAssets)
                .startForResult(requestCode)
                .withAnimation(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Returns a new SharedComponents on each call, with its fields filled by the component's
     * inject method. Needs appComponent, which the constructor sets.
     */
    public SharedComponents getSharedComponents() {
        SharedComponents sharedComponents = new SharedComponents();
        appComponent.inject(sharedComponents);
        return sharedComponents;
    }

    /**
     * analyticsService defaults to AnalyticsServiceEmpty in build(), while the two factories stay
     * null if never set.
     */
    public static class Builder {
        private Application application;
        private AnalyticsService analyticsService;
        private CSServiceFactory factory;
        private CCServiceFactory coreCopFactory;
        public Builder(Application application) {
            this.application = application;
        }
        public ViewRankingsApp build() {
            if (analyticsService == null) {
                analyticsService = new AnalyticsServiceEmpty();
            }
            return new ViewRankingsApp(application, analyticsService, factory, coreCopFactory);
        }
        public Builder analyticsService(AnalyticsService analyticsService) {
            this.analyticsService = analyticsService;
            return this;
        }
        public Builder coreSportmaniacsFactory(CSServiceFactory factory) {
            this.factory = factory;
            return this;
        }

        public Builder coreCopernicoFactory(CCServiceFactory factory) {
            this.coreCopFactory = factory;
            return this;
        }

        /**
         * Writes a process-wide static field rather than builder state. It only affects the
         * component if called before build().
         */
        public Builder urlSportmaniacs(String baseSportmaniacs) {
            Constants.BASEURL.BASE_SPORTMANIACS = baseSportmaniacs;
            return this;
        }
        /**
         * Sets the shared static user fields and returns the same builder for chaining.
         */
        public Builder enableAutologin(String userName, String userPassword) {
            Constants.USER.autoLogin = true;
            Constants.USER.userLogin = userName;
            Constants.USER.userPassword = userPassword;
            return this;
        }
        /**
         * Clears only the flag and leaves the stored user name and password in Constants.USER.
         */
        public Builder disableAutologin() {
            Constants.USER.autoLogin = false;
            return this;
        }
    }
}
