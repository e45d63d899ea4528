/*
 * Hands out the SocketService from ServiceModule. get() forwards the stored module to the static
 * helper, which invokes the module's method and refuses a null result by throwing
 * NullPointerException.
 */
package com.allefen.view_live.ioc.modules;

import com.allefen.core_copernico.service.socket.SocketService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Produces the SocketService by delegating to ServiceModule.providesSocketService.
 */
public final class ServiceModule_ProvidesSocketServiceFactory implements Factory<SocketService> {
  private final ServiceModule module;

  public ServiceModule_ProvidesSocketServiceFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public SocketService get() {
    return providesSocketService(module);
  }

  /**
   * Static factory method, equivalent to calling the constructor with the same module.
   */
  public static ServiceModule_ProvidesSocketServiceFactory create(ServiceModule module) {
    return new ServiceModule_ProvidesSocketServiceFactory(module);
  }

  public static SocketService providesSocketService(ServiceModule instance) {
    return Preconditions.checkNotNull(instance.providesSocketService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
