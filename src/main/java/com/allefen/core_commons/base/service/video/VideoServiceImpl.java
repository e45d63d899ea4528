/*
 * Runs video joins on a single background worker, building a new VideoJoiner per call and handing
 * it the caller's listener. Below API level 24 no join is attempted.
 */
package com.allefen.core_commons.base.service.video;

import android.content.Context;
import android.os.Build;

import com.allefen.core_commons.base.utils.video.VideoJoiner;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class VideoServiceImpl implements VideoService {
    private ExecutorService executorService;
    private Context context;

    public VideoServiceImpl(Context context) {
        this.context = context;
        // One core and one maximum thread with an unbounded queue, so joins run one at a time in
        // the order submitted.
        executorService = new ThreadPoolExecutor(1, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            executorService.shutdownNow();
        } catch (Throwable e2) {
        }

        super.finalize();
    }

    @Override
    public void join(String videoOut, VideoJoiner.VideoJoinerListener listener, String... videos) {
        if (Build.VERSION.SDK_INT >= 24) {
            VideoJoiner videoJoiner = new VideoJoiner(context, videoOut, videos);
            videoJoiner.setListener(listener);
            executorService.execute(videoJoiner::join);
        } else {
            // Called synchronously on the caller's thread, reporting failure with the number of
            // videos requested.
            listener.onFinish(false, videos.length);
        }
    }
}
