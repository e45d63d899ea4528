/*
 * Downloads URLs one after another into the temporary directory, naming each file by its position,
 * and reports the local paths in URL order. For each position a HEAD request checks the size
 * against free space, then a GET streams the body to disk. The next position starts from that
 * success callback, so the chain runs on OkHttp threads. A repeated URL reuses its earlier file.
 * The composer's STOPPING state ends the chain without reporting. Failures report 0 for network or
 * HTTP errors and 1 for space or write problems.
 */
package com.allefen.view_commons.composer.video;

import android.util.Log;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class VideoComposerDownloader {
    private OkHttpClient okHttpClient;
    private VideoComposer videoComposer;
    /**
     * Maps each URL already fetched to its file so that duplicates are downloaded once; each call
     * to download resets it.
     */
    private HashMap<String, String> urlToLocal;
    private StatusListener statusListener;
    /**
     * Holds one entry per URL position, duplicates included, which keeps it index-aligned with the
     * input list.
     */
    private ArrayList<String> localDownloads;

    public VideoComposerDownloader(OkHttpClient okHttpClient, VideoComposer videoComposer) {
        this.okHttpClient = okHttpClient;
        this.videoComposer = videoComposer;
    }

    public void setStatusListener(StatusListener statusListener) {
        this.statusListener = statusListener;
    }

    public void download(ArrayList<String> urls) {
        urlToLocal = new HashMap<>();
        localDownloads = new ArrayList<>();
        download(urls, 0);
    }


    private void canDownloadIt(String url, DefaultCallback<Boolean> callback) {
        Request request = new Request.Builder()
                .url(url)
                .head()
                .build();
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(e.getMessage(), 0);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // contentLength is -1 when the server sends no length, and hasEnoughSpace(-1) then
                // always passes because free space is never negative.
                long fileSize = response.body().contentLength();
                if (videoComposer.hasEnoughSpace(fileSize)) {
                    callback.onSuccess(true);
                } else {
                    callback.onFailure(null, 1);
                }
            }
        });
    }

    private void download(ArrayList<String> urls, int pos) {
        // Stop is checked once per position, so a file already in transfer finishes before the
        // chain ends.
        if (videoComposer.getState() == VideoComposer.State.STOPPING) {
            return;
        }
        if (pos < urls.size()) {
            if (urlToLocal.containsKey(urls.get(pos))) {
                //The file have already been downloaded
                String local = urlToLocal.get(urls.get(pos));
                localDownloads.add(local);
                download(urls, pos + 1);
            } else {
                //Check if it can be downloaded
                canDownloadIt(urls.get(pos), new UnifiedDefaultCallback<Boolean>() {
                    @Override
                    public void onResult(boolean success, Boolean responseObject, String error, int responseCode) {
                        if (success) {
                            Request request = new Request.Builder()
                                    .url(urls.get(pos))
                                    .build();
                            okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    e.printStackTrace();
                                    statusListener.onFail(0);
                                }

                                @Override
                                public void onResponse(Call call, Response response) {
                                    if (call.isCanceled()) {
                                        return;
                                    }
                                    // A non-2xx status counts as a network failure (reason 0), and
                                    // the body is closed to release the connection.
                                    if (!response.isSuccessful()) {
                                        response.close();
                                        statusListener.onFail(0);
                                        return;
                                    }

                                    //building where the downloaded file will be saved
                                    String path = call.request().url().encodedPath();
                                    int index = path.lastIndexOf(".");
                                    String extension = index > path.lastIndexOf("/") ? path.substring(index) : "";
                                    String temporalPath = videoComposer.getTemporaryDir() + "/remote_" + pos + extension;

                                    try {
                                        File file = new File(temporalPath);
                                        // A file left by an earlier run is removed first; if
                                        // deletion fails, the error is only logged and
                                        // FileOutputStream truncates the file anyway.
                                        if (file.exists()) {
                                            if (!file.delete()) {
                                                Log.e(VideoComposerDownloader.class.toString(), "Error deleting" + temporalPath);
                                            }
                                        }
//let's download it!
                                        InputStream is = response.body().byteStream();
                                        BufferedInputStream input = new BufferedInputStream(is);
                                        OutputStream output = new FileOutputStream(file);
                                        byte[] data = new byte[512];
                                        int count;

                                        while ((count = input.read(data, 0, 512)) != -1) {
                                            if (count == 0)
                                                continue;
                                            output.write(data, 0, count);
                                        }

                                        output.close();

                                        //Downloaded! Keeping track of it
                                        urlToLocal.put(urls.get(pos), temporalPath);
                                        localDownloads.add(temporalPath);
                                        download(urls, pos + 1);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // Any error while reading or writing the body reports
                                        // reason 1.
                                        statusListener.onFail(1);
                                    }
                                }
                            });
                        } else {
                            statusListener.onFail(1);//the size check failed or there is not enough space
                        }
                    }
                });
            }
        } else {
            // Reached only after every position has succeeded.
            statusListener.onSuccess(localDownloads);
        }
    }

    public static interface StatusListener {
        void onSuccess(ArrayList<String> local_urls);

        void onFail(int reason);
    }
}
