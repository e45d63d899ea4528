package com.allefen.core_virtual.service.feedback;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The spoken and sound cues of a tracking session. The tracking worker calls them from its own
 * thread.
 */
public interface CVFeedbackService {

    /**
     * An audio of the race to play once the athlete has run its distance; an audio whose distance
     * is not reached plays when the session finishes.
     */
    class AudioDistance implements Serializable {
        private final double distance;
        private final String url;

        /**
         * @param distance metres from the start
         * @param url      address of the audio file
         */
        public AudioDistance(double distance, String url) {
            this.distance = distance;
            this.url = url;
        }

        public double getDistance() {
            return distance;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * The GPS is good enough to start.
     */
    void ready();

    /**
     * A new session starts; kilometres and the race's audios count from zero.
     */
    void go();

    /**
     * The first audio whose distance was not reached plays here.
     */
    void finish();

    /**
     * Repeated every few seconds while the GPS or the route is lost.
     */
    void warning();

    /**
     * The athlete has run this many metres.
     */
    void distanceHit(double distance);

    /**
     * The race's audios for the next session; a null list clears them.
     */
    void setAudioDistanceList(ArrayList<AudioDistance> audioDistanceList);

    /**
     * With false, nothing further is spoken, beeped or played, and what is playing stops.
     */
    void setSoundEnabled(boolean enabled);

    /**
     * Cuts speech, beep and audio that are playing or waiting.
     */
    void stopSound();
}
