/*
 * Builds the OkHttpClient by taking a Cache from its provider and passing it to
 * ApiModule.provideOkHttpClient. The cache provider is only asked when get runs, so the cache is
 * built on first use, not when this factory is created.
 */
package com.allefen.view_live.ioc.modules;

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
    // Each call fetches the cache again and asks the module for a client again; this class keeps
    // no instance.
    return provideOkHttpClient(module, cacheProvider.get());
  }

  public static ApiModule_ProvideOkHttpClientFactory create(ApiModule module,
      Provider<Cache> cacheProvider) {
    return new ApiModule_ProvideOkHttpClientFactory(module, cacheProvider);
  }

  public static OkHttpClient provideOkHttpClient(ApiModule instance, Cache cache) {
    return Preconditions.checkNotNull(instance.provideOkHttpClient(cache), "Cannot return null from a non-@Nullable @Provides method");
  }
}
