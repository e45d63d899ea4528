/*
 * Supplies the TwitterApiDao by collecting an OkHttpClient, a Gson and SharedPreferences from
 * their providers and handing them to ApiModule.providesTwitterApiDao. Nothing is resolved until
 * get runs, and then the arguments are taken in the order client, Gson, preferences. The resulting
 * DAO is the type RepositoryModule_ProvidesTwitterRepositoryImplFactory asks for through its own
 * provider.
 */
package com.allefen.view_live.ioc.modules;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.allefen.view_live.dao.twitter.TwitterApiDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class ApiModule_ProvidesTwitterApiDaoFactory implements Factory<TwitterApiDao> {
  private final ApiModule module;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public ApiModule_ProvidesTwitterApiDaoFactory(ApiModule module,
      Provider<OkHttpClient> okHttpClientProvider, Provider<Gson> gsonProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
    this.gsonProvider = gsonProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public TwitterApiDao get() {
    // Every call asks the providers and the module again; this class holds no built DAO, so any
    // sharing depends on the providers and the module.
    return providesTwitterApiDao(module, okHttpClientProvider.get(), gsonProvider.get(), sharedPreferencesProvider.get());
  }

  public static ApiModule_ProvidesTwitterApiDaoFactory create(ApiModule module,
      Provider<OkHttpClient> okHttpClientProvider, Provider<Gson> gsonProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new ApiModule_ProvidesTwitterApiDaoFactory(module, okHttpClientProvider, gsonProvider, sharedPreferencesProvider);
  }

  public static TwitterApiDao providesTwitterApiDao(ApiModule instance, OkHttpClient okHttpClient,
      Gson gson, SharedPreferences sharedPreferences) {
    // The static form lets callers pass values directly; a null result from the module throws
    // NullPointerException with the quoted message.
    return Preconditions.checkNotNull(instance.providesTwitterApiDao(okHttpClient, gson, sharedPreferences), "Cannot return null from a non-@Nullable @Provides method");
  }
}
