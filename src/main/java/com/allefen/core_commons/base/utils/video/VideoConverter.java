/*
 * Runs FFmpeg through mobile-ffmpeg to rewrap one source file, either into MP4 with audio
 * re-encoded to AAC or into the target's container with both streams copied. Each call sets
 * verbose logging, runs the command, logs the captured output and reports success as exit code 0.
 */
package com.allefen.core_commons.base.utils.video;

import android.util.Log;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.Level;

public class VideoConverter {

    private static final String BITRATE_AUDIO = "192k";

    private static final String TAG = VideoConverter.class.toString();

    private String sourceFilename;

    public VideoConverter(String sourceFilename) {
        this.sourceFilename = sourceFilename;
    }

    public boolean convertToMP4(String destFilename) {
        boolean result = false;

        Config.setLogLevel(Level.AV_LOG_VERBOSE);

        // -y overwrites an existing target; the video stream is copied rather than re-encoded, so
        // only the audio is encoded.
        int ret = FFmpeg.execute(new String[]{"-y", "-i", sourceFilename, "-c:a", "aac", "-b:a", BITRATE_AUDIO, "-vcodec", "copy", destFilename});
        // Reads the output of the most recent command, so it has to follow execute directly.
        String output = Config.getLastCommandOutput();
        Log.d(TAG, output);

        if (ret == 0) {
            result = true;
        }

        return result;
    }

    public boolean convertToTS(String targetFilename) {
        boolean result = false;

        Config.setLogLevel(Level.AV_LOG_VERBOSE);

        int ret = FFmpeg.execute(new String[]{"-y", "-i", sourceFilename, "-acodec", "copy", "-vcodec", "copy", targetFilename});
        String output = Config.getLastCommandOutput();
        Log.d(TAG, output);

        if (ret == 0) {
            result = true;
        }

        return result;
    }

}
