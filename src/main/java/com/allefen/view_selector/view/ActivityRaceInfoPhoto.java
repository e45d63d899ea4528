package com.allefen.view_selector.view;

import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.allefen.view_selector.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * One image of a race information gallery, full size: the gallery's title in the action bar and
 * the image loaded from its address (content).
 */
@EActivity(R.layout.vs_activity_race_info_photo)
public class ActivityRaceInfoPhoto extends AppCompatActivity {

    /**
     * Filled from the intent extras before init runs. Either stays null when its extra is absent.
     */
    @Extra
    protected String title;
    @Extra
    protected String content;

    @ViewById
    protected ImageView imageViewPhoto;

    @AfterViews
    protected void init() {
        setTitle(title);
        // A failed load, including a bad address, shows vc_raceinfo_image_placeholder instead of
        // the photo.
        Glide.with(this).load(content).error(R.drawable.vc_raceinfo_image_placeholder).into(imageViewPhoto);
    }
}
