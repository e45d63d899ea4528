package com.allefen.view_commons.view.widget.raceinformation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.allefen.core_commons.base.model.RaceInfoItem;
import com.allefen.view_commons.R;

/**
 * A strip of sponsor logos that scrolls by itself, one logo every few seconds and back to the
 * start after the last. It takes the same data as RaceInfoGallery (an "assets" array of images
 * with "url" and "link"); tapping a logo opens its link. Scrolling starts with setData when there
 * is more than one logo, runs only while the view is attached, and ends with stopAutoScroll or
 * destroyView.
 */
public class RaceInfoSponsors extends RaceInfoView {

    private static final long SCROLL_INTERVAL_MS = 3000;

    private HorizontalScrollView raceinfosponsors_scroll;
    private LinearLayout raceinfosponsors_logos;
    private Handler handler;
    private boolean autoScroll;
    private Runnable scrollStep;

    public RaceInfoSponsors(Context context) {
        super(context);
    }

    public RaceInfoSponsors(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RaceInfoSponsors(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        // The main looper, so scroll steps run on the UI thread.
        handler = new Handler(Looper.getMainLooper());
        raceinfosponsors_scroll = new HorizontalScrollView(getContext());
        raceinfosponsors_scroll.setHorizontalScrollBarEnabled(false);
        raceinfosponsors_logos = new LinearLayout(getContext());
        raceinfosponsors_logos.setOrientation(LinearLayout.HORIZONTAL);
        raceinfosponsors_scroll.addView(raceinfosponsors_logos);
        addView(raceinfosponsors_scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // A single Runnable is kept because removeCallbacks matches by instance; a fresh method
        // reference would not be found.
        scrollStep = this::scrollToNextLogo;
    }

    @Override
    public void setData(RaceInfoItem item) {
        // Stops first, so no pending step runs against logos that are about to go.
        stopAutoScroll();
        raceinfosponsors_logos.removeAllViews();

        // Missing "assets" throws as in RaceInfoGallery. Unlike there, having no logos does not
        // throw; the strip just stays empty.
        JsonArray assets = item.getDataAsObject().get("assets").getAsJsonArray();
        for (JsonElement element : assets) {
            JsonObject asset = element.getAsJsonObject();
            final String url = getText(asset, "url", "src", "image");
            final String link = getText(asset, "link");
            if (url.isEmpty()) {
                continue;
            }
            ImageView logo = new ImageView(getContext());
            logo.setScaleType(ImageView.ScaleType.FIT_CENTER);
            logo.setContentDescription(getText(asset, "name", "title"));
            if (!link.isEmpty()) {
                logo.setOnClickListener(v -> openLink(link));
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(96), dp(56));
            params.setMarginEnd(dp(12));
            raceinfosponsors_logos.addView(logo, params);
            Glide.with(getContext()).load(url).error(R.drawable.vc_raceinfo_image_placeholder).into(logo);
        }

        // A single logo never scrolls.
        if (raceinfosponsors_logos.getChildCount() > 1) {
            autoScroll = true;
            scheduleScroll();
        }
    }

    /**
     * Stops the scrolling for good; only a new setData starts it again.
     */
    public void stopAutoScroll() {
        autoScroll = false;
        handler.removeCallbacks(scrollStep);
    }

    @Override
    public void destroyView() {
        stopAutoScroll();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes after reattaching, unless stopAutoScroll ran.
        if (autoScroll) {
            scheduleScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only the pending step is removed; autoScroll stays, so reattaching restarts the scroll.
        handler.removeCallbacks(scrollStep);
        super.onDetachedFromWindow();
    }

    private void scheduleScroll() {
        // Removing first keeps at most one step pending.
        handler.removeCallbacks(scrollStep);
        handler.postDelayed(scrollStep, SCROLL_INTERVAL_MS);
    }

    /** Scrolls one logo on, or back to the first when the last one is in view. */
    private void scrollToNextLogo() {
        if (!autoScroll || !isAttachedToWindow()) {
            return;
        }
        // One logo (96 dp) plus its margin (12 dp) is 108 dp, or 216 px at density 2.
        int step = dp(96 + 12);
        // The content width past the viewport, or 0 when all logos fit. For example, 5 logos at
        // 216 px in a 720 px view give 1080 − 720 = 360.
        int maxScroll = Math.max(0, raceinfosponsors_logos.getWidth() - raceinfosponsors_scroll.getWidth());
        int next = raceinfosponsors_scroll.getScrollX() + step;
        // Past the end by more than half a step wraps to 0; otherwise the scroll is clamped to the
        // end. With a 216 step and 360 max: 216 goes to 360, then 576 > 468 wraps to 0.
        raceinfosponsors_scroll.smoothScrollTo(next > maxScroll + step / 2 ? 0 : Math.min(next, maxScroll), 0);
        // Each step schedules the next until it is stopped or detached.
        scheduleScroll();
    }
}
