package com.allefen.view_selector;

import android.content.Context;
import android.provider.Settings;

import com.allefen.core_commons.base.dao.api.EmptyDefaultCallback;
import com.allefen.core_copernico.ioc.CCServiceFactory;
import com.allefen.core_proxy.ioc.CPServiceFactory;
import com.allefen.core_sportmaniacs.ioc.CSServiceFactory;
import com.allefen.core_virtual.ioc.CVServiceFactory;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_selector.ioc.components.AppComponent;
import com.allefen.view_selector.ioc.scope.BaseUrlUpgradeable;
import com.allefen.view_selector.service.NotificationService;
import com.allefen.view_selector.service.analytics.AnalyticsService;
import com.allefen.view_selector.service.analytics.AnalyticsServiceEmpty;
import com.allefen.view_selector.view.ActivityRaceSelector_;

import java.lang.ref.WeakReference;

/**
 * The type <tt>ViewSelectorApp</tt> is a singleton that holds the application component of the
 * race selector module and launches its screens.
 *
 */
public class ViewSelectorApp {

    /**
     * The appComponent attribute represents the application component manager.
     */
    private AppComponent appComponent;

    /**
     * The viewCommonsApp attribute represents the view commons application.
     */
    private ViewCommonsApp viewCommonsApp;

    /**
     * Weak reference to the last created instance.
     */
    private static WeakReference<ViewSelectorApp> REFERENCE = new WeakReference<>(null);

    /**
     * Constructor.
     * @param updateListener The listener to be notified with changes in app data.
     * @param baseUrlUpgradeable The base url to load via.
     * @param ccServiceFactory The copernico factory.
     * @param csServiceFactory The sportmaniacs factory.
     * @param cpServiceFactory The proxy factory.
     * @param analyticsService The analytics service to track events.
     * @param notificationService The notification service.
     * @param cvServiceFactory The virtual factory.
     */
    private ViewSelectorApp(OnUpdateListener updateListener,
                            BaseUrlUpgradeable baseUrlUpgradeable,
                            CCServiceFactory ccServiceFactory,
                            CSServiceFactory csServiceFactory,
                            CPServiceFactory cpServiceFactory,
                            AnalyticsService analyticsService,
                            NotificationService notificationService,
                            CVServiceFactory cvServiceFactory) {
        // Each new instance replaces the static reference, so getInstance returns the most
        // recently built one. The reference is weak, so the caller must keep its own strong
        // reference or getInstance may return null.
        REFERENCE = new WeakReference<>(this);
        appComponent = new AppComponent(
                ccServiceFactory,
                csServiceFactory,
                cpServiceFactory,
                analyticsService,
                updateListener,
                baseUrlUpgradeable,
                notificationService,
                cvServiceFactory);
    }

    /**
     * The method 'getInstance' retrieves the current instance of this class.
     * @return A {@link ViewSelectorApp} as the instance.
     */
    public static ViewSelectorApp getInstance(){
        // May return null when nothing has been built yet or the last instance has been collected.
        return REFERENCE.get();
    }

    /**
     * The method 'getAppComponent' retrieves the current application component of this class.
     * @return A {@link AppComponent} as the application component.
     */
    public AppComponent getAppComponent() {
        return appComponent;
    }

    /**
     * The method 'launchRaceSelector' launches the race selector module.
     * @param context The context to refer to.
     * @param requestCode The request code to refer to.
     */
    public void launchRaceSelector(Context context, int requestCode) {
        // Starts the selector for a result; the context is expected to be an activity for
        // startForResult to deliver it.
        ActivityRaceSelector_.intent(context).startForResult(requestCode);
    }

    /**
     * The method 'launchRaceSelector' launches the race selector module.
     * @param context The context to refer to.
     * @param lastRaceLoaded The last race loaded.
     * @param requestCode The request code to refer to.
     */
    public void launchRaceSelector(Context context, String lastRaceLoaded, int requestCode) {
        // Before launching, the device is registered for push with the fixed slug "_" rather than
        // a specific race.
        sendRegistrationToServer(context, "_");
        ActivityRaceSelector_.intent(context).lastRaceLoaded(lastRaceLoaded).startForResult(requestCode);
    }

