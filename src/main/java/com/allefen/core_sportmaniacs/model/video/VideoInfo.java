package com.allefen.core_sportmaniacs.model.video;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Description of an athlete film: the clips and diplomas it is made of, in order.
 */
public class VideoInfo implements Serializable {

    private ArrayList<VideoItem> items;

    /**
     * Returns the stored list itself, not a copy.
     */
    public ArrayList<VideoItem> getItems() {
        return items;
    }
}
