/*
 * Injects ActivityMain's dependencies from a single ServiceModule. The builder insists on a
 * non-null module. Each inject call asks that module for the athlete service and the preferences
 * service and sets them on the activity through its members injector. Nothing is cached here, so
 * the module's provider methods run again on every injection.
 */
package com.allefen.view_chipvirtual.ioc.components;

import com.allefen.view_chipvirtual.ioc.modules.ServiceModule;
import com.allefen.view_chipvirtual.ioc.modules.ServiceModule_ProvideCCVAthleteServiceFactory;
import com.allefen.view_chipvirtual.ioc.modules.ServiceModule_ProvidePreferencesServiceFactory;
import com.allefen.view_chipvirtual.view.ActivityMain;
import com.allefen.view_chipvirtual.view.ActivityMain_MembersInjector;

import dagger.internal.Preconditions;

public final class DaggerAppComponent implements AppComponent {
  private final ServiceModule serviceModule;

  private DaggerAppComponent(ServiceModule serviceModuleParam) {
    this.serviceModule = serviceModuleParam;
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public void inject(ActivityMain activityMain) {
    injectActivityMain(activityMain);
  }

  /**
   * Returns the same instance it received, once both services are set on it.
   */
  private ActivityMain injectActivityMain(ActivityMain instance) {
    ActivityMain_MembersInjector.injectAthleteService(
        instance, ServiceModule_ProvideCCVAthleteServiceFactory.provideCCVAthleteService(serviceModule));
    ActivityMain_MembersInjector.injectPreferencesService(
        instance, ServiceModule_ProvidePreferencesServiceFactory.providePreferencesService(serviceModule));
    return instance;
  }

  public static final class Builder {
    private ServiceModule serviceModule;

    private Builder() {}

    public Builder serviceModule(ServiceModule serviceModule) {
      // Rejects null at once, rather than waiting for build.
      this.serviceModule = Preconditions.checkNotNull(serviceModule);
      return this;
    }

    public AppComponent build() {
      // Throws if serviceModule was never set, so the component never holds a missing module.
      Preconditions.checkBuilderRequirement(serviceModule, ServiceModule.class);
      return new DaggerAppComponent(serviceModule);
    }
  }
}
