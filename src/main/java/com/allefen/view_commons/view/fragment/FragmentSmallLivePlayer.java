/*
 * Shows a small YouTube live player for a race, picks which of the race's videos to play, and
 * reports its state to an optional listener. Race data comes either from getRace, which fetches
 * it, or from init with data the caller already has, and both paths end in setYoutubePlayer.
 * playVideo also calls setYoutubePlayer later when the player has not been set up yet.
 * setYoutubePlayer fixes the selected video, then starts the player view, and loads the video once
 * the player reports ready. An overlay with play, pause and fullscreen fades in and hides itself
 * after 2.5 seconds. While the fragment is resumed and a key is set, view counts are polled into a
 * text view.
 */
package com.allefen.view_commons.view.fragment;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pierfrancescosoffritti.youtubeplayer.player.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayer;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerInitListener;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerView;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.service.youtube.YoutubeServiceImpl;
import com.allefen.core_commons.base.utils.EncodingUtils;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_commons.base.utils.YoutubeUtils;
import com.allefen.core_copernico.model.DataRace;
import com.allefen.core_copernico.model.Race;
import com.allefen.core_copernico.model.Video;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.ioc.components.InjectableCopernicoRaceService;
import com.allefen.view_commons.ioc.components.InjectableYoutubeService;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class FragmentSmallLivePlayer extends Fragment implements InjectableCopernicoRaceService, InjectableYoutubeService {
    /**
     * Set only in onReady, so it stays null until the player is ready, and every use checks for
     * null.
     */
    private YouTubePlayer initializedYouTubePlayer;
    private DataRace mDataRace;
    /**
     * The current selection. A videoPos of -1 means there is no visible video, which makes the
     * player hide.
     */
    private LivePlayerInfo currentVideoInfo;

    protected YouTubePlayerView youtubePlayerView;
    protected ImageView play;
    protected ImageView pause;
    protected ImageView fullscreen;
    protected View backgroundStreaming;
    protected TextView currentViews;
    protected LinearLayout layoutVideoIcons;
    protected RelativeLayout smallStreamingMenu;
    protected RelativeLayout layoutPlay;
    protected ImageView videoPlaceholder;
    protected View layoutFullscreen;

    private OnLivePlayerListener onLivePlayerListener;

    private Handler handlerStreamingMenu;
    private Handler handlerViews;

    private String youtubeKey;

    private boolean isStreamingMenuShowing = false;
    /**
     * Becomes true as soon as setup starts and false again only in releaseVideo. playVideo uses it
     * to choose between full setup and plain play.
     */
    private boolean isInitialized = false;
    /**
     * The last mute choice, reapplied each time a video is loaded.
     */
    private boolean isMuted = false;
    private boolean hasFullscreenButton = true;

    private RaceService raceService;
    @Override
    public void setCopernicoRaceService(RaceService raceService) {
        this.raceService = raceService;
    }

    private YoutubeServiceImpl youtubeService;
    @Override
    public void setYoutubeService(YoutubeServiceImpl youtubeService) {
        this.youtubeService = youtubeService;
    }

    /**
     * Creates the handler used for the menu's auto-hide. The placeholder stays visible until a
     * video with a non-empty id is loaded.
     */
    protected void init() {
        ViewCommonsApp.getInstance().getAppComponent().inject(this);
        handlerStreamingMenu = new Handler();
        videoPlaceholder.setVisibility(View.VISIBLE);
    }

    public void setYoutubeKey(String youtubeKey) {
        this.youtubeKey = youtubeKey;
    }

    /**
     * On success, a race without DataRace keeps any earlier mDataRace before init runs. On failure
     * the player is left as it was.
     */
    public void getRace(String raceSlug, LivePlayerInfo videoInfo) {
        raceService.get(raceSlug, new DefaultCallback<Race>() {
            @Override
            public void onSuccess(Race race) {
                if (race.getDataRace() != null) {
                    mDataRace = race.getDataRace();
                }

                init(mDataRace, videoInfo);
            }

            @Override
            public void onFailure(final String error, final int code) {
                // Do nothing
            }
        });
    }

    /**
     * Applied at once to views that already exist, and stored so a later setYoutubePlayer uses it
     * as well.
     */
    public void setHasFullscreenButton(boolean hasFullscreenButton) {
        this.hasFullscreenButton = hasFullscreenButton;

        if (youtubePlayerView != null) {
            youtubePlayerView.getPlayerUIController().showFullscreenButton(hasFullscreenButton);
        }

        if (layoutFullscreen != null) {
            layoutFullscreen.setVisibility(hasFullscreenButton ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * A null videoInfo keeps the previous selection. When there is none, the default (-1, "", "")
     * is used, and correctVideoPos changes it to position 0 if the race has videos.
     */
    public void init(DataRace dataRace, LivePlayerInfo videoInfo) {
        mDataRace = dataRace;

        if (videoInfo != null) {
            currentVideoInfo = videoInfo;
        }

        if (currentVideoInfo == null) {
            currentVideoInfo = new LivePlayerInfo(-1, "", "");
        }

        if (!isDetached()) {
            setYoutubePlayer();
        }
    }

    /**
     * Sets up again using the stored race and selection, without fetching anything.
     */
    public void initOnDemand() {
        if (!isDetached()) {
            setYoutubePlayer();
        }
    }

    public void setOnLivePlayerListener(OnLivePlayerListener onLivePlayerListener) {
        this.onLivePlayerListener = onLivePlayerListener;
    }

    protected void setYoutubePlayer() {
        try {
            // Set before the checks below, so even when the activity is gone or setup throws,
            // playVideo will not try again until releaseVideo resets it.
            isInitialized = true;

            if (!isDetached() && getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing()) {
                correctVideoPos();

                // After correction, -1 means no visible video, or no videos at all, because
                // correctVideoPos leaves the default untouched when the list is empty.
                if (currentVideoInfo != null && currentVideoInfo.videoPos == -1) {
                    if (onLivePlayerListener != null) {
                        onLivePlayerListener.onHide();
                    }
                }
                else {
                    youtubePlayerView.getPlayerUIController().showUI(false);
                    youtubePlayerView.getPlayerUIController().showFullscreenButton(hasFullscreenButton);

                    youtubePlayerView.initialize(new YouTubePlayerInitListener() {
                        @Override
                        public void onInitSuccess(final YouTubePlayer _initializedYouTubePlayer) {
                            // onReady stores the player, but it loads the video only if the
                            // fragment is still visible. If the view was released before the
                            // UI-thread task runs, the listener gets onError instead.
                            _initializedYouTubePlayer.addListener(new AbstractYouTubePlayerListener() {
                                @Override
                                public void onReady() {
                                    FragmentSmallLivePlayer.this.initializedYouTubePlayer = _initializedYouTubePlayer;
                                    if (isVisible() && getActivity() != null) {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (youtubePlayerView != null) {
                                                    youtubePlayerView.getPlayerUIController().showUI(false);

                                                    loadVideo();
                                                    if (onLivePlayerListener != null) {
                                                        onLivePlayerListener.onShow();
                                                    }
                                                }
                                                else {
                                                    if (onLivePlayerListener != null) {
                                                        onLivePlayerListener.onError();
                                                    }
                                                }
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    }, true);

                    // The controls ignore touches until showMenu makes them clickable again.
                    fullscreen.setClickable(false);
                    pause.setClickable(false);
                    play.setClickable(false);
                    youtubePlayerView.setClickable(false);

                    youtubePlayerView.setOnClickListener(null);
                }
            }
        }
        catch (Exception exception) {
            exception.printStackTrace();

            if (onLivePlayerListener != null) {
                onLivePlayerListener.onError();
            }
        }
    }

    /**
     * Example with videos [A visible, B hidden, C visible]. The selection (1, "C") matches by id
     * and becomes position 2. The selection (5, ...) is out of range and becomes 0, which is A.
     * The selection (1, "X") has no id match, stays at 1, finds B hidden, and falls back to
     * getPosFirstVideoVisible. The id and url are always copied from the chosen entry, and the
     * listener is told of the result.
     */
    private void correctVideoPos() {
        if (mDataRace != null && mDataRace.getVideos() != null && mDataRace.getVideos().size() > 0) {
            if (currentVideoInfo.videoPos >= 0 && currentVideoInfo.videoPos < mDataRace.getVideos().size()) {
                // Prefer the position of the video whose id matches the current one
                for (int i = 0; i < mDataRace.getVideos().size(); i++) {
                    if (StringUtils.isEqual(((Video) mDataRace.getVideos().get(i)).getId(), currentVideoInfo.videoId)) {
                        currentVideoInfo.videoPos = i;

                        break;
                    }
                }
            } else {
                currentVideoInfo.videoPos = 0;
            }

            currentVideoInfo.videoId = ((Video) mDataRace.getVideos().get(currentVideoInfo.videoPos)).getId();
            currentVideoInfo.videoUrl = ((Video) mDataRace.getVideos().get(currentVideoInfo.videoPos)).getUrl();

            if (!Boolean.TRUE.equals(((Video) mDataRace.getVideos().get(currentVideoInfo.videoPos)).getVisible())) {
                currentVideoInfo.videoPos = -1;
                currentVideoInfo.videoId = "";
                currentVideoInfo.videoUrl = "";

                currentVideoInfo.videoPos = mDataRace.getPosFirstVideoVisible();
                if (currentVideoInfo.videoPos != -1) {
                    currentVideoInfo.videoId = ((Video) mDataRace.getVideos().get(currentVideoInfo.videoPos)).getId();
                    currentVideoInfo.videoUrl = ((Video) mDataRace.getVideos().get(currentVideoInfo.videoPos)).getUrl();
                }
            }

            if (onLivePlayerListener != null) {
                onLivePlayerListener.onVideoItemChanged(currentVideoInfo);
            }
        }
    }

    /**
     * The start time comes from the video URL. An empty id keeps the placeholder and skips the
     * menu. The stored mute state is reapplied after loading.
     */
    private void loadVideo() {
        if (currentVideoInfo != null) {
            if (initializedYouTubePlayer != null) {
                int videoTiming = YoutubeUtils.getTimingVideo(currentVideoInfo.videoUrl);
                initializedYouTubePlayer.loadVideo(currentVideoInfo.videoId, videoTiming);
            }

            if ("".equals(currentVideoInfo.videoId)) {
                videoPlaceholder.setVisibility(View.VISIBLE);
            }
            else {
                videoPlaceholder.setVisibility(View.INVISIBLE);
                showMenu();
            }

            if (isMuted) {
                mute();
            }
            else {
                unMute();
            }
        }
    }

    /**
     * Loads the given video but does not change currentVideoInfo, so view polling and later
     * corrections still use the previous selection.
     */
    public void loadVideo(LivePlayerInfo livePlayerInfo) {
        if (livePlayerInfo != null) {
            if (initializedYouTubePlayer != null) {
                int videoTiming = YoutubeUtils.getTimingVideo(livePlayerInfo.videoUrl);
                initializedYouTubePlayer.loadVideo(livePlayerInfo.videoId, videoTiming);
            }

            if ("".equals(livePlayerInfo.videoId)) {
                videoPlaceholder.setVisibility(View.VISIBLE);
            }
            else {
                videoPlaceholder.setVisibility(View.INVISIBLE);
                showMenu();
            }

            if (isMuted) {
                mute();
            }
            else {
                unMute();
            }
        }
    }

    /**
     * Polling stops in onPause, which cancels the video's request. Without a key it never starts.
     * The key is stored in Base64 and decoded for each call.
     */
    private void getCurrentViews() {
        // Created once and reused. onPause clears its pending callbacks rather than discarding it.
        if (handlerViews == null) {
            handlerViews = new Handler();
        }

        if (!StringUtils.isEmpty(youtubeKey) && currentVideoInfo != null) {
            // Failed view requests are ignored, so the text keeps its last value.
            youtubeService.getViewsEveryXSeconds(currentVideoInfo.videoId, EncodingUtils.fromBase64(youtubeKey), handlerViews, new Callback() {
                @Override
                public void onFailure(final Call call, final IOException e) {
                    // nothing
                }

                @Override
                public void onResponse (Call call, final Response response) {
                    responseReceived(response);
                }
            });
        }
    }

    /**
     * The result is applied only while the fragment is visible, because the response can arrive
     * after it has been hidden.
     */
    private void responseReceived(final Response response) {
        if (isVisible()) {
            youtubeService.setViewsInTextView(response, getActivity(), currentViews);
        }
    }

    void fullscreenClicked() {
        if (onLivePlayerListener != null) {
            onLivePlayerListener.onFullscreenClicked();
        }
    }

    /**
     * Shows the large play button and hides the small icons. The playClicked method below does the
     * reverse.
     */
    void pauseClicked() {
        pauseVideo();

        layoutPlay.setVisibility(View.VISIBLE);
        layoutVideoIcons.setVisibility(View.GONE);

        closeMenu();
    }

    void playClicked() {
        playVideo();

        layoutPlay.setVisibility(View.GONE);
        layoutVideoIcons.setVisibility(View.VISIBLE);

        closeMenu();
    }

    void smallStreamingMenuClicked() {
        if (isStreamingMenuShowing) {
            closeMenu();
        }
        else {
            showMenu();
        }
    }

    public void pauseVideo() {
        if (initializedYouTubePlayer != null) {
            initializedYouTubePlayer.pause();
        }

        if (onLivePlayerListener != null) {
            onLivePlayerListener.onPause();
        }
    }

    /**
     * Before setup, this does a full setup, and that setup loads the video when the player is
     * ready, instead of calling play. The listener's onResume fires in both cases.
     */
    public void playVideo() {
        if (!isInitialized) {
            setYoutubePlayer();
        }
        else {
            if (initializedYouTubePlayer != null) {
                initializedYouTubePlayer.play();
            }
        }

        if (onLivePlayerListener != null) {
            onLivePlayerListener.onResume();
        }
    }

    /**
     * Nulls the view, so later calls see it as gone, and clears isInitialized so the next
     * playVideo starts setup again.
     */
    public void releaseVideo() {
        if (youtubePlayerView != null) {
            youtubePlayerView.release();
            youtubePlayerView = null;

            isInitialized = false;
        }
    }

    /**
     * Clears every pending auto-hide before fading out. Nothing happens while the fragment is not
     * visible.
     */
    private void closeMenu() {
        if (isVisible()) {
            handlerStreamingMenu.removeCallbacksAndMessages(null);

            isStreamingMenuShowing = false;
            pause.setClickable(false);
            play.setClickable(false);
            fullscreen.setClickable(false);
            smallStreamingMenu.animate().alpha(0).setDuration(300);
        }
    }

    private void showMenu() {
        if (isVisible()) {
            fullscreen.setClickable(true);
            pause.setClickable(true);
            play.setClickable(true);

            isStreamingMenuShowing = true;
            smallStreamingMenu.animate().alpha(1).setDuration(300);

            // Each call posts its own close task, and the flag check makes a task that arrives
            // late do nothing once the menu is already closed.
            handlerStreamingMenu.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isStreamingMenuShowing) {
                        closeMenu();
                    }
                }
            }, 2500);
        }
    }

    /**
     * Undoes the mute that onPause applied to a video that was playing, then starts polling view
     * counts again.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (youtubePlayerView != null) {
            if (initializedYouTubePlayer != null && !initializedYouTubePlayer.isPaused()) {
                initializedYouTubePlayer.unMute();
            }
        }

        getCurrentViews();
    }

    /**
     * Mutes instead of pausing, so a playing video keeps running silently. Polling stops here, as
     * the comment on getCurrentViews states.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (initializedYouTubePlayer != null && !initializedYouTubePlayer.isPaused()) {
            initializedYouTubePlayer.mute();
        }

        if (handlerViews != null) {
            handlerViews.removeCallbacksAndMessages(null); // stop handler
        }

        if (!StringUtils.isEmpty(youtubeKey) && currentVideoInfo != null) {
            youtubeService.cancelLast(currentVideoInfo.videoId, EncodingUtils.fromBase64(youtubeKey));
        }
    }

    @Override
    public void onDestroyView() {
        // Releases the player while its view still exists, before the base class tears the view
        // down.
        releaseVideo();

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void mute() {
        if (initializedYouTubePlayer != null) {
            initializedYouTubePlayer.mute();
        }

        isMuted = true;
    }

    public void unMute() {
        if (initializedYouTubePlayer != null) {
            initializedYouTubePlayer.unMute();
        }

        isMuted = false;
    }

    /**
     * Counts as paused while no player is ready.
     */
    public boolean isPaused() {
        return initializedYouTubePlayer == null || initializedYouTubePlayer.isPaused();
    }

    public interface OnLivePlayerListener {
        void onShow();
        void onHide();
        void onResume();
        void onError();
        void onPause();
        void onFullscreenClicked();
        void onVideoItemChanged(LivePlayerInfo newVideoItem);
    }

    /**
     * A listener that does nothing, for callers that want to override only some callbacks.
     */
    public static class OnLivePlayerListenerEmpty implements OnLivePlayerListener {

        @Override
        public void onShow() {
            // do nothing
        }

        @Override
        public void onHide() {
            // do nothing
        }

        @Override
        public void onResume() {
            // do nothing
        }

        @Override
        public void onError() {
            // do nothing
        }

        @Override
        public void onPause() {
            // do nothing
        }

        @Override
        public void onFullscreenClicked() {
            // do nothing
        }

        @Override
        public void onVideoItemChanged(LivePlayerInfo newVideoItem) {
            // do nothing
        }
    }

    /**
     * Its fields are package-private and are changed in place by correctVideoPos. The no-argument
     * constructor leaves the id and url null, unlike the ("" ,"") default that init creates.
     */
    public static class LivePlayerInfo {
        int videoPos;
        String videoId;
        String videoUrl;

        public LivePlayerInfo(int videoPos, String videoId, String videoUrl) {
            this.videoPos = videoPos;
            this.videoId = videoId;
            this.videoUrl = videoUrl;
        }

        public LivePlayerInfo() {
            this.videoPos = -1;
        }
    }
}
