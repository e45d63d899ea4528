/*
 * Bridges a ServiceModule's provideCVInscriptionService into Dagger's Factory interface, calling
 * the module again on each get() instead of holding one created CVInscriptionService.
 */
package com.allefen.view_virtual.ioc.modules;

import com.allefen.core_virtual.service.inscription.CVInscriptionService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceModule_ProvideCVInscriptionServiceFactory implements Factory<CVInscriptionService> {
  private final ServiceModule module;

  public ServiceModule_ProvideCVInscriptionServiceFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public CVInscriptionService get() {
    return provideCVInscriptionService(module);
  }

  public static ServiceModule_ProvideCVInscriptionServiceFactory create(ServiceModule module) {
    return new ServiceModule_ProvideCVInscriptionServiceFactory(module);
  }

  public static CVInscriptionService provideCVInscriptionService(ServiceModule instance) {
    // checkNotNull passes a non-null service through unchanged and otherwise throws
    // NullPointerException with this text, so a null fails at injection rather than at first use.
    return Preconditions.checkNotNull(instance.provideCVInscriptionService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
