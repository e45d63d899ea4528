/*
 * Builds one video from the items of a VideoInfo on a background thread, in three steps. First it
 * downloads every remote clip through VideoComposerDownloader, then it attaches each downloaded
 * file to its item. Finally it renders each diploma to a JPEG and joins all local clips and
 * pictures, in item order, into video.mp4. The state is shared with the downloader, which checks
 * it between files; stop sets STOPPING so each step returns quietly at its next check. Listener
 * calls arrive on the composer thread or an OkHttp callback thread, never posted to the main
 * thread.
 */
package com.allefen.view_commons.composer.video;

import android.content.Context;
import android.graphics.Bitmap;

import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_commons.base.utils.ImageUtil;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_commons.base.utils.video.VideoJoiner;
import com.allefen.core_sportmaniacs.model.video.VideoInfo;
import com.allefen.core_sportmaniacs.model.video.VideoItem;
import com.allefen.core_sportmaniacs.model.video.VideoItemLocal;
import com.allefen.view_commons.composer.DiplomaComposer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

public class VideoComposer extends AbstractVideoComposer {
    private VideoInfo videoInfo;
    /**
     * Volatile because stop is called on one thread while the worker thread and the downloader
     * callbacks read the state on others.
     */
    private volatile State state = State.IDLE;
    private OkHttpClient okHttpClient;

    public VideoComposer(Context context, VideoInfo videoInfo, OkHttpClient okHttpClient) {
        super(context);
        this.videoInfo = videoInfo;
        this.okHttpClient = okHttpClient;
    }

    @Override
    public void start() {
        // Only an IDLE composer starts. run moves the state to PROCESSING_ASSETS and no shown code
        // sets it back, so an instance composes once.
        if (state == State.IDLE) {
            Thread t = new Thread(() -> run(), "VideoComposer");
            t.setDaemon(true);
            t.start();
        }
    }

    @Override
    public void stop() {
        // stop only flags the request; a download in progress or a diploma being composed is not
        // interrupted.
        if (state != State.IDLE) {
            state=State.STOPPING;

        }
    }

    private ArrayList<String> getUrlsToDownload() {
        ArrayList<String> urls = new ArrayList<>();

        // Duplicate URLs are kept, and the downloader returns one local path per entry in the same
        // order.
        for (VideoItem item : videoInfo.getItems()) {
            if (!StringUtils.isEmpty(item.getRemote_url())) {
                urls.add(item.getRemote_url());
            }
        }

        return urls;
    }

    private void run() {
        state = State.PROCESSING_ASSETS;
        runStep1();
    }

    private void runStep1() {
        ArrayList<String> urls = getUrlsToDownload();

        //Downloading assets
        VideoComposerDownloader downloader = new VideoComposerDownloader(okHttpClient, this);
        downloader.setStatusListener(new VideoComposerDownloader.StatusListener() {
            @Override
            public void onSuccess(ArrayList<String> local) {
                runStep2(urls, local);
            }

            @Override
            public void onFail(int reason) {
                if (state == State.STOPPING) {
                    return;
                }
                // The downloader uses 0 for network or HTTP errors, and 1 for a failed size check,
                // too little space or a write error.
                if (reason == 0) {//internet failure while downloading
                    listener.onFail(VideoComposerListener.REASON_INTERNET_PROBLEM);
                } else {
                    listener.onFail(VideoComposerListener.REASON_NOT_ENOUGH_SPACE);
                }
            }
        });

        // With no remote clips the download is skipped, and step 2 runs at once on the composer
        // thread.
        if (urls.size() > 0) {
            downloader.download(urls);
        } else {
            runStep2(urls, new ArrayList<>());
        }
    }

    private void runStep2(List<String> list1, List<String> list2) {
        //Assigning the local files
        for (VideoItem item : videoInfo.getItems()) {
            if (!StringUtils.isEmpty(item.getRemote_url())) {
                // list1 and list2 are parallel: the file at index x was downloaded from the URL at
                // index x, and the first match wins for duplicates.
                for (int x = 0; x < list1.size(); x++) {
                    if (StringUtils.isEqual(item.getRemote_url(), list1.get(x))) {
                        item.setItemLocal(new VideoItemLocal(list2.get(x)));
                        break;
                    }
                }
            }
        }

        runStep3();
    }

    /**
     * Blocks the composing thread until a callback delivers a result. setValue stores the value
     * and wakes waiters. getValue returns at once if a value is already set and otherwise waits,
     * where 0 means no time limit.
     */
    private static class ValueLatch<T> {
        private T value = null;
        private final Object lockObject = new Object();

        public void setValue(T newValue) {
            synchronized (lockObject) {
                value = newValue;
                lockObject.notifyAll();
            }
        }

        public T getValue() throws Exception {
            return getValue(0);
        }

        public T getValue(int timeOut) throws Exception {
            synchronized (lockObject) {
                if (value == null) {
                    if (timeOut == 0) {
                        lockObject.wait();
                    } else {
                        lockObject.wait(timeOut);
                    }
                }
                return value;
            }
        }
    }

    private void runStep3() {
        DiplomaComposer diplomaComposer = new DiplomaComposer();
        ArrayList<String> parts = new ArrayList<>();

        //Generating the diplomas, each saved as a picture that takes its place among the clips
        for (VideoItem item : videoInfo.getItems()) {
            if (state == State.STOPPING) {
                return;
            }
            if (item.getDiploma() != null) {
                ValueLatch<String> valueLatch = new ValueLatch<>();
                // Named by the number of parts collected so far, so a diploma after two clips
                // becomes diploma_2.jpg and each picture gets its own file.
                File picture = new File(getTemporaryDir(), "diploma_" + parts.size() + ".jpg");
                diplomaComposer.compose(context, item.getDiploma(), new UnifiedDefaultCallback<Bitmap>() {
                    @Override
                    public void onResult(boolean success, Bitmap responseObject, String error, int responseCode) {
                        if (success) {
                            new ImageUtil().compressAndWriteBitmap(picture, responseObject);
                        }
                        // An empty string rather than null marks failure, so the waiting thread
                        // wakes either way.
                        valueLatch.setValue(success ? picture.getPath() : "");
                    }
                });
                String path;
                try {
                    path = valueLatch.getValue();
                } catch (Exception e) {
                    path = "";
                }
                if (path.isEmpty()) {
                    listener.onFail(VideoComposerListener.REASON_COMPOSING_DIPLOMA_ERROR);
                    return;
                }
                // The diploma picture becomes the item's local part, replacing any clip attached
                // in step 2.
                item.setItemLocal(new VideoItemLocal(path));
            }
            if (item.getItemLocal() != null) {
                parts.add(item.getItemLocal().getPath());
            }
        }

        //Joining the clips and diplomas, in their order, into the video
        if (state == State.STOPPING) {
            return;
        }
        String output = getDestinationDir() + "/video.mp4";
        // Items that have neither a clip nor a diploma are left out of the join.
        if (new VideoJoiner(context, output, parts.toArray(new String[0])).join()) {
            listener.onSuccess(output);
        } else {
            listener.onFail(VideoComposerListener.REASON_COMPOSING_DIPLOMA_ERROR);
        }
    }

    public State getState() {
        return state;
    }

    public static enum State {
        IDLE, PROCESSING_ASSETS, STOPPING
    }
}
