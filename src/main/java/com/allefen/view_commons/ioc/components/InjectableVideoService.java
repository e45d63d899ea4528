package com.allefen.view_commons.ioc.components;

import com.allefen.core_commons.base.service.video.VideoService;

/**
 * Receives the video joining service from AppComponent.inject.
 */
public interface InjectableVideoService {

    void setVideoService(VideoService videoService);
}
