/*
 * Gives out the NotificationService returned by ServiceModule.provideNotificationService, through
 * get or the static method, and turns a null result into a NullPointerException.
 */
package com.allefen.view_live.ioc.modules;

import com.allefen.view_live.service.NotificationService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceModule_ProvideNotificationServiceFactory implements Factory<NotificationService> {
  private final ServiceModule module;

  public ServiceModule_ProvideNotificationServiceFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public NotificationService get() {
    return provideNotificationService(module);
  }

  public static ServiceModule_ProvideNotificationServiceFactory create(ServiceModule module) {
    return new ServiceModule_ProvideNotificationServiceFactory(module);
  }

  /**
   * Holds no instance of its own; each call reaches the module, so the module alone decides
   * whether the same NotificationService comes back.
   */
  public static NotificationService provideNotificationService(ServiceModule instance) {
    return Preconditions.checkNotNull(instance.provideNotificationService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
