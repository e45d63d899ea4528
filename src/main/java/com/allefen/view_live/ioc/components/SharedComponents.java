/*
 * Holds a fixed set of Copernico, Sportmaniacs, network and app services that the component fills
 * during construction, so an instance is complete as soon as it exists. Only the notification
 * service has a getter. The other fields are package-private, so only code in this package can
 * reach them.
 */
package com.allefen.view_live.ioc.components;

import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.photo.PhotoService;
import com.allefen.core_copernico.service.subscription.SubscriptionService;
import com.allefen.core_copernico.service.virtualraces.VirtualRacesService;
import com.allefen.core_sportmaniacs.service.inscription.InscriptionService;
import com.allefen.core_sportmaniacs.service.race.RaceService;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.view_live.service.NotificationService;
import com.allefen.view_live.service.analytics.AnalyticsService;
import com.allefen.view_live.service.twitter.TwitterService;

import javax.inject.Inject;

import okhttp3.OkHttpClient;

/**
 * The live module's services that the app reaches from outside (the push handling); the component
 * fills it through inject(SharedComponents).
 */
public class SharedComponents {

    /**
     * Two RaceService types live here: this field is the Sportmaniacs one and the next is the
     * Copernico one, each with its own binding.
     */
    @Inject
    RaceService sportManiacsRaceService;
    @Inject
    com.allefen.core_copernico.service.race.RaceService copernicoRaceService;
    /**
     * The singleton client from ApiModule, which uses the disk cache.
     */
    @Inject
    OkHttpClient okHttpClient;
    @Inject
    AppUserService appUserService;
    /**
     * The Copernico AthleteService, not the Sportmaniacs service of the same name.
     */
    @Inject
    AthleteService athleteService;
    @Inject
    InscriptionService inscriptionService;
    @Inject
    TwitterService twitterService;
    @Inject
    SubscriptionService subscriptionService;
    @Inject
    AnalyticsService analyticsService;
    @Inject
    PhotoService photoService;
    @Inject
    NotificationService notificationService;
    @Inject
    VirtualRacesService virtualRacesService;

    /**
     * Injection runs in the constructor, so every field is set once the object exists.
     */
    public SharedComponents(AppComponent appComponent) {
        appComponent.inject(this);
    }

    public NotificationService getNotificationService() {
        return notificationService;
    }
}
