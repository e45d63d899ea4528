package com.allefen.core_proxy.model.race;

import java.io.Serializable;

/**
 * A sponsor banner: its type ("image", "webview", "youtube"), its data (image or video URL, or
 * "brand:res" for the bundled picture), its link and its background colour.
 */
public class CVBrand implements Serializable {

    private String type;
    /**
     * How type_data is read depends on type: an image or video URL, or "brand:res" for the bundled
     * picture.
     */
    private String type_data;
    private String link;
    /**
     * The colour is kept as text as received; nothing here parses or checks it.
     */
    private String bg_color;

    /**
     * The no-argument constructor leaves every field null until a setter runs.
     */
    public CVBrand() {}

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType_data() {
        return type_data;
    }

    public void setType_data(String type_data) {
        this.type_data = type_data;
    }

    public String getLink() {
        return link;
    }

    public String getBg_color() {
        return bg_color;
    }

    public void setBg_color(String bg_color) {
        this.bg_color = bg_color;
    }
}
