/*
 * Shows a loading panel of background image, tinted veil, category label and progress bar, and
 * sequences work around its show and hide animations. expandAndInit reveals the panel, optionally
 * fading it in, and collapse hides it. Both set the animating flag and clear it when their last
 * fade ends. Work passed to whenAnimationEnds runs at once when idle; otherwise it is queued and
 * run in order by checkEndAnimation once animating is false. A delayed handler task forces that
 * drain if no end callback arrives. The handler is created in the constructor, so the view must be
 * built on a thread with a Looper, and the timeout runs on that thread.
 */
package com.allefen.view_rankings.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;

import com.bumptech.glide.Glide;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.view_rankings.R;
import com.allefen.view_rankings.util.DisplayUtils;

import java.util.LinkedList;
import java.util.List;

public class PodiumLoading extends FrameLayout {

    private ImageView imageViewBackground;
    private View viel;
    private AppCompatTextView textCategory;
    private FrameLayout progressBar;
    private Handler handler;

    /**
     * Queued callbacks in first-in, first-out order, guarded by synchronizing on the list itself.
     */
    private final List<Runnable> onEndAnimationRunnables = new LinkedList<>();
    private int duration = 1000;
    private boolean animating = false;
    private boolean expanded = false;

    public PodiumLoading(Context context) {
        super(context);
        init();
    }

    public PodiumLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PodiumLoading(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setLayerType(LAYER_TYPE_HARDWARE, null);
        handler = new Handler();
        // The 1000 ms base passes through DisplayUtils.getAnimationDuration once, and the result
        // sets every fade length and the timeout.
        duration = (int) DisplayUtils.getAnimationDuration(getContext(), duration);

        loadView();
    }

    private void loadView() {
        LayoutInflater mInflater = LayoutInflater.from(getContext());
        View view = mInflater.inflate(R.layout.vr_view_podium_loading, this, true);

        imageViewBackground = view.findViewById(R.id.imageViewBackground);
        viel = view.findViewById(R.id.viel);
        textCategory = view.findViewById(R.id.textCategory);
        progressBar = view.findViewById(R.id.progressBar);
        // Clicks on the progress bar only log the current state.
        progressBar.setOnClickListener(view1 -> progressBarClicked());
    }

    public void setBackgroundAndColor(String url, String color) {
        if (!StringUtils.isEmpty(url)) {
            Glide.with(imageViewBackground).load(url).into(imageViewBackground);
        }

        if (!StringUtils.isEmpty(color)) {
            try {
                // Keep the RGB part and apply a half-transparent alpha
                int colorInt = Color.parseColor(color);
                // E.g. "#FF0000" parses to 0xFFFF0000, masking gives 0x00FF0000 and the OR gives
                // 0x7FFF0000. A string that parseColor rejects throws and leaves the veil
                // unchanged.
                colorInt = colorInt & 0xffffff;
                viel.setBackgroundColor(colorInt | 0x7f000000);
            } catch (Exception ex) {}
        }
    }

