package com.allefen.core_copernico.model;

import android.net.Uri;

import java.io.Serializable;

/**
 * An outside photo service of a race: its logo and the link that opens an athlete's photos
 * there. The link may hold the placeholders {id}, {dorsal}, {name} and {surname}.
 */
public class ExternalAthletePhotoService implements Serializable {

    private String urlLogo;
    private String urlAction;

    public String getUrlLogo() {
        return urlLogo;
    }

    public String getUrlAction() {
        return urlAction;
    }

    /**
     * Fills the placeholders of url with the athlete's URL-encoded values; missing values become
     * empty.
     */
    public static String formatUrl(String url, DataAthlete athlete) {
        if (url == null) {
            return null;
        }
        // Without an athlete, the placeholders are left in the link untouched.
        if (athlete == null) {
            return url;
        }
        // replace() fills every occurrence. For example, "?d={dorsal}" with dorsal "12 B" becomes
        // "?d=12%20B".
        return url.replace("{id}", encode(athlete.getId()))
                .replace("{dorsal}", encode(athlete.getDorsal()))
                .replace("{name}", encode(athlete.getName()))
                .replace("{surname}", encode(athlete.getSurname()));
    }

    private static String encode(String value) {
        return value == null ? "" : Uri.encode(value);
    }
}
