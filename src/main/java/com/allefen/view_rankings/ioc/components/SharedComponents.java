package com.allefen.view_rankings.ioc.components;

import com.allefen.view_rankings.service.NotificationService;

import javax.inject.Inject;

/**
 * The rankings services that other modules reach through ViewRankingsApp.getSharedComponents.
 */
public class SharedComponents {

    @Inject
    NotificationService notificationService;

    public SharedComponents() {
    }

    public NotificationService getNotificationService() {
        // Null until AppComponent.inject has run on this instance.
        return notificationService;
    }
}
