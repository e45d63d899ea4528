package com.allefen.core_sportmaniacs.model.video;

import com.allefen.core_sportmaniacs.model.diploma.DiplomaInfo;

import java.io.Serializable;

/**
 * One part of an athlete film: a remote clip, or a diploma to draw. itemLocal is set once the clip
 * has been downloaded.
 */
public class VideoItem implements Serializable {

    private String remote_url;
    private DiplomaInfo diploma;
    private VideoItemLocal itemLocal;

    public String getRemote_url() {
        return remote_url;
    }

    public DiplomaInfo getDiploma() {
        return diploma;
    }

    public VideoItemLocal getItemLocal() {
        return itemLocal;
    }

    /**
     * A null itemLocal means the clip still has to be fetched from remote_url.
     */
    public void setItemLocal(VideoItemLocal itemLocal) {
        this.itemLocal = itemLocal;
    }
}
