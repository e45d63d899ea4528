/*
 * Supplies the component's Gson by calling the module's provideGson, either through get on an
 * instance or through the static helper, and rejects a null result.
 */
package com.allefen.view_live.ioc.modules;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Produces the Gson by delegating to ApiModule.provideGson.
 */
public final class ApiModule_ProvideGsonFactory implements Factory<Gson> {
  private final ApiModule module;

  public ApiModule_ProvideGsonFactory(ApiModule module) {
    this.module = module;
  }

  @Override
  public Gson get() {
    return provideGson(module);
  }

  public static ApiModule_ProvideGsonFactory create(ApiModule module) {
    return new ApiModule_ProvideGsonFactory(module);
  }

  public static Gson provideGson(ApiModule instance) {
    // Throws a NullPointerException with this message if provideGson returns null, because the
    // method is not marked @Nullable.
    return Preconditions.checkNotNull(instance.provideGson(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
