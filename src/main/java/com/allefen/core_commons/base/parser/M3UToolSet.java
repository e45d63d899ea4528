package com.allefen.core_commons.base.parser;

import android.util.Log;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads M3U/M3U8 playlists. Every non-blank line that does not start with '#' is a stream URL;
 * tags and comments (#EXTM3U, #EXTINF, ...) are skipped.
 */
public class M3UToolSet {

    /**
     * toString gives "class " and then the full class name.
     */
    private static final String TAG = M3UToolSet.class.toString();

    /**
     * Parses the playlist file at path. A file that cannot be read gives the entries read so far,
     * so an unreadable file gives an empty playlist, never null.
     */
    public static M3UFile load(String path) {
        List<M3UItem> items = new ArrayList<>();
        // try-with-resources closes the file even when a read fails.
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // A UTF-8 byte order mark may start the first line.
                line = line.replace("\uFEFF", "").trim();
                if (!line.isEmpty() && !line.startsWith("#")) {
                    items.add(new M3UItem(line));
                }
            }
        } catch (IOException e) {
            // The error is only logged, so callers cannot tell a failed read from a short
            // playlist.
            Log.e(TAG, "Error reading playlist " + path, e);
        }
        return new M3UFile(items);
    }
}
