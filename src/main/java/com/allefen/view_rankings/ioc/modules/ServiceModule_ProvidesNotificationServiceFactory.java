/*
 * Gives Dagger NotificationService instances via ServiceModule.providesNotificationService, which
 * constructs a new one on every call. This factory on its own therefore returns a different object
 * on each get(); only an enclosing scope makes them shared.
 */
package com.allefen.view_rankings.ioc.modules;

import com.allefen.view_rankings.service.NotificationService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceModule_ProvidesNotificationServiceFactory implements Factory<NotificationService> {
  private final ServiceModule module;

  public ServiceModule_ProvidesNotificationServiceFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public NotificationService get() {
    return providesNotificationService(module);
  }

  public static ServiceModule_ProvidesNotificationServiceFactory create(ServiceModule module) {
    return new ServiceModule_ProvidesNotificationServiceFactory(module);
  }

  public static NotificationService providesNotificationService(ServiceModule instance) {
    // The shown module always returns a freshly constructed object, so this null check cannot fire
    // for it.
    return Preconditions.checkNotNull(instance.providesNotificationService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
