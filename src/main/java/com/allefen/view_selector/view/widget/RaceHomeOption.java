/*
 * Wraps the vs_item_race_option layout as a card-style option with a title, an optional subtitle
 * and an optional sponsor block holding a logo and a caption. Construction inflates the layout,
 * caches its child views, hides the sponsor block and then applies option_title and
 * option_subtitle from XML attributes. Callers style it with setBackgroundColor, which also picks
 * readable text colours, and fill the sponsor through setSponsor and setSponsorTitle. The sponsor
 * block appears only once the logo image has loaded.
 */
package com.allefen.view_selector.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.view_commons.view.widget.TextViewMultilineEllipse;
import com.allefen.view_selector.R;

public class RaceHomeOption extends FrameLayout {
    private TextView title;
    private TextView sponsorTitle;
    private TextViewMultilineEllipse subtitle;
    private ImageView sponsor;
    private View sponsorLayout;
    private CardView cardView;

    public RaceHomeOption(Context context) {
        super(context);
        init(null, 0);
    }

    public RaceHomeOption(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public RaceHomeOption(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /**
     * Inflates with attachToRoot true, so the returned view is this FrameLayout and the lookups
     * search its inflated children. The sponsor block starts hidden, so an option without a
     * sponsor URL shows no empty logo area.
     */
    private void init(AttributeSet attrs, int defStyle) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.vs_item_race_option, this, true);
        title = view.findViewById(R.id.title);
        subtitle = view.findViewById(R.id.subtitle);
        sponsorLayout = view.findViewById(R.id.sponsorLayout);
        sponsor = view.findViewById(R.id.sponsor);
        sponsorTitle = view.findViewById(R.id.sponsorTitle);
        cardView = view.findViewById(R.id.card);
        setSponsorVisible(false);
        if (attrs != null) loadAttrs(attrs, defStyle);
    }

    /**
     * Runs only when attributes exist. The TypedArray is recycled after both strings are read, so
     * it must not be read again.
     */
    private void loadAttrs(AttributeSet attrs, int defStyle) {
        TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.RaceHomeOption, defStyle, 0);
        setTitle(a.getString(R.styleable.RaceHomeOption_option_title));
        setSubtitle(a.getString(R.styleable.RaceHomeOption_option_subtitle));
        a.recycle();
    }

    @Override
    public void setBackgroundColor(int color) {
        cardView.setCardBackgroundColor(color);
        boolean dark = ColorUtils.calculateLuminance(color) < 0.5;
        title.setTextColor(dark ? Color.WHITE : ContextCompat.getColor(getContext(), R.color.black_live));
        subtitle.setTextColor(ContextCompat.getColor(getContext(), dark ? R.color.greyish_three : R.color.grannySmith));
        sponsorTitle.setTextColor(ContextCompat.getColor(getContext(), dark ? R.color.greyish_three : R.color.grannySmith));
    }

    public void setSubtitle(String content) {
        if (subtitle != null) {
            // Content that StringUtils.isEmpty rejects collapses the subtitle with GONE so it
            // takes no space, and any later text shows it again.
            if (StringUtils.isEmpty(content)) subtitle.setVisibility(GONE);
            else {
                subtitle.setVisibility(VISIBLE);
                subtitle.setText(content);
            }
        }
    }

    public void setTitle(String content) {
        if (title != null) title.setText(content);
    }

    public void setSponsorVisible(boolean visible) {
        if (sponsorLayout != null) sponsorLayout.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setSponsor(String url) {
        if (StringUtils.isEmpty(url))
            setSponsorVisible(false);
        else {
            // The Handler binds to the calling thread's Looper, so this method must be called from
            // a thread that has one, normally the UI thread. The listener posts its visibility
            // changes back through it.
            Handler handler = new Handler();
            // Hides the block while loading, so a previous sponsor stays hidden until the new
            // image succeeds.
            setSponsorVisible(false);
            Glide.with(getContext()).asBitmap().load(url).listener(new RequestListener<Bitmap>() {
                private final Handler currentHandler = handler;

                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                    currentHandler.post(() -> setSponsorVisible(false));
                    // Returning false in both callbacks leaves the usual target update to Glide.
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                    currentHandler.post(() -> setSponsorVisible(true));
                    return false;
                }
            }).into(sponsor);
        }
    }

    public void setSponsorTitle(String content) {
        // Captions are passed through StringUtils.maxSize with a limit of 30, and empty input
        // clears the text.
        sponsorTitle.setText(StringUtils.isEmpty(content)
                ? "" : StringUtils.maxSize(content, 30, true));
    }
}
