/*
 * Downloads a fixed list of remote media files one at a time and hands the ordered list of local
 * paths to VideoJoiner's superJoinMock to write output.mp4. start() runs run() on a new thread,
 * and run() starts the recursive download() chain at position 0. Each step either reuses an
 * earlier local path for a repeated URL or fetches the file through OkHttp and then calls the next
 * step from the response callback. localDownloades and urlToLocal are shared across these steps
 * and filled in URL order. The chain stops at the first failure, so the join runs only after every
 * position has a local path.
 */
package com.allefen.view_commons.composer.video;

import android.content.Context;
import android.os.Environment;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_commons.base.utils.video.VideoJoiner;
import com.allefen.core_sportmaniacs.model.video.VideoInfo;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class VideoComposerMock extends AbstractVideoComposer {
    private final VideoInfo videoInfo;
    private final OkHttpClient okHttpclient;
    /**
     * Some URLs appear more than once, for example diploma.jpg at positions 1, 4 and 18; only the
     * first occurrence is downloaded and later ones reuse its local path.
     */
    private String[] urlsToDownload = new String[]{
            "http://media.example/sandbox/video/audio.mp3",
            "http://media.example/sandbox/video/diploma.jpg",
            "http://media.example/sandbox/video/foto1.jpg",
            "http://media.example/sandbox/video/foto2.jpg",
            "http://media.example/sandbox/video/diploma.jpg",
            "http://media.example/sandbox/video/rep_5k.mp4",
            "http://media.example/sandbox/video/video1.mp4",
            "http://media.example/sandbox/video/rep_5k.mp4",
            "http://media.example/sandbox/video/video2.mp4",
            "http://media.example/sandbox/video/video3.mp4",
            "http://media.example/sandbox/video/rep_5k.mp4",
            "http://media.example/sandbox/video/video4.mp4",
            "http://media.example/sandbox/video/rep_meta.mp4",
            "http://media.example/sandbox/video/video5.mp4",
            "http://media.example/sandbox/video/foto3.jpg",
            "http://media.example/sandbox/video/foto4.jpg",
            "http://media.example/sandbox/video/video6.mp4",
            "http://media.example/sandbox/video/video7.mp4",
            "http://media.example/sandbox/video/diploma.jpg",
            "http://media.example/sandbox/video/logo.png"};
    /**
     * Holds one local path per entry of urlsToDownload, in the same order, so repeated URLs add
     * the same path again; this order is the order passed to the joiner.
     */
    private ArrayList<String> localDownloades = new ArrayList<>();
    /**
     * Maps each URL already downloaded to its local file, so repeats skip the network.
     */
    private HashMap<String, String> urlToLocal = new HashMap<>();

    public VideoComposerMock(Context context, VideoInfo videoInfo, OkHttpClient okHttpclient) {
        super(context);
        this.videoInfo = videoInfo;
        this.okHttpclient = okHttpclient;
    }

    @Override
    public void start() {
        // Only the first step runs on this thread; later steps run on OkHttp's callback threads,
        // because each step starts the next from its own response.
        Thread thread = new Thread(this::run, "VideoComposerMock");
        thread.start();
    }

    @Override
    public void stop() {

    }

    private void run() {
        download(0, new UnifiedDefaultCallback<Void>() {
            @Override
            public void onResult(boolean success, Void entity, String error, int errorCode) {
                // The joiner runs only when the whole chain reports success; a failure leaves any
                // files already written and produces no output.
                if (success) {
                    //Create joiner thing
                    final String outputPath = VideoComposerMock.this.context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/output.mp4";
                    new VideoJoiner(VideoComposerMock.this.context, outputPath).superJoinMock(localDownloades);
                }
            }
        });
    }

    private void download(final int pos, final DefaultCallback<Void> callback) {
        // Positions run from 0 up to the array length; reaching the end means every URL has a
        // local path.
        if (pos < urlsToDownload.length) {
            // A cached URL adds its stored path and moves on at once, within the same call stack.
            if (urlToLocal.containsKey(urlsToDownload[pos])) {
                localDownloades.add(urlToLocal.get(urlsToDownload[pos]));
                download(pos + 1, callback);
            } else {
                final Request request = new Request.Builder().url(urlsToDownload[pos]).build();
                // The call is asynchronous, and the next position is requested only from inside
                // onResponse, so downloads never overlap.
                okHttpclient.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.printStackTrace();
                        callback.onFailure(null, 0);
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        // A cancelled call returns without calling the callback, so the chain ends
                        // with neither success nor failure.
                        if (call.isCanceled()) {
                            return;
                        }
                        // The extension is taken from the last dot in the URL, so position 5,
                        // rep_5k.mp4, is saved as remote_5.mp4 and position 19, logo.png, as
                        // remote_19.png.
                        final int pointPosition = urlsToDownload[pos].lastIndexOf(".");
                        final String extension = pointPosition != -1 ? urlsToDownload[pos].substring(pointPosition) : "";
                        final String outputPath = VideoComposerMock.this.context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/remote_" + pos + extension;
                        try {
                            File outputFile = new File(outputPath);
                            // Any file left from an earlier run at this path is deleted before it
                            // is written again.
                            if (outputFile.exists()) {
                                outputFile.delete();
                            }
                            InputStream inputStream = response.body().byteStream();
                            BufferedInputStream entryStream = new BufferedInputStream(inputStream);
                            FileOutputStream fos = new FileOutputStream(outputFile);
                            int count;
                            byte[] buffer = new byte[512];
                            // Copies the body 512 bytes at a time until read returns -1; a
                            // zero-length read writes nothing.
                            while ((count = entryStream.read(buffer, 0, 512)) != -1) {
                                if (count != 0) {
                                    fos.write(buffer, 0, count);
                                }
                            }
                            fos.close();
                            // The cache entry and the ordered path are added only after the file
                            // has been written in full.
                            urlToLocal.put(urlsToDownload[pos], outputPath);
                            localDownloades.add(outputPath);
                            download(pos + 1, callback);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            // Any error while saving, including a missing body, ends the chain
                            // with a failure.
                            callback.onFailure(null, 0);
                        }
                    }
                });
            }
        } else {
            callback.onSuccess(null);
        }
    }
}
