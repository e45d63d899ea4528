/*
 * Fills a bottom sheet dialog with a close button and a vertical list of strings, then shows it.
 * The list is sized to fit every row instead of scrolling.
 */
package com.allefen.view_commons.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rey.material.app.BottomSheetDialog;
import com.allefen.view_commons.R;
import com.allefen.view_commons.utils.ScaleSizeUtil;

import java.util.ArrayList;

public class BottomList {

    public void showBottomListview(final BottomSheetDialog mDialog, final Context c, ArrayList<String> items, BottomListAdapter.ItemListener itemListener, int positionBold) {
        View view = LayoutInflater.from(c).inflate(R.layout.vc_bottom_list, null);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);

        // The close button cancels the dialog rather than dismissing it, so any cancel listener on
        // the dialog runs.
        view.findViewById(R.id.close_bottom_sheet).setOnClickListener((view1) -> mDialog.cancel());
        recyclerView.setLayoutManager(new LinearLayoutManager(c));

        // A null list falls back to four placeholder rows, "Item 0" through "Item 3".
        if (items == null) {
            items = new ArrayList<>();
            for (int x = 0; x < 4; x++) {
                items.add("Item " + x);
            }
        }

        // Each row gets 52dp, so four items make the list 208dp tall, converted to pixels for this
        // context's density.
        recyclerView.getLayoutParams().height = ScaleSizeUtil.convertDpToPx(52, c) * items.size();
        BottomListAdapter adapter = new BottomListAdapter(items, itemListener, positionBold);
        recyclerView.setAdapter(adapter);

        mDialog.setContentView(view);
        mDialog.show();
    }
}
