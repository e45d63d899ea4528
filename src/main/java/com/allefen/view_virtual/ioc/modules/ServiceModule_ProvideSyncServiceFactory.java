/*
 * Supplies CVSyncService to Dagger: get() forwards to the static provideSyncService, which calls
 * the held ServiceModule each time.
 */
package com.allefen.view_virtual.ioc.modules;

import com.allefen.core_virtual.service.synchronize.CVSyncService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceModule_ProvideSyncServiceFactory implements Factory<CVSyncService> {
  private final ServiceModule module;

  public ServiceModule_ProvideSyncServiceFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public CVSyncService get() {
    return provideSyncService(module);
  }

  /**
   * Equivalent to the constructor; the module is stored as given, so a null one fails only when
   * get() runs.
   */
  public static ServiceModule_ProvideSyncServiceFactory create(ServiceModule module) {
    return new ServiceModule_ProvideSyncServiceFactory(module);
  }

  public static CVSyncService provideSyncService(ServiceModule instance) {
    // A null service gives a NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideSyncService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
