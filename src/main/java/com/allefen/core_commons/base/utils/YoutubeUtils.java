/*
 * Reads parts of YouTube watch URLs: the video id from the v parameter and a start offset in
 * seconds from the t parameter. getTimingVideo parses the query into a map and hands the t value
 * to timingToSeconds, which reads an optional minutes part before "m" and a seconds part before
 * "s"; correctUrl turns a bare id into a full watch URL.
 */
package com.allefen.core_commons.base.utils;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unused")
public class YoutubeUtils {

    private static int timingToSeconds(String timing) {
        String[] split;
        int seconds = 0;

        // Buscamos si hay minutos
        split = timing.split("m");
        // A value with no "m", such as "90", is parsed here as minutes and yields 5400; a failed
        // parse, as for "30s", only logs and adds nothing.
        if (split.length > 0) {
            try {
                seconds += 60 * Integer.parseInt( split[0] );
            } catch (Exception e) {
                Log.e( YoutubeUtils.class.toString(),"Error parseando horas " + timing );
            }
            // Only what follows the "m" goes on to the seconds step, e.g. "1m30s" gives 60 + 30 =
            // 90; text with no "m" and an "s" suffix, e.g. "30s", goes on whole.
            timing = split.length > 1 ? split[1] : (timing.endsWith("s") ? timing : "");
        }

        // Buscamos si hay segundos
        split = timing.split("s");
        if (split.length > 0) {
            try {
                seconds += Integer.parseInt( split[0] );
            } catch (Exception e) {
                Log.e( YoutubeUtils.class.toString(),"Error parseando segundos " + timing );
            }
        }

        return seconds;
    }

    /**
     * Returns the text after the first "v=" parameter, or null when there is no "?" past the first
     * character or no such parameter, e.g. "...watch?v=abc&t=10" gives "abc".
     */
    public static String getId(String url) {
        String video_id = null;
        if (url.indexOf("?") > 0) {
            String[] params = url.substring(url.indexOf("?") + 1).split("&");
            for (String param : params) {
                if (param.startsWith("v=")) {
                    video_id = param.substring(2);
                    break;
                }
            }
        }

        return video_id;
    }

    public static String correctUrl(String url) {
        if (url.contains("youtube.com")) {
            return url;
        } else {
            return "https://www.youtube.com/watch?v=" + url;
        }
    }

    /**
     * A parameter with no "=" throws inside the loop and so also yields 0, as does a missing t;
     * duplicate keys keep the last value. E.g. "...?v=abc&t=1m30s" gives 90.
     */
    public static int getTimingVideo(String url) {
        try {
            String query = url.indexOf("?") > 0 ? url.substring(url.indexOf("?") + 1) : url;

            String[] parameters = query.split("&");
            Map<String, String> parsedParams = new HashMap<>();

            for (String entry : parameters) {
                String[] items = entry.split("=");
                parsedParams.put(items[0], items[1]);
            }

            if (parsedParams.containsKey("t")) {
                String timming = parsedParams.get("t");
                return timingToSeconds(timming);
            }
        } catch (Exception e) {
            // En caso de error devolvemos 0
        }

        return 0;
    }

}
