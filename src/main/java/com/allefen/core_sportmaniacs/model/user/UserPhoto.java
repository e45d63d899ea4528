package com.allefen.core_sportmaniacs.model.user;

import java.io.Serializable;

/**
 * URLs of a user's profile photo in a medium (md) and a small (sm) size.
 */
public class UserPhoto implements Serializable {

    private String md;
    private String sm;

    public String getMd() {
        return md;
    }

    public void setMd(String md) {
        this.md = md;
    }

    public void setSm(String sm) {
        this.sm = sm;
    }

    /**
     * The medium URL when set, else the small one, else null.
     */
    public String getFirstValid() {
        // An empty string counts as unset, so a blank md falls back to sm.
        if (md != null && md.length() > 0) {
            return md;
        }
        if (sm != null && sm.length() > 0) {
            return sm;
        }
        return null;
    }
}
