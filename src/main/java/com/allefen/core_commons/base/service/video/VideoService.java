package com.allefen.core_commons.base.service.video;

import com.allefen.core_commons.base.utils.video.VideoJoiner;

/**
 * Video operations run in the background.
 */
public interface VideoService {

    /**
     * Joins the given videos into videoOut and reports progress and the end to the listener.
     */
    void join(String videoOut, VideoJoiner.VideoJoinerListener listener, String... videos);
}
