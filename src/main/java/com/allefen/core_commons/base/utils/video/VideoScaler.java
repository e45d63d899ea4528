/*
 * Re-encodes one input to a given frame size with FFmpeg, writing H.264 video at 1M and AAC audio
 * at 192k to the output path; scaleTo reports success as exit code 0.
 */
package com.allefen.core_commons.base.utils.video;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.Level;

public class VideoScaler {

    private static final String BITRATE_VIDEO = "1M";
    private static final String BITRATE_AUDIO = "192k";

    private final String input;
    private final String output;

    public VideoScaler(String input, String output) {
        this.input = input;
        this.output = output;
    }

    public boolean scaleTo(int width, int height) {
        boolean result = false;

        Config.setLogLevel(Level.AV_LOG_VERBOSE);

        // scale=W:H forces exactly that size without keeping the aspect ratio, which VideoJoiner
        // needs so its TS pieces can be joined by stream copy.
        int ret = FFmpeg.execute(new String[]{"-i", input,
                "-vf", "scale=" + width + ":" + height,
                "-c:v", "h264", "-c:a", "aac",
                "-b:v", BITRATE_VIDEO, "-b:a", BITRATE_AUDIO,
                output, "-hide_banner"});

        // Wait 250ms after FFmpeg finishes
        try {
            Thread.sleep(250);
        } catch (InterruptedException e) {
        }

        if (ret == 0) {
            result = true;
        }

        return result;
    }

}
