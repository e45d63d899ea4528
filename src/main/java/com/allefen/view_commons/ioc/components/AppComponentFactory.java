package com.allefen.view_commons.ioc.components;

import android.content.Context;

import com.allefen.core_commons.base.service.video.VideoService;
import com.allefen.core_commons.base.service.video.VideoServiceImpl;

/**
 * Creates the services AppComponent builds once at start-up.
 */
public class AppComponentFactory {

    private AppComponentFactory() {
    }

    /**
     * The video joining service (mobile-ffmpeg), bound to the application context.
     */
    public static VideoService factoryVideoService(Context context) {
        // The application context is stored so that the service does not keep a passed-in Activity
        // alive.
        return new VideoServiceImpl(context.getApplicationContext());
    }
}
