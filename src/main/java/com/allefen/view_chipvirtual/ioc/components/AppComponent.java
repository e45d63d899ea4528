package com.allefen.view_chipvirtual.ioc.components;

import com.allefen.view_chipvirtual.ioc.modules.ServiceModule;
import com.allefen.view_chipvirtual.view.ActivityMain;

import dagger.Component;

/**
 * The module's graph; DaggerAppComponent is its committed implementation.
 */
@Component(modules = ServiceModule.class)
public interface AppComponent {

    /**
     * Members are injected as declared on ActivityMain. The launched ActivityMain_ passes itself
     * in as one.
     */
    void inject(ActivityMain activityMain);
}
