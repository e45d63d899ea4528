/*
 * Every public call posts its work to the main looper, so the cue state is touched on one thread:
 * the played set, the kilometre counter, the player and the speech engine. Tasks posted from one
 * thread run in the order they were posted. go() resets the counters for a session, distanceHit()
 * fires the kilometre and distance cues, and finish() speaks and plays the first audio still
 * unplayed. setSoundEnabled() and stopSound() silence what is queued or playing.
 */
package com.allefen.core_virtual.service.feedback;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.ToneGenerator;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import com.allefen.core_virtual.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Cues on the device: ready, go, finish and each kilometre are spoken with TextToSpeech, the
 * warning is a beep, and the race's audios are played with MediaPlayer at their distance. All the
 * work is done on the main thread.
 */
public class CVFeedbackServiceImpl implements CVFeedbackService {

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private TextToSpeech textToSpeech;
    private boolean ttsReady = false;
    private String pendingSpeech;
    private ToneGenerator toneGenerator;
    private MediaPlayer mediaPlayer;

    /**
     * Volatile because it is written on the caller's thread and read inside tasks on the main
     * thread.
     */
    private volatile boolean soundEnabled = true;
    private ArrayList<AudioDistance> audioDistances = new ArrayList<>();
    /**
     * AudioDistance does not override equals, so this set matches by object identity; the list
     * copy keeps the same objects, so two audios with equal distance and url still count apart.
     */
    private final Set<AudioDistance> played = new HashSet<>();
    private int lastKilometre = 0;

    public CVFeedbackServiceImpl(Context context) {
        this.context = context;
    }

    @Override
    public void ready() {
        speak(context.getString(R.string.cv_feedback_ready));
    }

    @Override
    public void go() {
        // A new session: the kilometres and the race's audios start again.
        mainHandler.post(() -> {
            lastKilometre = 0;
            played.clear();
        });
        speak(context.getString(R.string.cv_feedback_go));
    }

    @Override
    public void finish() {
        speak(context.getString(R.string.cv_feedback_finish));
        mainHandler.post(() -> {
            // Takes the first unplayed audio in list order. With audios at 1000, 5000 and 10000 m
            // and a session ended at 6000 m, the first two are already played, so the 10000 m
            // audio plays.
            for (AudioDistance audio : audioDistances) {
                if (!played.contains(audio)) {
                    played.add(audio);
                    play(audio.getUrl());
                    // One audio at a time: the first one left is the finish audio.
                    break;
                }
            }
        });
    }

    @Override
    public void warning() {
        mainHandler.post(() -> {
            if (!soundEnabled) return;
            try {
                // Created on first use. When creation or the tone fails, the field is set back to
                // null, so the next warning tries again.
                if (toneGenerator == null) {
                    toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME);
                }
                toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP2, 300);
            } catch (RuntimeException e) {
                // No tone on this device.
                toneGenerator = null;
            }
        });
    }

    @Override
    public void distanceHit(final double distance) {
        mainHandler.post(() -> {
            // Truncates to whole kilometres: 2499.0 gives 2. A jump from 0 straight to 3 speaks
            // only "3", and a value at or below lastKilometre says nothing.
            int kilometre = (int) (distance / 1000);
            if (kilometre > lastKilometre) {
                lastKilometre = kilometre;
                speak(context.getResources().getQuantityString(R.plurals.cv_feedback_kilometres, kilometre, kilometre));
            }
            // Plays every audio reached in this call, but play() releases the previous player
            // first. Reaching audios at 1000 and 2000 m in one call at 2100 m marks both as
            // played, and only the 2000 m one is heard.
            for (AudioDistance audio : audioDistances) {
                if (!played.contains(audio) && audio.getDistance() <= distance) {
                    played.add(audio);
                    play(audio.getUrl());
                }
            }
        });
    }

    @Override
    public void setAudioDistanceList(final ArrayList<AudioDistance> audioDistanceList) {
        mainHandler.post(() -> {
            // Copies the list, so later changes by the caller do not reach the queue, and clears
            // played so that every new audio can play.
            audioDistances = audioDistanceList != null ? new ArrayList<>(audioDistanceList) : new ArrayList<>();
            played.clear();
        });
    }

    @Override
    public void setSoundEnabled(boolean enabled) {
        soundEnabled = enabled;
        if (!enabled) stopSound();
    }

    @Override
    public void stopSound() {
        mainHandler.post(() -> {
            // Clearing the pending text keeps onTextToSpeechInit from speaking after a stop.
            pendingSpeech = null;
            if (textToSpeech != null) textToSpeech.stop();
            if (toneGenerator != null) toneGenerator.stopTone();
            releasePlayer();
        });
    }

    private void speak(final String text) {
        mainHandler.post(() -> {
            if (!soundEnabled) return;
            if (textToSpeech == null) {
                // The engine starts on first use; what is said before it is ready waits for it.
                pendingSpeech = text;
                // The init result is reposted to the main thread, so ttsReady and pendingSpeech
                // are only touched there.
                textToSpeech = new TextToSpeech(context.getApplicationContext(),
                        status -> mainHandler.post(() -> onTextToSpeechInit(status)));
            } else if (ttsReady) {
                textToSpeech.speak(text, TextToSpeech.QUEUE_ADD, null, "cv_feedback");
            } else {
                // Only the last pending text is kept: if ready() and then go() run before the
                // engine is up, only go is spoken.
                pendingSpeech = text;
            }
        });
    }

    private void onTextToSpeechInit(int status) {
        // If init fails, ttsReady stays false while textToSpeech is set, so later speak calls only
        // store pending text.
        ttsReady = status == TextToSpeech.SUCCESS;
        if (ttsReady && pendingSpeech != null && soundEnabled) {
            textToSpeech.speak(pendingSpeech, TextToSpeech.QUEUE_ADD, null, "cv_feedback");
        }
        pendingSpeech = null;
    }

    private void play(String url) {
        if (!soundEnabled || url == null) return;
        releasePlayer();
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(url);
            // prepareAsync keeps a remote file from blocking the main thread. Playback starts once
            // the file is prepared, and the player is released when it completes.
            mediaPlayer.setOnPreparedListener(MediaPlayer::start);
            mediaPlayer.setOnCompletionListener(mp -> releasePlayer());
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // An audio that cannot be read is skipped.
            releasePlayer();
        }
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            try {
                // Errors on release are ignored; the field is still cleared, so the next play
                // builds a fresh player.
                mediaPlayer.release();
            } catch (RuntimeException ignored) {
            }
            mediaPlayer = null;
        }
    }
}
