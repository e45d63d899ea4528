/*
 * Builds and holds the app's shared services and hands them to objects through inject. The
 * constructor stores the factories, client and analytics service, then wires the app-profile stack
 * (cache, cloud and disk stores behind one repository), the lead service and the assets service.
 * Most other services are fetched from the three factories each time they are asked for. inject
 * checks an object against each Injectable interface in turn and calls the matching setter, so one
 * object can receive several services in a single call.
 */
package com.allefen.view_commons.ioc.components;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.allefen.core_commons.base.service.video.VideoService;
import com.allefen.core_commons.base.service.youtube.YoutubeServiceImpl;
import com.allefen.core_commons.base.utils.PreferenceUtils;
import com.allefen.core_copernico.ioc.CCServiceFactory;
import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_proxy.ioc.CPServiceFactory;
import com.allefen.core_proxy.service.race.CVRaceService;
import com.allefen.core_sportmaniacs.datastore.lead.CloudLeadDataStore;
import com.allefen.core_sportmaniacs.ioc.CSServiceFactory;
import com.allefen.core_sportmaniacs.repository.lead.LeadRepositoryImpl;
import com.allefen.core_sportmaniacs.service.club.ClubService;
import com.allefen.core_sportmaniacs.service.inscription.InscriptionService;
import com.allefen.core_sportmaniacs.service.lead.LeadService;
import com.allefen.core_sportmaniacs.service.lead.LeadServiceImpl;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.view_commons.datastore.app.CacheAppDataStore;
import com.allefen.view_commons.datastore.app.CloudAppDataStore;
import com.allefen.view_commons.datastore.app.DiskAppDataStore;
import com.allefen.view_commons.repository.app.AppRepositoryImpl;
import com.allefen.view_commons.service.AnalyticsService;
import com.allefen.view_commons.service.app.AppService;
import com.allefen.view_commons.service.app.AppServiceImpl;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_commons.service.assets.AssetsServiceImpl;

import okhttp3.OkHttpClient;

public class AppComponent {

    /**
     * Not final because setAnalyticsService can replace it after construction.
     */
    private AnalyticsService analyticsService;
    private final CSServiceFactory coreSportmaniacsFactory;
    private final CCServiceFactory coreCopernicoFactory;
    private final CPServiceFactory coreProxyFactory;
    private final OkHttpClient okHttpClient;
    private final String copernicoUrl;

    /**
     * Built once through AppComponentFactory in the constructor and handed to every
     * InjectableVideoService.
     */
    private final VideoService videoService;
    private AppService appService;
    private LeadService leadService;
    private AssetsService assetsService;
    /**
     * Created lazily on first use by getYoutubeService.
     */
    private YoutubeServiceImpl youtubeService;

    public AppComponent(Context context, String appServiceBaseUrl, String copernicoUrl, CSServiceFactory coreSportmaniacsFactory,
                        CCServiceFactory coreCopernicoFactory, CPServiceFactory coreProxyFactory, OkHttpClient okHttpClient,
                        AnalyticsService analyticsService) {
        // These fields must be set before initAppService runs, since it reads analyticsService,
        // copernicoUrl and two of the factories.
        this.copernicoUrl = copernicoUrl;
        this.okHttpClient = okHttpClient;
        this.analyticsService = analyticsService;
        this.coreSportmaniacsFactory = coreSportmaniacsFactory;
        this.coreCopernicoFactory = coreCopernicoFactory;
        this.coreProxyFactory = coreProxyFactory;
        videoService = AppComponentFactory.factoryVideoService(context);
        initAppService(context,okHttpClient,appServiceBaseUrl);
        // Must follow initAppService: AssetsServiceImpl is given getAppService(), which is null
        // until initAppService assigns it.
        initAssetsService(context);
    }

    private void initAppService(Context context, OkHttpClient okHttpClient,String baseUrl) {

        Gson gson = new Gson();
        // One SharedPreferences file, "view_selector", is shared by the app-profile cloud store
        // and the lead cloud store.
        SharedPreferences preferences = PreferenceUtils.getSharedPreferences(context, "view_selector");
        CloudAppDataStore cloudAppDataStore = new CloudAppDataStore(okHttpClient, gson, preferences,baseUrl);
        CacheAppDataStore cacheAppDataStore = new CacheAppDataStore();
        DiskAppDataStore diskAppDataStore = new DiskAppDataStore(context, gson);
        // The three stores are passed in cache, cloud, disk order; the cache store holds only what
        // reaches it through getAppProfileBounced.
        AppRepositoryImpl repository = new AppRepositoryImpl(cacheAppDataStore, cloudAppDataStore, diskAppDataStore);

        // Takes the proxy factory's race service and the Sportmaniacs user service once, at
        // construction time.
        appService = new AppServiceImpl(context,repository,analyticsService,coreProxyFactory.provideRaceService(),coreSportmaniacsFactory.provideAppUserService());

        // The lead store is built on copernicoUrl, not on the app-profile base URL.
        CloudLeadDataStore cloudLeadDataStore = new CloudLeadDataStore(okHttpClient,gson,preferences,copernicoUrl);
        LeadRepositoryImpl leadRepository = new LeadRepositoryImpl(cloudLeadDataStore);
        leadService = new LeadServiceImpl(leadRepository);
    }