    /**
     * The method 'sendRegistrationToServer' sends the device data to the servers.
     * @param context The context to refer to.
     * @param race_slug The slug of the race.
     */
    private void sendRegistrationToServer(Context context, String race_slug){

        // Gathers the analytics token, the device ANDROID_ID, the package name and the localised
        // display language for the push registration.
        final String token = appComponent.getAnalyticsService().getToken();
        final String android_id = Settings.Secure.getString(context.getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        final String display_language = context.getResources().getString(R.string.display_language);

        // The result is ignored through an empty callback, so a failed registration does not block
        // launching the selector.
        appComponent.getCopernicoRaceService().postPush(race_slug, token, android_id, context.getPackageName(),
                display_language, new EmptyDefaultCallback<>());
    }

    /**
     * The class Builder represents the builder for the whole service factory.
     */
    public static class Builder {

        /**
         * The onUpdateListener attribute represents the listener of app data updates.
         */
        private final OnUpdateListener onUpdateListener;

        /**
         * The baseUrlUpgradeable attribute represents the base url provider.
         */
        private final BaseUrlUpgradeable baseUrlUpgradeable;

        /**
         * The ccServiceFactory attribute represents the of the copernico factory.
         */
        private CCServiceFactory ccServiceFactory;

        /**
         * The csServiceFactory attribute represents the of the sportmaniacs factory.
         */
        private CSServiceFactory csServiceFactory;

        /**
         * The cpServiceFactory attribute represents the of the proxy factory.
         */
        private CPServiceFactory cpServiceFactory;

        /**
         * The cvServiceFactory attribute represents the of the virtual factory.
         */
        private CVServiceFactory cvServiceFactory;

        /**
         * The analyticsService attribute represents the application's analytics service.
         */
        private AnalyticsService analyticsService;

        /**
         * The notificationService attribute represents the application's notification service.
         */
        private NotificationService notificationService;

        /**
         * Constructor.
         * @param onUpdateAppUserListener The interface OnUpdateListener listens on updating the user information.
         * @param baseUrlUpgradeable The base url to load via.
         */
        public Builder(OnUpdateListener onUpdateAppUserListener,
                       BaseUrlUpgradeable baseUrlUpgradeable) {
            // The update listener and base URL are mandatory and final; every other dependency is
            // optional and set through the chained methods.
            this.baseUrlUpgradeable = baseUrlUpgradeable;
            this.onUpdateListener = onUpdateAppUserListener;
        }

        /**
         * The method 'build' lets the builder create its instance.
         * @return A <tt>ViewSelectorApp</tt> object.
         */
        public ViewSelectorApp build() {
            // Missing analytics and notification services are replaced by defaults, so
            // AppComponent never receives null for those two. The core factories are passed as
            // they are and may be null.
            if (analyticsService == null) {
                analyticsService = new AnalyticsServiceEmpty();
            }

            if(notificationService == null){
                notificationService = new NotificationService();
            }
            return new ViewSelectorApp(
                    onUpdateListener,
                    baseUrlUpgradeable,
                    ccServiceFactory,
                    csServiceFactory,
                    cpServiceFactory,
                    analyticsService,
                    notificationService,
                    cvServiceFactory);
        }

        /**
         * The method 'coreCopernicoModule' lets the builder know the copernico core module.
         * @param ccServiceFactory The instance of the copernico factory.
         * @return The builder.
         */
        public Builder coreCopernicoModule(CCServiceFactory ccServiceFactory) {
            this.ccServiceFactory = ccServiceFactory;
            return this;
        }

        /**
         * The method 'coreSportmaniacsModule' lets the builder know the sportmaniacs core module.
         * @param csServiceFactory The instance of the sportmaniacs factory.
         * @return The builder.
         */
        public Builder coreSportmaniacsModule(CSServiceFactory csServiceFactory) {
            this.csServiceFactory = csServiceFactory;
            return this;
        }

        /**
         * The method 'coreProxyModule' lets the builder know the proxy core module.
         * @param cpServiceFactory The instance of the proxy factory.
         * @return The builder.
         */
        public Builder coreProxyModule(CPServiceFactory cpServiceFactory) {
            this.cpServiceFactory = cpServiceFactory;
            return this;
        }

        /**
         * The method 'notificationService' lets the builder know the notification service.
         * @param notificationService The available <tt>notificationService</tt>
         * @return The builder.
         */
        public Builder notificationService(NotificationService notificationService) {
            this.notificationService = notificationService;
            return this;
        }

        /**
         * The method 'analyticsService' lets the builder know the analytics service.
         * @param analyticsService The available <tt>AnalyticsService</tt>
         * @return The builder.
         */
        public Builder analyticsService(AnalyticsService analyticsService) {
            this.analyticsService = analyticsService;
            return this;
        }

        /**
         * Sets the virtual core factory; like the other factories it stays null when not set.
         */
        public Builder virtualServiceModule(CVServiceFactory cvServiceFactory){
            this.cvServiceFactory = cvServiceFactory;
            return this;
        }
    }

    /**
     * The interface OnUpdateListener listens on updating app user information.
     */
    public interface OnUpdateListener {
        /**
         * The method onUpdateAppUser is called when the user information changes.
         * @param userId The active user identifier.
         * @param token The active user token.
         */
        void onUpdateAppUser(String userId, String token);

        /**
         * The method onRaceGroupUpdate is called to notify the race group has changed.
         * @param newRaceGroup The active race group identifier.
         */
        void onRaceGroupUpdate(String newRaceGroup);
    }
}
