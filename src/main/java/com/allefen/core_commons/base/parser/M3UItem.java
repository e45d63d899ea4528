package com.allefen.core_commons.base.parser;

/**
 * One entry of an M3U playlist: the stream URL (or path) as written in the playlist.
 */
public class M3UItem {

    private final String streamURL;

    /**
     * The line is stored trimmed as written, so relative paths stay relative.
     */
    M3UItem(String streamURL) {
        this.streamURL = streamURL;
    }

    public String getStreamURL() {
        return streamURL;
    }
}
