/*
 * Fills a caller-supplied bottom sheet dialog with a close button and a vertical list of strings,
 * then shows it; item taps go to the given callback through BottomListAdapter. The shorter
 * overload passes -1 as the position.
 */
package com.allefen.view_live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rey.material.app.BottomSheetDialog;
import com.allefen.view_live.R;
import com.allefen.view_live.util.ScaleSizeUtil;

import java.util.ArrayList;

public class BottomList {

    public void showBottomListview(final BottomSheetDialog mDialog, final Context context, ArrayList<String> list, BottomListAdapter.ItemListener callback){
        showBottomListview(mDialog, context, list, callback, -1);
    }

    public void showBottomListview(final BottomSheetDialog mDialog, final Context context, ArrayList<String> list, BottomListAdapter.ItemListener callback, int position){
        View v = LayoutInflater.from(context).inflate(R.layout.vl_bottom_list, null);
        RecyclerView recyclerView = v.findViewById(R.id.recyclerview);

        v.findViewById(R.id.close_bottom_sheet).setOnClickListener(view -> mDialog.cancel());

        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // A null list is replaced by four placeholder rows, "Item 0" to "Item 3".
        if (list == null){
            list = new ArrayList<>();
            for (int i = 0; i < 4; i++){
                list.add("Item "+ i);
            }
        }
        // Sets the list's height to 52dp per row, so it grows with the item count; five rows give
        // 260dp, converted to pixels for this display.
        recyclerView.getLayoutParams().height = ScaleSizeUtil.convertDpToPx(52,context) * list.size();
        recyclerView.setAdapter(new BottomListAdapter(list, callback, position));

        mDialog.setContentView(v);
        mDialog.show();
    }
}
