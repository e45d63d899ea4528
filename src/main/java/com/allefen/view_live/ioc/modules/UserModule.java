package com.allefen.view_live.ioc.modules;

import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.service.assets.AssetsService;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

/**
 * The user-facing services the live module shares with view_commons.
 */
@Module
public class UserModule {

    public UserModule() {
    }

    /**
     * view_commons' brand assets service; ViewCommonsApp must be built first.
     */
    @Provides
    @Singleton
    public AssetsService providesAssetsService() {
        // @Singleton keeps the first result, so later changes to ViewCommonsApp's component are
        // not seen here.
        return ViewCommonsApp.getInstance().getAppComponent().getAssetsService();
    }
}
