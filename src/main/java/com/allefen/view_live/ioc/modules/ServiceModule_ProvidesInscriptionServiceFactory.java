/*
 * Bridges ServiceModule.providesInscriptionService to Dagger's Factory contract, with one module
 * bound per factory at construction. get() calls the module on each invocation through the static
 * helper, whose null check turns a null service into a NullPointerException.
 */
package com.allefen.view_live.ioc.modules;

import com.allefen.core_sportmaniacs.service.inscription.InscriptionService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Produces the InscriptionService by delegating to ServiceModule.providesInscriptionService.
 */
public final class ServiceModule_ProvidesInscriptionServiceFactory implements Factory<InscriptionService> {
  /**
   * The module every get() delegates to; final, so a factory never switches modules.
   */
  private final ServiceModule module;

  public ServiceModule_ProvidesInscriptionServiceFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public InscriptionService get() {
    return providesInscriptionService(module);
  }

  public static ServiceModule_ProvidesInscriptionServiceFactory create(ServiceModule module) {
    return new ServiceModule_ProvidesInscriptionServiceFactory(module);
  }

  public static InscriptionService providesInscriptionService(ServiceModule instance) {
    return Preconditions.checkNotNull(instance.providesInscriptionService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
