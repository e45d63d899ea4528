/*
 * Holds the shared AppComponent for the view layer and opens the feedback screen. The Builder
 * collects the core service factories, the analytics service and two base URLs, and fills in
 * defaults. Its build call creates the instance, which registers itself as the one getInstance
 * returns. The instance is held only weakly, so the code that built it must keep a strong
 * reference for getInstance to keep returning it.
 */
package com.allefen.view_commons;

import android.app.Activity;
import android.app.Application;

import com.allefen.core_commons.base.utils.OkHttpUtil;
import com.allefen.core_copernico.ioc.CCServiceFactory;
import com.allefen.core_proxy.ioc.CPServiceFactory;
import com.allefen.core_sportmaniacs.ioc.CSServiceFactory;
import com.allefen.view_commons.ioc.components.AppComponent;
import com.allefen.view_commons.service.AnalyticsService;
import com.allefen.view_commons.service.AnalyticsServiceEmpty;
import com.allefen.view_commons.view.ActivityFeedback_;

import java.lang.ref.WeakReference;

public class ViewCommonsApp {
    /**
     * Starts empty, so getInstance returns null until build has run; each later build replaces it
     * with the newest instance.
     */
    private static WeakReference<ViewCommonsApp> REFERENCE = new WeakReference<>(null);


    private AppComponent appComponent;

    private ViewCommonsApp(Application application, CSServiceFactory coreSportmaniacsFactory, CCServiceFactory coreCopernicoFactory, CPServiceFactory coreProxyFactory, AnalyticsService analyticsService, String baseAppUrl, String copernicoUrl){
        REFERENCE = new WeakReference<>(this);
        // The Builder's baseProfileUrl is passed as the component's base app URL.
        appComponent = new AppComponent(application, baseAppUrl, copernicoUrl, coreSportmaniacsFactory, coreCopernicoFactory, coreProxyFactory, OkHttpUtil.provideOkHttpClient(), analyticsService);
    }

    public static ViewCommonsApp getInstance(){
        return REFERENCE.get();
    }



    public AppComponent getAppComponent() { return appComponent; }



    public void feedback(Activity activity, boolean isError, boolean isRating, int request_code){
        // The result comes back to the given activity's onActivityResult under request_code.
        ActivityFeedback_.intent(activity).isError(isError).isRating(isRating).startForResult(request_code);
    }



    public static final class Builder{
        private Application application;
        /**
         * Defaults used when baseProfileUrl or copernicoUrl is never called; passing null through
         * those setters replaces the default with null.
         */
        private String baseProfileUrl = "https://profile-apps.example/",
            copernicoUrl = "https://api.example/prod/api/";
        /**
         * Factories that are never set on the Builder reach AppComponent as null.
         */
        private CSServiceFactory coreSportmaniacsFactory;
        private CCServiceFactory coreCopernicoFactory;
        private CPServiceFactory coreProxyFactory;
        private AnalyticsService analyticsService;

        public Builder(Application application){
            this.application = application;
        }

        public Builder coreCopernicoFactory(CCServiceFactory coreCopernicoFactory){
            this.coreCopernicoFactory = coreCopernicoFactory;
            return this;
        }

        public Builder coreSportmaniacsFactory(CSServiceFactory coreSportmaniacsFactory){
            this.coreSportmaniacsFactory = coreSportmaniacsFactory;
            return this;
        }

        public Builder analyticsService(AnalyticsService analyticsService){
            this.analyticsService = analyticsService;
            return this;
        }

        public Builder baseProfileUrl(String url){
            this.baseProfileUrl = url;
            return this;
        }

        public Builder copernicoUrl(String url){
            this.copernicoUrl = url;
            return this;
        }

        public Builder coreProxyFactory(CPServiceFactory coreProxyFactory){
            this.coreProxyFactory = coreProxyFactory;
            return this;
        }

        public ViewCommonsApp build(){
            // When no analytics service is set, an AnalyticsServiceEmpty is used, so AppComponent
            // always receives a non-null one.
            if(analyticsService == null){
                analyticsService = new AnalyticsServiceEmpty();
            }
            return new ViewCommonsApp(application, coreSportmaniacsFactory, coreCopernicoFactory, coreProxyFactory, analyticsService, baseProfileUrl, copernicoUrl);
        }
    }
}
