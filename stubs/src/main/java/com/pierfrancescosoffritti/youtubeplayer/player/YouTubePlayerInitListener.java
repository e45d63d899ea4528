// Stand-in for the YouTube player view library (com.pierfrancescosoffritti youtubeplayer, the old
// package the project imports), which no registry serves here.
package com.pierfrancescosoffritti.youtubeplayer.player;

/**
 * Told with the player once YouTubePlayerView.initialize has made it.
 */
public interface YouTubePlayerInitListener {

    void onInitSuccess(YouTubePlayer youTubePlayer);
}
