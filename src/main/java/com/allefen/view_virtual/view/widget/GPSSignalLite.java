/*
 * A GPS status icon made of three full-size image views stacked in one frame. setGPSRunning
 * switches between two states. In the running state, the "fixed" and "not fixed" icons are shown
 * together while the fixed icon fades in repeatedly. In the stopped state, only the "disabled"
 * icon is shown and the fade is cancelled. The view starts in the stopped state.
 */
package com.allefen.view_virtual.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.allefen.view_virtual.R;

public class GPSSignalLite extends FrameLayout {

    private ImageView ivFixed;
    private ImageView ivDisabled;
    private ImageView ivNotFixed;

    private Animation animation;

    public GPSSignalLite(Context context) {
        super(context);
        init();
    }

    public GPSSignalLite(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GPSSignalLite(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public GPSSignalLite(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        animation = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in);
        // Each fade-in lasts one second and repeats without limit until setGPSRunning(false)
        // cancels it.
        animation.setDuration(1000);
        animation.setRepeatMode(Animation.INFINITE);
        animation.setRepeatCount(Animation.INFINITE);

        // Views added later draw on top, so the disabled icon is the top layer and the not-fixed
        // icon sits above the fixed one.
        ivFixed = addImageView(R.drawable.ic_gps_fixed_black_24dp);
        ivNotFixed = addImageView(R.drawable.ic_gps_not_fixed_black_24);
        ivDisabled = addImageView(R.drawable.ic_location_disabled_black_24dp);

        // The initial state is set only after all three views exist, because setGPSRunning uses
        // each of them.
        setGPSRunning(false);
    }

    private ImageView addImageView(int resource) {
        ImageView iv = new ImageView(getContext());
        iv.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
        ));
        iv.setImageResource(resource);
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The icons use the frame's background tint as it is at this point. A tint set afterwards
        // does not reach them.
        iv.setImageTintList(getBackgroundTintList());
        addView(iv);

        return iv;
    }

    public void setGPSRunning(boolean v) {
        if(v) {
            ivNotFixed.setVisibility(View.VISIBLE);
            ivFixed.setVisibility(View.VISIBLE);
            ivDisabled.setVisibility(View.GONE);

            ivFixed.startAnimation(animation);
        } else {
            ivNotFixed.setVisibility(View.GONE);
            ivFixed.setVisibility(View.GONE);
            ivDisabled.setVisibility(View.VISIBLE);

            // Both cancelling the shared animation and clearing it from the view are needed so the
            // fixed icon stops fading and keeps no animation state.
            animation.cancel();
            ivFixed.clearAnimation();
        }
    }

}
