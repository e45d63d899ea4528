// Stand-in for the YouTube player view library (com.pierfrancescosoffritti youtubeplayer, the old
// package the project imports), which no registry serves here. It holds only the members the
// project calls.
package com.pierfrancescosoffritti.youtubeplayer.player;

/**
 * Commands for a player made by YouTubePlayerView.initialize.
 */
public interface YouTubePlayer {

    /** Returns false when the listener was already added. */
    boolean addListener(YouTubePlayerListener listener);

    /** Loads the video and starts playing it from the given second. */
    void loadVideo(String videoId, float startSeconds);

    void play();

    void pause();

    void mute();

    void unMute();

    /** True until a video is loaded or played, and after pause. */
    boolean isPaused();
}
