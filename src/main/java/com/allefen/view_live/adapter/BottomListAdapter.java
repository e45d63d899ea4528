package com.allefen.view_live.adapter;

import java.util.ArrayList;

/**
 * Lists strings for a bottom sheet, one row each, and reports the row tapped: view_commons' list,
 * with the row at the selected position in bold.
 */
public class BottomListAdapter extends com.allefen.view_commons.adapter.BottomListAdapter {

    /**
     * The same arguments as view_commons' adapter; selected is the position shown in bold.
     */
    public BottomListAdapter(ArrayList<String> items, ItemListener itemListener, int selected) {
        super(items, itemListener, selected);
    }
}
