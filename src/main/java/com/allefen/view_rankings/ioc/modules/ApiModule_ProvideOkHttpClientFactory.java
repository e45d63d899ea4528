/*
 * Builds the OkHttpClient from ApiModule, taking its Cache from a separate provider on each get(),
 * so the Cache binding must resolve before the client can be requested. A null client from the
 * module is rejected with a NullPointerException carrying the message below.
 */
package com.allefen.view_rankings.ioc.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

public final class ApiModule_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
  private final ApiModule module;

  private final Provider<Cache> cacheProvider;

  public ApiModule_ProvideOkHttpClientFactory(ApiModule module, Provider<Cache> cacheProvider) {
    this.module = module;
    this.cacheProvider = cacheProvider;
  }

  @Override
  public OkHttpClient get() {
    // cacheProvider.get() runs before the module is called, so a failure in the Cache binding
    // surfaces here first.
    return provideOkHttpClient(module, cacheProvider.get());
  }

  public static ApiModule_ProvideOkHttpClientFactory create(ApiModule module, Provider<Cache> cacheProvider) {
    return new ApiModule_ProvideOkHttpClientFactory(module, cacheProvider);
  }

  public static OkHttpClient provideOkHttpClient(ApiModule instance, Cache cache) {
    return Preconditions.checkNotNull(instance.provideOkHttpClient(cache), "Cannot return null from a non-@Nullable @Provides method");
  }
}
