/*
 * Supplies a PhotoApiDao by collecting an OkHttpClient, a Gson and SharedPreferences from three
 * providers and handing them to ApiModule.providesPhotoApiDao. The constructor and create only
 * store the providers. The dependencies are resolved when get is called, in the order client,
 * Gson, preferences. The static providesPhotoApiDao can be called with ready-made values and skips
 * the providers entirely.
 */
package com.allefen.view_live.ioc.modules;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.allefen.core_copernico.datastore.dao.api.photo.PhotoApiDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class ApiModule_ProvidesPhotoApiDaoFactory implements Factory<PhotoApiDao> {
  private final ApiModule module;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public ApiModule_ProvidesPhotoApiDaoFactory(ApiModule module,
      Provider<OkHttpClient> okHttpClientProvider, Provider<Gson> gsonProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
    this.gsonProvider = gsonProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public PhotoApiDao get() {
    // Nothing is cached here: each get asks all three providers and the module again, so whether
    // callers share one PhotoApiDao depends on the module and the providers.
    return providesPhotoApiDao(module, okHttpClientProvider.get(), gsonProvider.get(), sharedPreferencesProvider.get());
  }

  public static ApiModule_ProvidesPhotoApiDaoFactory create(ApiModule module,
      Provider<OkHttpClient> okHttpClientProvider, Provider<Gson> gsonProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new ApiModule_ProvidesPhotoApiDaoFactory(module, okHttpClientProvider, gsonProvider, sharedPreferencesProvider);
  }

  public static PhotoApiDao providesPhotoApiDao(ApiModule instance, OkHttpClient okHttpClient,
      Gson gson, SharedPreferences sharedPreferences) {
    // A null from the module becomes a NullPointerException carrying the quoted message.
    return Preconditions.checkNotNull(instance.providesPhotoApiDao(okHttpClient, gson, sharedPreferences), "Cannot return null from a non-@Nullable @Provides method");
  }
}
