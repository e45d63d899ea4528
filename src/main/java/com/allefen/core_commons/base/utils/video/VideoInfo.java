package com.allefen.core_commons.base.utils.video;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Width and height of a video file, read from the stream description that FFmpeg prints for
 * "-i file".
 */
public class VideoInfo {

    /**
     * The size in a line like "Stream #0:0: Video: h264 (High), yuv420p, 1280x720 [SAR 1:1]".
     */
    private static final Pattern VIDEO_SIZE = Pattern.compile("Video:.*?\\b(\\d{2,5})x(\\d{2,5})\\b");

    private final String filename;
    /**
     * Stay 0 until process() finds a size, and keep the last parsed values if a later call fails.
     */
    private int width;
    private int height;

    public VideoInfo(String filename) {
        this.filename = filename;
    }

    /**
     * Probes the file. FFmpeg exits with an error here because no output is given, so only the
     * printed description counts. True when a video size was found.
     */
    public boolean process() {
        // The return code is ignored. The description is printed before FFmpeg stops for lack of
        // an output.
        FFmpeg.execute(new String[]{"-hide_banner", "-i", filename});
        String output = Config.getLastCommandOutput();
        if (output == null) {
            return false;
        }
        Matcher matcher = VIDEO_SIZE.matcher(output);
        // Only the first match counts, so the first video stream listed gives the size. Each side
        // needs 2 to 5 digits, so a hex tag like 0x1234 is passed over.
        if (matcher.find()) {
            width = Integer.parseInt(matcher.group(1));
            height = Integer.parseInt(matcher.group(2));
            // Digits like "00" parse to 0, so a zero size still reports false.
            return width > 0 && height > 0;
        }
        return false;
    }

    public String getFilename() {
        return filename;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
