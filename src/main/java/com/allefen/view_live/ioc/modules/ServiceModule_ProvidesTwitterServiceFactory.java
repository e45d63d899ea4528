/*
 * Builds the TwitterService from the module and a TwitterRepository. Unlike the single-argument
 * factories, get() first pulls a repository from its provider and passes it into the module
 * method, then rejects a null service with NullPointerException. The repository is fetched on
 * every get(), so the provider's own scoping decides whether repositories are shared.
 */
package com.allefen.view_live.ioc.modules;

import com.allefen.view_live.repository.twitter.TwitterRepository;
import com.allefen.view_live.service.twitter.TwitterService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies TwitterService, built around the repository its provider gives.
 */
public final class ServiceModule_ProvidesTwitterServiceFactory implements Factory<TwitterService> {
  private final ServiceModule module;

  private final Provider<TwitterRepository> repositoryProvider;

  public ServiceModule_ProvidesTwitterServiceFactory(ServiceModule module,
      Provider<TwitterRepository> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public TwitterService get() {
    // The repository provider runs before the module method, so a failure there prevents the
    // module call.
    return providesTwitterService(module, repositoryProvider.get());
  }

  public static ServiceModule_ProvidesTwitterServiceFactory create(ServiceModule module,
      Provider<TwitterRepository> repositoryProvider) {
    return new ServiceModule_ProvidesTwitterServiceFactory(module, repositoryProvider);
  }

  public static TwitterService providesTwitterService(ServiceModule instance,
      TwitterRepository repository) {
    return Preconditions.checkNotNull(instance.providesTwitterService(repository), "Cannot return null from a non-@Nullable @Provides method");
  }
}
