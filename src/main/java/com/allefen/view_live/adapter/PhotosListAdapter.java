/*
 * Binds a list of photos to a grid, loading each photo's resized image into its cell with Glide
 * through the context passed in. A tap reports the Photo object itself to an optional listener.
 */
package com.allefen.view_live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_copernico.model.Photo;
import com.allefen.view_live.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Photos of the race in the side panel's grid; a tap reports the photo.
 */
public class PhotosListAdapter extends RecyclerView.Adapter<PhotosListAdapter.ViewHolder> {

    public interface OnAdapterListener {
        void onItemClicked(Photo photo);
    }

    private final ArrayList<Photo> photos;
    /**
     * Glide requests are made with this context rather than the parent view's.
     */
    private final Context context;
    private OnAdapterListener onAdapterListener;

    public PhotosListAdapter(ArrayList<Photo> photos, Context context) {
        this.photos = photos;
        this.context = context;
    }

    public void setOnAdapterListener(OnAdapterListener onAdapterListener) {
        this.onAdapterListener = onAdapterListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.vl_item_photo_video_athlete, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final Photo photo = photos.get(position);
        // Glide loads asynchronously, and a new load into the same ImageView replaces the pending
        // one, so a recycled cell does not end up showing the previous photo.
        Glide.with(context).load(photo.getResize()).into(holder.image);
        // The photo is captured at bind time instead of being looked up by position on tap, so the
        // listener gets the item that was shown.
        holder.itemView.setOnClickListener(v -> {
            if (onAdapterListener != null) {
                onAdapterListener.onItemClicked(photo);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty.
        return photos == null ? 0 : photos.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
        }
    }
}
