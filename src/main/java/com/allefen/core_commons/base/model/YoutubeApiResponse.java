package com.allefen.core_commons.base.model;

import java.util.List;

/**
 * Answer of the YouTube Data API videos call with part=liveStreamingDetails, parsed with Gson.
 */
public class YoutubeApiResponse {

    /**
     * Null when the answer has no "items" key.
     */
    private List<Item> items;

    public List<Item> getItems() {
        return items;
    }

    /**
     * One video of "items".
     */
    public static class Item {

        private LiveStreamingDetails liveStreamingDetails;

        public LiveStreamingDetails getLiveStreamingDetails() {
            return liveStreamingDetails;
        }
    }

    /**
     * The "liveStreamingDetails" of a video; the API sends the viewer count as a string.
     */
    public static class LiveStreamingDetails {

        /**
         * The field name matches the JSON key for Gson; the getter drops the final s.
         */
        private String concurrentViewers;

        /**
         * A numeric string: parse it before using it as a number. Null when the key is absent.
         */
        public String getConcurrentViewer() {
            return concurrentViewers;
        }
    }
}
