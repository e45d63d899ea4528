/*
 * Supplies the AssetsService through UserModule.providesAssetsService, which reads it from
 * ViewCommonsApp's component, so get() works only once ViewCommonsApp is set up. A null service is
 * rejected with NullPointerException.
 */
package com.allefen.view_live.ioc.modules;

import com.allefen.view_commons.service.assets.AssetsService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Produces the AssetsService by delegating to UserModule.providesAssetsService.
 */
public final class UserModule_ProvidesAssetsServiceFactory implements Factory<AssetsService> {
  private final UserModule module;

  public UserModule_ProvidesAssetsServiceFactory(UserModule module) {
    this.module = module;
  }

  @Override
  public AssetsService get() {
    return providesAssetsService(module);
  }

  public static UserModule_ProvidesAssetsServiceFactory create(UserModule module) {
    return new UserModule_ProvidesAssetsServiceFactory(module);
  }

  /**
   * The module call reaches into ViewCommonsApp each time; nothing is cached here.
   */
  public static AssetsService providesAssetsService(UserModule instance) {
    return Preconditions.checkNotNull(instance.providesAssetsService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
