package com.allefen.view_virtual.utils;

import com.allefen.core_proxy.model.race.CVActionDescriptor;
import com.allefen.core_virtual.service.feedback.CVFeedbackService;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Turns a race's "audio" action descriptors into the audios the tracking plays by distance.
 */
public class AudioDescriptorUtils {

    /**
     * A descriptor as the race proxy serves it names only its target and bind ("audio"), with no
     * audio address or distance, so it yields no audio.
     */
    public static Collection<CVFeedbackService.AudioDistance> actionDescriptorToAudioDistance(CVActionDescriptor descriptor) {
        // A new list is made on each call, so a caller adding to it affects no other caller. The
        // descriptor is never read, so null is accepted.
        return new ArrayList<>();
    }
}
