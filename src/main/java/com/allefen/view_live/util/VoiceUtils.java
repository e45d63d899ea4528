package com.allefen.view_live.util;

import android.content.Context;
import android.speech.tts.TextToSpeech;

/**
 * Speaks the runner's advice through the phone's text-to-speech engine.
 */
public class VoiceUtils {

    public static TextToSpeech init(Context context, TextToSpeech.OnInitListener listener) {
        // The engine cannot speak until the listener's onInit reports success.
        return new TextToSpeech(context, listener);
    }

    public static void say(Context context, TextToSpeech tts, int stringId) {
        say(tts, context.getString(stringId));
    }

    /**
     * Speaks the text after what is being said; without an engine nothing is said.
     */
    public static void say(TextToSpeech tts, String text) {
        if (tts != null) {
            // Using the text's hash as the utterance id gives identical texts the same id.
            tts.speak(text, TextToSpeech.QUEUE_ADD, null, String.valueOf(text.hashCode()));
        }
    }

    public static void destroy(TextToSpeech tts) {
        if (tts != null) {
            // Stopping first drops queued speech before the engine is released.
            tts.stop();
            tts.shutdown();
        }
    }
}
