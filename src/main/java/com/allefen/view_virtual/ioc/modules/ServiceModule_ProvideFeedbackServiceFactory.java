/*
 * Wraps the ServiceModule's provideFeedbackService, which yields a CVFeedbackService, as a Dagger
 * Factory. Each get() calls the module again and nothing is cached, so the factory hands out new
 * objects whenever the module builds new ones.
 */
package com.allefen.view_virtual.ioc.modules;

import com.allefen.core_virtual.service.feedback.CVFeedbackService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceModule_ProvideFeedbackServiceFactory implements Factory<CVFeedbackService> {
  private final ServiceModule module;

  public ServiceModule_ProvideFeedbackServiceFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public CVFeedbackService get() {
    return provideFeedbackService(module);
  }

  public static ServiceModule_ProvideFeedbackServiceFactory create(ServiceModule module) {
    return new ServiceModule_ProvideFeedbackServiceFactory(module);
  }

  public static CVFeedbackService provideFeedbackService(ServiceModule instance) {
    // Null is refused: checkNotNull throws NullPointerException with this message instead of
    // returning it.
    return Preconditions.checkNotNull(instance.provideFeedbackService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
