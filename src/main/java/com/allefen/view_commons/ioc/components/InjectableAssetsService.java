package com.allefen.view_commons.ioc.components;

import com.allefen.view_commons.service.assets.AssetsService;

/**
 * Receives the splash, banner and watermark service from AppComponent.inject.
 */
public interface InjectableAssetsService {

    void setAssetsService(AssetsService assetsService);
}
