/*
 * Dagger members injector for SharedComponents. It stores a notification service provider, and
 * each injectMembers call asks that provider for an instance and writes it to the package-visible
 * field. The static setter makes the same write with a value the caller already has.
 */
package com.allefen.view_rankings.ioc.components;

import com.allefen.view_rankings.service.NotificationService;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the injectable field of SharedComponents from its provider.
 */
public final class SharedComponents_MembersInjector implements MembersInjector<SharedComponents> {
  private final Provider<NotificationService> notificationServiceProvider;

  public SharedComponents_MembersInjector(Provider<NotificationService> notificationServiceProvider) {
    this.notificationServiceProvider = notificationServiceProvider;
  }

  public static MembersInjector<SharedComponents> create(
      Provider<NotificationService> notificationServiceProvider) {
    return new SharedComponents_MembersInjector(notificationServiceProvider);
  }

  @Override
  public void injectMembers(SharedComponents instance) {
    // get is called on every injection; with the component's memoized provider every call yields
    // the same service.
    injectNotificationService(instance, notificationServiceProvider.get());
  }

  public static void injectNotificationService(SharedComponents instance,
      NotificationService notificationService) {
    instance.notificationService = notificationService;
  }
}
