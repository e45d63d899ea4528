/*
 * Converts strings to and from Base64 and obscures them by XOR with a repeating key before
 * encoding.
 */
package com.allefen.core_commons.base.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class EncodingUtils {

    public static String toBase64(String str) {
        // Flag 0 is Base64.DEFAULT, which wraps long output with newlines and ends it with one.
        byte[] encoded = Base64.encode(str.getBytes(), 0);
        return new String(encoded, StandardCharsets.UTF_8);
    }

    private static String toBase64(byte[] bytes) {
        byte[] encoded = Base64.encode(bytes, 0);
        return new String(encoded, StandardCharsets.UTF_8);
    }

    public static String fromBase64(String base64str) {
        byte[] decoded = Base64.decode(base64str.getBytes(), 0);
        return new String(decoded, StandardCharsets.UTF_8);
    }

    private static byte[] xorWithKey(byte[] a, byte[] key) {
        byte[] out = new byte[a.length];
        for (int i = 0; i < a.length; i++) {
            // The key repeats, so with a 3-byte key byte i uses key[i % 3]. Applying the same key
            // twice restores the input, which basicDecode relies on.
            out[i] = (byte) (a[i] ^ key[i % key.length]);
        }
        return out;
    }

    public static String basicEncode(String toEncode, String passwd) {
        return toBase64(xorWithKey(toEncode.getBytes(), passwd.getBytes()));
    }

    public static String basicDecode(String input, String passwd) {
        // decode to raw bytes; the XORed bytes are not necessarily valid UTF-8
        return new String(xorWithKey(Base64.decode(input.getBytes(), 0), passwd.getBytes()));
    }
}
