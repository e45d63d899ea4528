// Stand-in for the YouTube player view library (com.pierfrancescosoffritti youtubeplayer, the old
// package the project imports), which no registry serves here. YouTube cannot be reached: this is
// a plain dark view whose player keeps its state (video, playing or paused, muted) and is ready at
// once. It holds only the members the project calls.
package com.pierfrancescosoffritti.youtubeplayer.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.pierfrancescosoffritti.youtubeplayer.ui.PlayerUIController;

import java.util.ArrayList;
import java.util.List;

/**
 * A view holding one YouTube player. initialize hands the player to its listener at once; the
 * player's listeners are then told onReady on the main thread, as the library's web page would.
 */
public class YouTubePlayerView extends FrameLayout {

    private static final int SCREEN_COLOUR = 0xFF000000;

    private final PlayerUIController playerUIController = new PlayerUIController();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private StandInPlayer player;

    public YouTubePlayerView(Context context) {
        super(context);
        setBackgroundColor(SCREEN_COLOUR);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(SCREEN_COLOUR);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(SCREEN_COLOUR);
    }

    public PlayerUIController getPlayerUIController() {
        return playerUIController;
    }

    /**
     * Makes the player and hands it to the listener before returning; onReady follows on the main
     * thread. handleNetworkEvents is ignored, as there is no network to watch.
     */
    public void initialize(YouTubePlayerInitListener initListener, boolean handleNetworkEvents) {
        final StandInPlayer newPlayer = new StandInPlayer();
        player = newPlayer;
        initListener.onInitSuccess(newPlayer);
        mainHandler.post(() -> {
            if (player == newPlayer) {
                for (YouTubePlayerListener listener : new ArrayList<>(newPlayer.listeners)) {
                    listener.onReady();
                }
            }
        });
    }

    /**
     * Stops the player; a pending onReady is not delivered.
     */
    public void release() {
        if (player != null) {
            player.pause();
            player = null;
        }
    }

    /** The player's state. */
    private static class StandInPlayer implements YouTubePlayer {

        private final List<YouTubePlayerListener> listeners = new ArrayList<>();
        private String videoId;
        private float startSeconds;
        private boolean playing;
        private boolean muted;

        @Override
        public boolean addListener(YouTubePlayerListener listener) {
            if (listeners.contains(listener)) {
                return false;
            }
            return listeners.add(listener);
        }

        @Override
        public void loadVideo(String videoId, float startSeconds) {
            this.videoId = videoId;
            this.startSeconds = startSeconds;
            this.playing = true;
        }

        @Override
        public void play() {
            playing = true;
        }

        @Override
        public void pause() {
            playing = false;
        }

        @Override
        public void mute() {
            muted = true;
        }

        @Override
        public void unMute() {
            muted = false;
        }

        @Override
        public boolean isPaused() {
            return !playing;
        }
    }
}
