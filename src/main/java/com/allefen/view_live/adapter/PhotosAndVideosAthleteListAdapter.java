/*
 * Feeds a RecyclerView with photo rows. Each row inflates one item layout, loads the value of the
 * photo's getResize() into an ImageView with Glide, and on a tap reports the Photo at the holder's
 * current position to an optional listener. The adapter keeps the caller's photo list, and that
 * list drives both getItemCount and binding.
 */
package com.allefen.view_live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.allefen.core_copernico.model.Photo;
import com.allefen.view_live.R;

import java.util.ArrayList;

public class PhotosAndVideosAthleteListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held as passed in, not copied; a null list yields zero items in getItemCount rather than an
     * error.
     */
    private ArrayList<Photo> photos;
    private PhotosAndVideosAthleteListAdapter.OnAdapterListener mOnAdapterListener;
    private Context context;

    public interface OnAdapterListener{
        void onItemClicked(Photo group);
    }

    public PhotosAndVideosAthleteListAdapter(ArrayList<Photo> photos, Context context){
        this.context = context;
        this.photos = photos;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //inflamos la vista como correspondería y lo asignamos a un viewholder para administrar las vistas
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.vl_item_photo_video_athlete, parent, false);
        v.setMinimumHeight(v.getWidth());
        RecyclerView.ViewHolder viewHolder = new GroupViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((GroupViewHolder) holder).bindEvent(photos.get(position), context);
    }

    /**
     * Can be set or replaced at any time, because the click handler reads this field when the tap
     * happens, not when the holder is created.
     */
    public void setOnAdapterListener(PhotosAndVideosAthleteListAdapter.OnAdapterListener onAdapterListener) {
        this.mOnAdapterListener = onAdapterListener;
    }

    @Override
    public int getItemCount() {
        return photos == null ? 0 : photos.size();
    }


    public class GroupViewHolder extends RecyclerView.ViewHolder{
        private ImageView imageView;

        public GroupViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is optional, so a click with none set does nothing.
                    // getAdapterPosition() is -1 while a change is pending; such a click is ignored.
                    int position = getAdapterPosition();
                    if(mOnAdapterListener != null && position != RecyclerView.NO_POSITION)  mOnAdapterListener.onItemClicked(photos.get(position));
                }
            });
        }


        /**
         * Glide ties the request to imageView, so rebinding a recycled holder replaces its earlier
         * load with the new photo instead of showing both.
         */
        public void bindEvent(Photo photo, Context context){
            Glide.with(context).load(photo.getResize())
                    .into(imageView);
        }
    }
}
