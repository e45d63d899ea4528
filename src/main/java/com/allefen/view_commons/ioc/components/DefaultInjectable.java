/*
 * Gives empty bodies for ten Injectable setters, so passing an instance to AppComponent.inject
 * calls them but stores nothing. A subclass can override only the setters for the services it
 * needs and leave the rest as no-ops. The lead, YouTube, virtual-race and club interfaces are not
 * implemented, so inject skips those for it unless a subclass adds them.
 */
package com.allefen.view_commons.ioc.components;

import com.allefen.core_commons.base.service.video.VideoService;
import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_sportmaniacs.service.inscription.InscriptionService;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.view_commons.service.AnalyticsService;
import com.allefen.view_commons.service.app.AppService;
import com.allefen.view_commons.service.assets.AssetsService;

import okhttp3.OkHttpClient;

public class DefaultInjectable implements InjectableAnalyticsService,InjectableAppService,InjectableAppUserService,InjectableAssetsService,
        InjectableAthleteService,InjectableCopernicoRaceService,InjectableInscriptionService,
        InjectableOkHttpClient,InjectableSportmaniacsRaceService,InjectableVideoService {


    /**
     * Each setter here ignores its argument, so an override must store the value itself to keep
     * it.
     */
    @Override
    public void setAnalyticsService(AnalyticsService analyticsService) {}

    @Override
    public void setAppService(AppService appService) {

    }

    @Override
    public void setAppUserService(AppUserService appUserService) {

    }

    @Override
    public void setAssetsService(AssetsService assetsService) {

    }

    @Override
    public void setAthleteService(AthleteService athleteService) {

    }

    @Override
    public void setCopernicoRaceService(RaceService raceService) {

    }

    @Override
    public void setInscriptionService(InscriptionService inscriptionService) {

    }

    @Override
    public void setOkHttpclient(OkHttpClient okHttpClient) {

    }

    @Override
    public void setSportmaniacsRaceService(com.allefen.core_sportmaniacs.service.race.RaceService raceService) {

    }

    @Override
    public void setVideoService(VideoService videoService) {

    }

}
