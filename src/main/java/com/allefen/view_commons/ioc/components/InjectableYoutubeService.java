package com.allefen.view_commons.ioc.components;

import com.allefen.core_commons.base.service.youtube.YoutubeServiceImpl;

/**
 * Receives the shared YouTube viewer-count service from AppComponent.inject.
 */
public interface InjectableYoutubeService {

    /**
     * The parameter takes the implementation class, so only YoutubeServiceImpl or a subclass fits.
     */
    void setYoutubeService(YoutubeServiceImpl youtubeService);
}
