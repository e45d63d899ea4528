/*
 * Builds a TwitterRepository by taking a TwitterApiDao from its provider and passing it to
 * RepositoryModule.providesTwitterRepositoryImpl, which wraps it in a TwitterRepositoryImpl. The
 * DAO provider is read only inside get, so the DAO is created when the repository is first
 * requested, not when this factory is set up.
 */
package com.allefen.view_live.ioc.modules;

import com.allefen.view_live.dao.twitter.TwitterApiDao;
import com.allefen.view_live.repository.twitter.TwitterRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoryModule_ProvidesTwitterRepositoryImplFactory implements Factory<TwitterRepository> {
  private final RepositoryModule module;

  private final Provider<TwitterApiDao> apiDaoProvider;

  public RepositoryModule_ProvidesTwitterRepositoryImplFactory(RepositoryModule module,
      Provider<TwitterApiDao> apiDaoProvider) {
    this.module = module;
    this.apiDaoProvider = apiDaoProvider;
  }

  @Override
  public TwitterRepository get() {
    // This class adds no caching, so each call builds another TwitterRepositoryImpl around
    // whatever DAO the provider returns at that moment.
    return providesTwitterRepositoryImpl(module, apiDaoProvider.get());
  }

  public static RepositoryModule_ProvidesTwitterRepositoryImplFactory create(
      RepositoryModule module, Provider<TwitterApiDao> apiDaoProvider) {
    return new RepositoryModule_ProvidesTwitterRepositoryImplFactory(module, apiDaoProvider);
  }

  public static TwitterRepository providesTwitterRepositoryImpl(RepositoryModule instance,
      TwitterApiDao apiDao) {
    // A null from the module fails here with NullPointerException instead of reaching callers.
    return Preconditions.checkNotNull(instance.providesTwitterRepositoryImpl(apiDao), "Cannot return null from a non-@Nullable @Provides method");
  }
}
