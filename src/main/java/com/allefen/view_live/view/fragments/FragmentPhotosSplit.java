/*
 * Shows a given list of photos in a three-column grid, and tapping a photo opens
 * ActivityViewImage_ with the current race and that photo's id.
 */
package com.allefen.view_live.view.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_copernico.model.Photo;
import com.allefen.view_live.adapter.PhotosSplitListAdapter;
import com.allefen.view_live.util.GlobalVariables;
import com.allefen.view_live.util.ScaleSizeUtil;
import com.allefen.view_live.util.SpacesItemDecoration;
import com.allefen.view_live.view.ActivityViewImage_;

import java.util.ArrayList;

public class FragmentPhotosSplit extends Fragment {

    RecyclerView recyclerview;
    ArrayList<Photo> photos;
    TextView textView;

    /**
     * recyclerview and textView must be set before this call, since both are used without null
     * checks. A null photos list gets no adapter. textView is hidden only when the list holds at
     * least one photo, so with an empty list it stays as inflated. Each call adds another spacing
     * decoration.
     */
    void setRecyclerView() {
        recyclerview.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerview.addItemDecoration(new SpacesItemDecoration(ScaleSizeUtil.convertDpToPx(8, getContext())));
        if(photos != null) {
            PhotosSplitListAdapter mAdapter = new PhotosSplitListAdapter(photos, getContext());
            mAdapter.setOnAdapterListener(new PhotosSplitListAdapter.OnAdapterListener() {
                @Override
                public void onItemClicked(Photo item) {
                    Intent intent = new Intent(getActivity(), ActivityViewImage_.class);
                    intent.putExtra("race", GlobalVariables.race);
                    intent.putExtra("photo", item.getId());
                    startActivity(intent);
                }
            });
            recyclerview.setAdapter(mAdapter);
            if(photos.size() > 0)
                textView.setVisibility(View.GONE);
        }
    }
}
