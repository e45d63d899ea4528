// Stand-in for mobile-ffmpeg (com.arthenica:mobile-ffmpeg), which no registry serves here.
// Only the members the app calls are present.
package com.arthenica.mobileffmpeg;

/**
 * Settings and the output of the last FFmpeg run.
 */
public class Config {

    private static volatile Level logLevel;
    private static volatile String lastCommandOutput;

    /**
     * Kept only; the machine's ffmpeg is run with exactly the arguments it is given.
     */
    public static void setLogLevel(Level level) {
        logLevel = level;
    }

    /**
     * The combined standard output and error of the last FFmpeg.execute, or null before the
     * first run.
     */
    public static String getLastCommandOutput() {
        return lastCommandOutput;
    }

    static void setLastCommandOutput(String output) {
        lastCommandOutput = output;
    }
}
