package com.allefen.core_proxy.model.race;

import com.allefen.core_commons.base.utils.StringUtils;

import java.io.Serializable;

/**
 * Pictures of a race; the list shows the first one that is set.
 */
public class CVRacePhotos implements Serializable {

    /**
     * Only one image is held, so when it is set, it is the first valid one.
     */
    private String image;

    public CVRacePhotos() {}

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * The first non-empty image URL, or null when there is none.
     */
    public String getFirstValid() {
        // An empty string counts as missing, so callers only need to test for null.
        return StringUtils.isEmpty(image) ? null : image;
    }
}
