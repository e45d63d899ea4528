package com.allefen.view_live.adapter;

import android.content.Context;

import com.allefen.core_copernico.model.Photo;

import java.util.ArrayList;

/**
 * Photos of a split or of the user in a grid; a tap reports the photo. The same grid as the race's
 * photos in the side panel.
 */
public class PhotosSplitListAdapter extends PhotosListAdapter {

    /**
     * No overrides: binding, clicks and layout are those of PhotosListAdapter.
     */
    public PhotosSplitListAdapter(ArrayList<Photo> photos, Context context) {
        super(photos, context);
    }
}
