// Stand-in for the YouTube player view library (com.pierfrancescosoffritti youtubeplayer, the old
// package the project imports), which no registry serves here.
package com.pierfrancescosoffritti.youtubeplayer.player;

/**
 * A player listener that ignores every event; override what is needed.
 */
public abstract class AbstractYouTubePlayerListener implements YouTubePlayerListener {

    @Override
    public void onReady() {
    }

    @Override
    public void onError(int error) {
    }
}
