package com.allefen.view_commons.utils;

import java.util.regex.Pattern;

/**
 * Checks on what users type into form fields.
 */
public class ValidationUtils {

    /**
     * An optional leading "+", then digits with optional spaces, dots, dashes or brackets between
     * them.
     */
    private static final Pattern PHONE = Pattern.compile("^\\+?[0-9 ().-]+$");

    private ValidationUtils() {
    }

    /**
     * True for a phone number of 6 to 15 digits, e.g. "+34 600 123 456".
     */
    public static boolean isPhone(String text) {
        if (text == null || !PHONE.matcher(text.trim()).matches()) {
            return false;
        }
        // Digits are counted across the whole text; "+34 600 123 456" has 11 and passes, "12-34"
        // has 4 and fails.
        int digits = text.replaceAll("[^0-9]", "").length();
        return digits >= 6 && digits <= 15;
    }
}
