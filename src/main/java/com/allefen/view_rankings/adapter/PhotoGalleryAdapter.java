/*
 * Binds a list of photos to center-cropped image cells loaded through the injected Picasso
 * instance, and can play an entry animation on each bind. The holder is an inner class, so it can
 * reach the adapter's Picasso and call the overridable itemClicked and animateView hooks.
 * Subclasses change tap handling and animation by overriding those two methods. setData replaces
 * the list and refreshes every cell.
 */
package com.allefen.view_rankings.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_sportmaniacs.model.photo.Photo;
import com.allefen.view_rankings.R;
import com.squareup.picasso.Picasso;

import java.util.LinkedList;
import java.util.List;

public class PhotoGalleryAdapter extends RecyclerView.Adapter<PhotoGalleryAdapter.ViewHolder> {

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // ViewHolder
    ///////////////////////////////////////////////////////////////////////////////////////////////

    protected class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;
        private Animation animation;
        /**
         * Photo last bound to this holder. The click listener reads it at tap time, so it can be
         * null when the cell is hidden.
         */
        private Photo currentPhoto;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            // Loaded once per holder and reused on every bind.
            animation = AnimationUtils.loadAnimation(imageView.getContext(), R.anim.vr_image_effect);
            animation.setInterpolator(new AccelerateDecelerateInterpolator());

            // Installed once in the constructor. It reads currentPhoto and the adapter position
            // only when tapped, so it follows whatever row the holder has been recycled into.
            // getAdapterPosition returns RecyclerView.NO_POSITION while the holder has no valid
            // position.
            itemView.findViewById(R.id.view).setOnClickListener(view -> itemClicked(currentPhoto, getAdapterPosition()));
        }

        public void bind(Photo photo, boolean animateView) {
            this.currentPhoto = photo;
            // A photo with no resize URL is handled like a missing one: the cell keeps its space
            // but is invisible, and any running animation is cleared so a recycled cell stops
            // animating.
            if(photo != null && photo.getResize() != null) {
                itemView.setVisibility(View.VISIBLE);
                picasso.load(photo.getResize()).centerCrop().fit().into(imageView);
                if(animateView) imageView.startAnimation(animation);
            } else {
                itemView.setVisibility(View.INVISIBLE);
                imageView.clearAnimation();
            }
        }

    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // Adapter
    ///////////////////////////////////////////////////////////////////////////////////////////////

    private List<Photo> list;
    private LayoutInflater layoutInflater;
    private Picasso picasso;

    public PhotoGalleryAdapter(Context context, Picasso picasso) {
        layoutInflater = LayoutInflater.from(context);
        // Starts empty so getItemCount works before setData is called. setData may still store
        // null, which counts as zero items.
        list = new LinkedList<>();
        this.picasso = picasso;
    }

    public void setData(List<Photo> data) {
        list = data;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(layoutInflater.inflate(R.layout.vr_item_photo_gallery, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Positions outside the list bind as null, which hides the cell.
        Photo photo = (position >= 0 && position < getItemCount()) ? list.get(position) : null;
        holder.bind(photo, this.animateView(position));
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // Methods to override if neccesary
    ///////////////////////////////////////////////////////////////////////////////////////////////

    public boolean animateView(int position) {
        // The default animates every cell; override to limit the effect by position.
        return true;
    }

    /**
     * Empty by default; override to react to taps.
     */
    public void itemClicked(Photo photo, int adapterPosition) {
    }

}
