/*
 * Opens and closes a photo side panel with slide animations and reports each change to an optional
 * listener. Opening shows the layout and notifies at once. Closing starts the slide-out and hides
 * the layout, clears the open flag and notifies only after 300 ms, so isOpen stays true while the
 * panel slides away.
 */
package com.allefen.view_live.view.widgets;

import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.podcopic.animationlib.library.AnimationType;
import com.podcopic.animationlib.library.StartSmartAnimation;

public class PhotoPanel {
    private final RelativeLayout layoutRecyclerPhotos;
    private final RecyclerView recyclerPhotos;
    private boolean mIsOpen = false;

    public PhotoPanel(RelativeLayout layoutRecyclerPhotos, RecyclerView recyclerPhotos, RelativeLayout closeRightMenuPhoto) {
        this.layoutRecyclerPhotos = layoutRecyclerPhotos;
        this.recyclerPhotos = recyclerPhotos;

        // The close button is wired here; callers open the panel through openLayout.
        closeRightMenuPhoto.setOnClickListener(view -> closeLayout());
    }

    public void openLayout(){
        StartSmartAnimation.startAnimation(layoutRecyclerPhotos, AnimationType.SlideInRight, 300, 0, true, layoutRecyclerPhotos.getHeight());
        layoutRecyclerPhotos.setVisibility(View.VISIBLE);
        mIsOpen = true;

        OnVisibilityChangedListener l = this.onVisibilityChangedListener;
        if (l != null) {
            l.onVisibilityChanged(true);
        }
    }

    public void closeLayout(){
        // The 300 ms delay equals the slide-out duration below. The no-argument Handler posts to
        // the calling thread's looper, so this must run on a thread that has one, such as the main
        // thread.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                layoutRecyclerPhotos.setVisibility(View.INVISIBLE);
                mIsOpen = false;
                OnVisibilityChangedListener l = PhotoPanel.this.onVisibilityChangedListener;
                if (l != null) {
                    l.onVisibilityChanged(false);
                }
            }
        }, 300);

        StartSmartAnimation.startAnimation(layoutRecyclerPhotos, AnimationType.SlideOutRight, 300, 0, true, layoutRecyclerPhotos.getHeight());
    }

    public boolean isOpen() {
        return mIsOpen;
    }

    /** Listeners */
    private OnVisibilityChangedListener onVisibilityChangedListener;

    public void setOnVisibilityChangedListener(OnVisibilityChangedListener l) {
        this.onVisibilityChangedListener = l;
    }

    public interface OnVisibilityChangedListener{
        void onVisibilityChanged(boolean isVisible);
    }
}
