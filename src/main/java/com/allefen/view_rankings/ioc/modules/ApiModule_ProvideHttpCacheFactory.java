/*
 * Supplies the OkHttp Cache held by ApiModule to Dagger. Both get() and the static
 * provideHttpCache call the module's provideHttpCache and throw a NullPointerException if it
 * returns null.
 */
package com.allefen.view_rankings.ioc.modules;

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
    // Nothing is stored here, so each get() asks the module again. Any reuse of the Cache comes
    // from the scoping around this factory.
    return provideHttpCache(module);
  }

  public static ApiModule_ProvideHttpCacheFactory create(ApiModule module) {
    return new ApiModule_ProvideHttpCacheFactory(module);
  }

  public static Cache provideHttpCache(ApiModule instance) {
    return Preconditions.checkNotNull(instance.provideHttpCache(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