    private void initAssetsService(Context context){
        assetsService = new AssetsServiceImpl(context,getAppService());
    }

    /**
     * Delegates to the factory on every call; whether the same instance comes back depends on that
     * factory.
     */
    public RaceService getCopernicoRaceService() {
        return coreCopernicoFactory.provideRaceService();
    }

    /**
     * Fully qualified because the Copernico RaceService import already takes the simple name.
     */
    public com.allefen.core_sportmaniacs.service.race.RaceService getSportManiacsRaceService() {
        return coreSportmaniacsFactory.provideRaceService();
    }

    public AppUserService getAppUserService() {
        return coreSportmaniacsFactory.provideAppUserService();
    }

    public AthleteService getAthleteService() {
        return coreCopernicoFactory.provideAthleteService();
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public AnalyticsService getAnalyticsService() {
        return analyticsService;
    }

    /**
     * Same provider whose result initAppService passed to AppServiceImpl.
     */
    public CVRaceService getVirtualRaceService(){
        return coreProxyFactory.provideRaceService();
    }

    /**
     * Only later getAnalyticsService and inject calls see the new value; AppServiceImpl was
     * already constructed with the earlier one.
     */
    public void setAnalyticsService(AnalyticsService analyticsService) {
        this.analyticsService = analyticsService;
    }

    public AssetsService getAssetsService() {
        return assetsService;
    }

    /**
     * Private, like getClubService, and reached only through inject.
     */
    private InscriptionService getInscriptionService(){
        return coreSportmaniacsFactory.provideInscriptionService();
    }

    private YoutubeServiceImpl getYoutubeService(){
        // Built once and reused, so every injected object shares one YoutubeServiceImpl.
        if(youtubeService == null) youtubeService = new YoutubeServiceImpl();
        return youtubeService;
    }

    private ClubService getClubService(){
        return coreSportmaniacsFactory.provideClubService();
    }

    /**
     * Not null after construction, since initAppService assigns it before the constructor returns.
     */
    public AppService getAppService() {
        return appService;
    }

    /**
     * Each check is a separate if, not else-if, so every matching interface is served; an object
     * matching none, or null, is left untouched because instanceof is false. Most services come
     * from the getters, but videoService and leadService come straight from fields set in the
     * constructor.
     */
    public void inject(Object object){
        if(object instanceof InjectableCopernicoRaceService){
            InjectableCopernicoRaceService injectableObject = (InjectableCopernicoRaceService)object;
            injectableObject.setCopernicoRaceService(getCopernicoRaceService());
        }
        if(object instanceof InjectableSportmaniacsRaceService){
            InjectableSportmaniacsRaceService injectableObject = (InjectableSportmaniacsRaceService)object;
            injectableObject.setSportmaniacsRaceService(getSportManiacsRaceService());
        }
        if(object instanceof InjectableAppUserService){
            InjectableAppUserService injectableObject = (InjectableAppUserService)object;
            injectableObject.setAppUserService(getAppUserService());
        }
        if(object instanceof InjectableAthleteService){
            InjectableAthleteService injectableObject = (InjectableAthleteService)object;
            injectableObject.setAthleteService(getAthleteService());
        }
        if(object instanceof InjectableOkHttpClient){
            InjectableOkHttpClient injectableObject = (InjectableOkHttpClient)object;
            injectableObject.setOkHttpclient(getOkHttpClient());
        }
        if(object instanceof InjectableAnalyticsService){
            InjectableAnalyticsService injectableObject = (InjectableAnalyticsService)object;
            injectableObject.setAnalyticsService(getAnalyticsService());
        }
        if(object instanceof  InjectableInscriptionService){
            InjectableInscriptionService injectableObject = (InjectableInscriptionService)object;
            injectableObject.setInscriptionService(getInscriptionService());
        }
        if(object instanceof  InjectableAssetsService){
            InjectableAssetsService injectableObject = (InjectableAssetsService)object;
            // Gets the instance built in initAssetsService, so injected objects share it.
            injectableObject.setAssetsService(getAssetsService());
        }
        if(object instanceof  InjectableAppService){
            InjectableAppService injectableObject = (InjectableAppService)object;
            injectableObject.setAppService(getAppService());
        }
        if(object instanceof InjectableVideoService){
            InjectableVideoService injectableObject = (InjectableVideoService)object;
            injectableObject.setVideoService(videoService);
        }
        if(object instanceof InjectableLeadService){
            InjectableLeadService injectableObject = (InjectableLeadService)object;
            // leadService has no getter, so inject is the only way to obtain it from this class.
            injectableObject.setLeadService(leadService);
        }
        if(object instanceof InjectableYoutubeService){
            InjectableYoutubeService injectableObject = (InjectableYoutubeService)object;
            injectableObject.setYoutubeService(getYoutubeService());
        }
        if(object instanceof  InjectableVirtualRaceService){
            InjectableVirtualRaceService injectableObject = (InjectableVirtualRaceService)object;
            injectableObject.setVirtualRaceService(getVirtualRaceService());
        }
        if(object instanceof InjectableClubService){
            InjectableClubService injectableObject = (InjectableClubService)object;
            injectableObject.setClubService(getClubService());
        }
    }

}
