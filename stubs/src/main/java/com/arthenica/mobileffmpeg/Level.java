// Stand-in for mobile-ffmpeg (com.arthenica:mobile-ffmpeg), which no registry serves here.
// Only the members the app calls are present.
package com.arthenica.mobileffmpeg;

/**
 * FFmpeg log levels.
 */
public enum Level {
    AV_LOG_VERBOSE
}
