package com.allefen.core_commons.base.service.youtube;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.widget.TextView;

import com.google.gson.Gson;
import com.allefen.core_commons.base.model.YoutubeApiResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * This class handle the Youtube api.
 *
 */
public class YoutubeServiceImpl {

    /**
     * -------------------------------------- Attributes ---------------------------------------
     */

    /**
     * Thread pool to execute requests to Youtube's API
     */
    private ScheduledThreadPoolExecutor poolExecutor;
    private ArrayList<ScheduledFuture<RunnableGetCurrentViews>> poolRequest;
    private ArrayList<RunnableGetCurrentViews> poolRunnables;

    /**
     * -------------------------------------- Constructors ---------------------------------------
     */

    /**
     * Create the thread pool.
     */
    public YoutubeServiceImpl() {
        int nCores = Runtime.getRuntime().availableProcessors();
        poolExecutor = new ScheduledThreadPoolExecutor(nCores);
        poolRequest = new ArrayList<>();
        poolRunnables = new ArrayList<>();
    }

    /**
     * -------------------------------------- Methods ---------------------------------------
     */

    /**
     * Delete the last request if have the same params.
     * @param videoId - Youtube videoId.
     * @param key - Youtube api key.
     * @return - true if the request is cancelled, false in other case.
     */
    public synchronized boolean cancelLast(String videoId, String key) {
        boolean isCancel = false;
        for (int i = poolRequest.size() - 1; i >= 0; i--) {
            try {
                RunnableGetCurrentViews runnable = poolRunnables.get(i);
                if (runnable.videoId.equals(videoId) &&
                        runnable.apiKey.equals(key)) {
                    poolRequest.get(i).cancel(true);
                    poolRequest.remove(i);
                    poolRunnables.remove(i);
                    isCancel = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isCancel;
    }

    /**
     * This method is called on Thread pool.
     *
     * Requests the live streaming details of the video and passes the response to the callback.
     *
     * @param videoId - Youtube videoID.
     * @param key - Youtube api key.
     */
    void getCurrentViews(String videoId, String key, final Callback callback) {

        OkHttpClient client = new OkHttpClient();
        HttpUrl url = HttpUrl.parse("https://www.googleapis.com/youtube/v3/videos?part=liveStreamingDetails&id=" + videoId + "&key=" + key );

        Request request = new Request.Builder()
                .get()
                .url(url)
                .build();
        Gson gson = new Gson();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, IOException e) {
                callback.onFailure(call, e);
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                callback.onResponse(call, response);
            }
        });
    }

    /**
     * This method requests the current views every 30 seconds.
     * @param videoId - Youtube videoId
     * @param key - Yotube api key
     * @param handler - Android handler
     * @param callback - Callback for the request response.
     */
    public synchronized void getViewsEveryXSeconds(final String videoId, final String key, final Handler handler, final Callback callback) {
        cancelLast(videoId, key);
        RunnableGetCurrentViews runnableGetCurrentViews = new RunnableGetCurrentViews(videoId, key, callback);
        poolRunnables.add(runnableGetCurrentViews);
        poolRequest.add((ScheduledFuture<RunnableGetCurrentViews>) poolExecutor.scheduleAtFixedRate(runnableGetCurrentViews, 0, 30, TimeUnit.SECONDS));
    }


    /**
     * This method sets the current views from the response in the TextView input param.
     *
     * @param response               - Response from the request to youtube api.
     * @param activity               - Android activity to the thread will run in the UI Thread.
     * @param textViewCurrentViewers - TextView that the views will set.
     */
    public void setViewsInTextView(final Response response, final Activity activity, final TextView textViewCurrentViewers) {
        Gson gson = new Gson();
        final String[] responseString = new String[1];
        poolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    responseString[0] = response.body().string();
                    if (response.isSuccessful()) {
                        final YoutubeApiResponse youtubeApiResponse = gson.fromJson(responseString[0], YoutubeApiResponse.class);

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    textViewCurrentViewers.setText(youtubeApiResponse.getItems().get(0).getLiveStreamingDetails().getConcurrentViewer());
                                } catch (Exception e) {
                                    Log.e("", e.getMessage());
                                }
                            }
                        });
                    } else {
                        Log.e("Error", response.message());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * -------------------------------------- Private Classes ---------------------------------------
     */

    /**
     * The class to handle thread task.
     */
    private class RunnableGetCurrentViews implements Runnable {
        private Callback callback;
        public String videoId;
        public String apiKey;

        public RunnableGetCurrentViews(String videoId, String apiKey, Callback callback) {
            this.videoId = videoId;
            this.apiKey = apiKey;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                getCurrentViews(videoId, apiKey, callback);
            } catch (Exception e) {
                cancelLast(videoId, apiKey);
            }
        }
    }


}
