// Stand-in for the YouTube player view library (com.pierfrancescosoffritti youtubeplayer, the old
// package the project imports), which no registry serves here. It holds only the callbacks the
// project overrides.
package com.pierfrancescosoffritti.youtubeplayer.player;

/**
 * Told about player events.
 */
public interface YouTubePlayerListener {

    /** The player can take commands. */
    void onReady();

    /** A video could not be played; the code says why. */
    void onError(int error);
}
