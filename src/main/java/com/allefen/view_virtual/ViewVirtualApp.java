/*
 * Entry point of the virtual race module. A host app assembles it through Builder, handing over
 * the core service factories and an optional analytics service. The constructor registers the new
 * object as the instance getInstance returns and builds the Dagger AppComponent from those
 * factories. The launch methods then open the module's screens, and launchMain first posts a push
 * registration for the race. Builder also writes global settings into Constants, the privacy URL
 * and the autologin credentials, which take effect as each setter runs rather than at build time.
 */
package com.allefen.view_virtual;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.EmptyDefaultCallback;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_copernico.ioc.CCServiceFactory;
import com.allefen.core_proxy.ioc.CPServiceFactory;
import com.allefen.core_sportmaniacs.ioc.CSServiceFactory;
import com.allefen.core_virtual.ioc.CVServiceFactory;
import com.allefen.core_virtual.model.CVTrackingFullStatus;
import com.allefen.core_virtual.model.CVTrackingStatus;
import com.allefen.core_virtual.model.inscription.CVInscription;
import com.allefen.view_commons.model.AppAssets;
import com.allefen.view_virtual.ioc.components.AppComponent;
import com.allefen.view_virtual.ioc.components.DaggerAppComponent;
import com.allefen.view_virtual.ioc.modules.ServiceModule;
import com.allefen.view_virtual.service.VVAnalyticsService;
import com.allefen.view_virtual.service.VVAnalyticsServiceEmpty;
import com.allefen.view_virtual.utils.Constants;
import com.allefen.view_virtual.view.ActivityEventSelector_;
import com.allefen.view_virtual.view.ActivityInformation_;
import com.allefen.view_virtual.view.ActivityTrackerT3_;
import com.allefen.view_virtual.view.ActivityUploading_;

import java.lang.ref.WeakReference;

public class ViewVirtualApp {

    /**
     * Held weakly, so getInstance yields null until build has run and again once nothing else
     * strongly references the instance. The host must keep its own reference.
     */
    private static WeakReference<ViewVirtualApp> REFERENCE = new WeakReference<>(null);
    private AppComponent appComponent;
    private CCServiceFactory ccServiceFactory;
    private CVServiceFactory cvServiceFactory;
    private VVAnalyticsService vvAnalyticsService;
    /**
     * Chooses how launchTracker starts the tracker screen, and is changed only through
     * setTrackerView.
     */
    private boolean isTrackerView = false;


    private ViewVirtualApp(
            Application application,
            CVServiceFactory mCVServiceFactory,
            CCServiceFactory coreCopernicoFactory,
            CSServiceFactory coreSMFactory,
            CPServiceFactory coreProxyFactory,
            VVAnalyticsService analyticsService
    ) {
        // A later build replaces the previous instance here.
        REFERENCE = new WeakReference<>(this);
        cvServiceFactory = mCVServiceFactory;
        ccServiceFactory = coreCopernicoFactory;
        vvAnalyticsService = analyticsService;
        initDependencyInjector(application, mCVServiceFactory, coreCopernicoFactory, coreSMFactory, coreProxyFactory, vvAnalyticsService);
    }

    public static ViewVirtualApp getInstance() {
        return REFERENCE.get();
    }

    private void initDependencyInjector(Context context, CVServiceFactory mCVServiceFactory, CCServiceFactory coreCopernicoFactory, CSServiceFactory coreSMFactory, CPServiceFactory coreProxyFactory, VVAnalyticsService analyticsService) {
        // ServiceModule is built from the same factories and analytics service this object keeps.
        appComponent = DaggerAppComponent
                .builder()
                .serviceModule(new ServiceModule(mCVServiceFactory, coreCopernicoFactory, coreSMFactory, coreProxyFactory, analyticsService))
                .build();
    }

    public AppComponent getAppComponent() {
        return appComponent;
    }