    public void expandAndInit(boolean animated) {
        if (!expanded) {
            // Both flags are set before any animation starts, so a second call or
            // whenAnimationEnds during the fade sees the panel as expanded and busy.
            animating = true;
            expanded = true;
            progressBar.setVisibility(VISIBLE);

            imageViewBackground.setVisibility(VISIBLE);
            viel.setVisibility(VISIBLE);

            // A 40 ms animation that holds both views fully opaque. In the animated branch the
            // fade-ins replace it right away, since a view runs one animation at a time.
            AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 1f);
            alphaAnimation.setDuration(40);

            imageViewBackground.startAnimation(alphaAnimation);
            viel.startAnimation(alphaAnimation);

            if (animated) {
                Animation animation = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in);
                animation.setDuration(duration);
                animation.setFillAfter(true);
                animation.setFillBefore(true);
                // Only the background fade has a listener. The veil fade runs for the same
                // duration, so the background's end marks both as done.
                animation.setAnimationListener(new AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        imageViewBackground.setVisibility(VISIBLE);
                        viel.setVisibility(VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        animating = false;
                        textCategory.setVisibility(VISIBLE);
                        checkEndAnimation();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                imageViewBackground.startAnimation(animation);

                Animation animationViel = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in);
                animationViel.setDuration(duration);
                animationViel.setFillAfter(true);
                animationViel.setFillBefore(true);
                viel.startAnimation(animationViel);
            } else {
                imageViewBackground.setVisibility(VISIBLE);
                viel.setVisibility(VISIBLE);
                textCategory.setVisibility(VISIBLE);
                animating = false;
            }

            // A zero-length, filled alpha of 1 to 1 replaces any alpha 0 that collapse left on the
            // label, so the label shows fully opaque again.
            replace(textCategory, 1f, 1f, 0, null);
        } else {
            // Already expanded: nothing to animate, so this only drains the queue if idle.
            checkEndAnimation();
        }
    }

    public void collapse() {
        if (expanded) {
            animating = true;
            expanded = false;
            progressBar.setVisibility(GONE);

            // replace calls this listener's onAnimationEnd before it starts the label fade. So the
            // label is hidden at once, and the background and veil begin fading out immediately
            // over half the duration (500 ms for a 1000 ms base).
            replace(textCategory, 1f, 0f, duration, new AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    textCategory.setVisibility(GONE);

                    Animation animationImage = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
                    animationImage.setDuration(duration / 2);
                    animationImage.setFillAfter(true);
                    animationImage.setFillBefore(true);
                    animationImage.setAnimationListener(new AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            imageViewBackground.setVisibility(GONE);
                            viel.setVisibility(GONE);
                            // Only this point of collapse clears animating and runs the queue.
                            animating = false;
                            checkEndAnimation();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                    imageViewBackground.startAnimation(animationImage);

                    Animation animationViel = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
                    animationViel.setDuration(duration / 2);
                    animationViel.setFillAfter(true);
                    animationViel.setFillBefore(true);
                    viel.startAnimation(animationViel);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        } else {
            checkEndAnimation();
        }
    }

    private void replace(View view, float from, float to, int duration, AnimationListener listener) {
        AnimationSet anim = new AnimationSet(false);
        anim.setFillAfter(true);

        AlphaAnimation alpha = new AlphaAnimation(from, to);
        alpha.setDuration(duration);
        anim.addAnimation(alpha);
        if (listener != null) {
            // Called synchronously, before the animation starts, not when it finishes.
            listener.onAnimationEnd(anim);
        }

        view.startAnimation(anim);
    }

    @Override
    protected void finalize() throws Throwable {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.finalize();
    }

    public void setCategoryName(String categoryName) {
        textCategory.setText(categoryName);
    }

    public void whenAnimationEnds(Runnable onEndInit) {
        if (!animating) {
            onEndInit.run();
        } else {
            synchronized (this.onEndAnimationRunnables) {
                this.onEndAnimationRunnables.add(onEndInit);
            }

            // Safety net in case the animation end callback never arrives
            handler.removeCallbacks(watchAnimationEnds);
            // Each queuing call restarts the timeout, so with a 1000 ms duration it fires 2000 ms
            // after the latest call.
            handler.postDelayed(watchAnimationEnds, duration*2);
        }
    }

    private boolean checkEndAnimation() {
        // Takes one callback at a time under the lock and runs it outside the lock. If a callback
        // starts a new animation, e.g. by calling collapse, animating becomes true and the rest
        // stay queued until that animation ends.
        while (!animating) {
            Runnable r = null;
            synchronized (this.onEndAnimationRunnables) {
                if (this.onEndAnimationRunnables.size() > 0) {
                    r = this.onEndAnimationRunnables.get(0);
                    this.onEndAnimationRunnables.remove(0);
                }
            }

            handler.removeCallbacks(watchAnimationEnds);

            if (r != null) {
                try {
                    r.run();
                } catch (Exception ex) {
                    // A failing callback is logged, and the loop moves on to the next one.
                    ex.printStackTrace();
                }
            }

            if (r == null) {
                break;
            }
        }

        return animating;
    }

    private Runnable watchAnimationEnds = () -> {
        // Forces the idle state whatever animation was running, then drains the queue.
        animating = false;
        checkEndAnimation();
    };

    private void progressBarClicked() {
        Log.d(PodiumLoading.class.toString(), "Expanded? " + expanded + ", animating? " + animating + ", queue size? " + onEndAnimationRunnables.size());
    }
}
