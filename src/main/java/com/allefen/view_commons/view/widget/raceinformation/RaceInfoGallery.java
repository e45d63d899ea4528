package com.allefen.view_commons.view.widget.raceinformation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.allefen.core_commons.base.model.RaceInfoItem;
import com.allefen.view_commons.R;

/**
 * A row of images, for the "gallery" and "sponsors" items: the data is an object whose "assets"
 * array holds one entry per image, with its address in "url" (or "src", or "image") and, for a
 * sponsor, a "link". Tapping an image with a link opens the link; tapping any other image hands its
 * address to the expand listener.
 */
public class RaceInfoGallery extends RaceInfoExpandable<String> {

    private TextView raceinfo_name;
    private LinearLayout raceinfogallery_images;

    public RaceInfoGallery(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        View content = LayoutInflater.from(getContext()).inflate(R.layout.vc_view_raceinfo_card, this, true);
        raceinfo_name = content.findViewById(R.id.raceinfo_name);
        content.findViewById(R.id.raceinfomap_more).setVisibility(GONE);
        // Kept local because the content only ever holds the scroll row; images go into
        // raceinfogallery_images.
        ViewGroup raceinfo_content = content.findViewById(R.id.raceinfo_content);

        HorizontalScrollView scroll = new HorizontalScrollView(getContext());
        scroll.setHorizontalScrollBarEnabled(false);
        raceinfogallery_images = new LinearLayout(getContext());
        raceinfogallery_images.setOrientation(LinearLayout.HORIZONTAL);
        scroll.addView(raceinfogallery_images);
        raceinfo_content.addView(scroll);
    }

    /**
     * Throws when there is no image, so the factory leaves the card out.
     */
    @Override
    public void setData(RaceInfoItem item) {
        raceinfo_name.setText(item.getName());
        // Only the images are cleared; the scroll row built in init stays.
        raceinfogallery_images.removeAllViews();

        // Null data, or no "assets" array, throws here too, which also leaves the card out.
        JsonArray assets = item.getDataAsObject().get("assets").getAsJsonArray();
        for (JsonElement element : assets) {
            JsonObject asset = element.getAsJsonObject();
            // The first plain value among "url", "src" and "image".
            final String url = getText(asset, "url", "src", "image");
            final String link = getText(asset, "link");
            // Entries without an address add no view, so they do not count as images below.
            if (url.isEmpty()) {
                continue;
            }
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setContentDescription(getText(asset, "name", "title"));
            image.setOnClickListener(v -> {
                if (link.isEmpty()) {
                    // The name is read at tap time, so it follows a later setData.
                    onExpand(this, raceinfo_name.getText().toString(), url);
                } else {
                    openLink(link);
                }
            });
            // Each image is 128 by 96 dp with an 8 dp gap, which is 256 by 192 px at density 2.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(128), dp(96));
            params.setMarginEnd(dp(8));
            raceinfogallery_images.addView(image, params);
            // The same drawable shows while loading and when the load fails.
            Glide.with(getContext()).load(url).error(R.drawable.vc_raceinfo_image_placeholder)
                    .placeholder(R.drawable.vc_raceinfo_image_placeholder).into(image);
        }
        // Counts only entries that had an address.
        if (raceinfogallery_images.getChildCount() == 0) {
            throw new IllegalArgumentException("Race info gallery without images");
        }
    }
}