    public void launchMain(

            Context context,
            int request_code,
            String appId,
            String raceId,
            String raceSlug,
            boolean trainingMode,
            AppAssets appAssets
    ) {
        // Registration is not awaited, so the activity starts right after postPush is issued,
        // whatever its outcome.
        sendRegistrationToServer(context, raceSlug);
        ActivityInformation_.intent(context)
                .appId(appId)
                .raceId(raceId)
                .raceSlug(raceSlug)
                .appAssets(appAssets)
                .trainingMode(trainingMode)
                .startForResult(request_code)
                .withAnimation(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private void sendRegistrationToServer(Context context, final String raceSlug) {
        // Posts the analytics service's push token together with the device's ANDROID_ID, the host
        // package name and the display_language string, keyed by the race slug.
        final String token = vvAnalyticsService.getToken();
        String deviceId = Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        String language = context.getResources().getString(R.string.display_language);
        ccServiceFactory.provideRaceService().postPush(raceSlug, token, deviceId, context.getPackageName(), language, new EmptyDefaultCallback<>());
    }

    public void launchTracker(Context context, int request_code) {
        // When the tracker view is not flagged, the tracker starts for a result with the flags
        // below. When it is flagged, it starts plainly with no request code, so no result comes
        // back.
        if (!isTrackerView)
            // 0x20400000: single top | brought to front
            ActivityTrackerT3_.intent(context).flags(541065216).startForResult(request_code);
        else
            ActivityTrackerT3_.intent(context).start();
    }

    public void setTrackerView(boolean isTrackerView) {
        this.isTrackerView = isTrackerView;
    }

    public void launchUploader(Context context, int request_code) {
        ActivityUploading_.intent(context).startForResult(request_code);
    }

    public void launchInscription(
            Context context,
            CVInscription inscription,
            int request_code,
            String appId
    ) {
        // The event fields are copied out of the inscription, which therefore must be non-null. On
        // this path inscriptionInjected is always true.
        ActivityEventSelector_.intent(context)
                .inscriptionMap(inscription)
                .appId(appId)
                .raceId(inscription.getRaceId())
                .eventId(inscription.getEventId())
                .eventName(inscription.getEventName())
                .eventDistance(inscription.getEventDistance())
                .inscriptionInjected(true)
                .startForResult(request_code);
    }

    public void isTracking(DefaultCallback<Boolean> booleanDefaultCallback) {
        cvServiceFactory.provideTrackingService().getTrackingStatus(new UnifiedDefaultCallback<CVTrackingFullStatus>() {
            @Override
            public void onResult(boolean success, CVTrackingFullStatus entity, String error, int code) {
                // Folds the tracking status into one boolean. It is true only when the call
                // succeeded and returned a non-null status other than IDLE. A failed call or a
                // missing status is reported as onSuccess(false), so onSuccess is the only
                // callback this code invokes.
                booleanDefaultCallback.onSuccess(success && entity != null && entity.getStatus() != null && entity.getStatus() != CVTrackingStatus.IDLE);
            }
        });
    }

    public static class Builder {

        private final Application application;
        private CVServiceFactory cvServiceFactory;
        private CCServiceFactory coreCopernicoFactory;
        private CSServiceFactory coreSMFactory;
        private CPServiceFactory coreProxyFactory;
        private VVAnalyticsService analyticsService;

        public Builder(Application application) {
            this.application = application;
        }

        public Builder setCvServiceFactory(CVServiceFactory cvServiceFactory) {
            this.cvServiceFactory = cvServiceFactory;
            return this;
        }

        public Builder setCoreCopernicoFactory(CCServiceFactory coreCopernicoFactory) {
            this.coreCopernicoFactory = coreCopernicoFactory;
            return this;
        }

        public Builder setAnalyticsService(VVAnalyticsService analyticsService) {
            this.analyticsService = analyticsService;
            return this;
        }

        public Builder setCoreSMFactory(CSServiceFactory coreSMFactory) {
            this.coreSMFactory = coreSMFactory;
            return this;
        }
        public Builder setCoreProxyFactory(CPServiceFactory coreProxyFactory) {
            this.coreProxyFactory = coreProxyFactory;
            return this;
        }

        public Builder setPrivacyUrl(String url){
            // Writes the static Constants.URL.privacy at once, so the value is global and outlives
            // any built instance.
            Constants.URL.privacy=url;
            return this;
        }

        public ViewVirtualApp build() {
            // Analytics is optional, and without it VVAnalyticsServiceEmpty is used, so
            // sendRegistrationToServer can still ask for a token. The other factories are passed
            // through as given, null included.
            if (analyticsService == null) {
                analyticsService = new VVAnalyticsServiceEmpty();
            }
            return new ViewVirtualApp(application, cvServiceFactory, coreCopernicoFactory, coreSMFactory, coreProxyFactory, analyticsService);
        }

        public Builder enableAutologin(String userName, String userPassword) {
            // Credentials go into static Constants.USER fields immediately, not into the built
            // instance.
            Constants.USER.autoLogin = true;
            Constants.USER.userLogin = userName;
            Constants.USER.userPassword = userPassword;
            return this;
        }

        public Builder disableAutologin() {
            // Clears only the flag, so the stored user name and password remain in Constants.USER.
            Constants.USER.autoLogin = false;
            return this;
        }


    }

}
