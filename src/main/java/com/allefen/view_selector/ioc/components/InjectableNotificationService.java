package com.allefen.view_selector.ioc.components;

import com.allefen.view_selector.service.NotificationService;

/**
 * Receives the selector's notification service from AppComponent.inject.
 */
public interface InjectableNotificationService {

    /**
     * Takes the selector's own NotificationService from view_selector.service.
     */
    void setNotificationService(NotificationService notificationService);
}
