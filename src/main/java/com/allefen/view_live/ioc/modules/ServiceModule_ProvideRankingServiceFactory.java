/*
 * Makes ServiceModule.provideRankingService available as a Factory; get and the static method both
 * forward to the module and reject a null result with NullPointerException.
 */
package com.allefen.view_live.ioc.modules;

import com.allefen.core_copernico.service.ranking.RankingService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceModule_ProvideRankingServiceFactory implements Factory<RankingService> {
  private final ServiceModule module;

  public ServiceModule_ProvideRankingServiceFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public RankingService get() {
    return provideRankingService(module);
  }

  public static ServiceModule_ProvideRankingServiceFactory create(ServiceModule module) {
    return new ServiceModule_ProvideRankingServiceFactory(module);
  }

  /**
   * Needs nothing but the module, so each call simply asks the module again, and any reuse of one
   * RankingService happens there.
   */
  public static RankingService provideRankingService(ServiceModule instance) {
    return Preconditions.checkNotNull(instance.provideRankingService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
