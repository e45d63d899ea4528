package com.allefen.core_proxy.model.race;

import java.io.Serializable;

/**
 * One race home option: its type ("live", "info", "training", "custom"), texts, sponsor image and,
 * for custom options, the URL it opens.
 */
public class CVButtonDescription implements Serializable {

    /**
     * type decides which of the other fields matter; no value is checked here.
     */
    private String type;
    private String title;
    private String subtitle;
    private String image;
    private String imagetitle;
    /**
     * Only "custom" options use url; nothing in this class reads it for the other types.
     */
    private String url;

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getImage() {
        return image;
    }

    public String getImagetitle() {
        return imagetitle;
    }

    public String getUrl() {
        return url;
    }
}
