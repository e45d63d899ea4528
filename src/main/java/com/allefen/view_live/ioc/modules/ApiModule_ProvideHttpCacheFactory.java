/*
 * Exposes ApiModule.provideHttpCache as a Factory so the OkHttp Cache can be built on demand; get
 * and the static method both delegate to the module and reject a null result.
 */
package com.allefen.view_live.ioc.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.Cache;

public final class ApiModule_ProvideHttpCacheFactory implements Factory<Cache> {
  private final ApiModule module;

  public ApiModule_ProvideHttpCacheFactory(ApiModule module) {
    this.module = module;
  }

  @Override
  public Cache get() {
    return provideHttpCache(module);
  }

  public static ApiModule_ProvideHttpCacheFactory create(ApiModule module) {
    return new ApiModule_ProvideHttpCacheFactory(module);
  }

  /**
   * A null from the module raises NullPointerException with the quoted message here.
   */
  public static Cache provideHttpCache(ApiModule instance) {
    return Preconditions.checkNotNull(instance.provideHttpCache(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
