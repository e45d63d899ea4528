/*
 * Produces RankingService for Dagger from ServiceModule.providesRankingService, taking the module
 * at create time and calling it on every get(). The module's result is null-checked before it is
 * returned.
 */
package com.allefen.view_rankings.ioc.modules;

import com.allefen.core_sportmaniacs.service.ranking.RankingService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceModule_ProvidesRankingServiceFactory implements Factory<RankingService> {
  private final ServiceModule module;

  public ServiceModule_ProvidesRankingServiceFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public RankingService get() {
    // Delegating to the static method keeps instance callers and static callers on one code path.
    return providesRankingService(module);
  }

  public static ServiceModule_ProvidesRankingServiceFactory create(ServiceModule module) {
    return new ServiceModule_ProvidesRankingServiceFactory(module);
  }

  public static RankingService providesRankingService(ServiceModule instance) {
    return Preconditions.checkNotNull(instance.providesRankingService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
