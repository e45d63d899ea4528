package com.allefen.view_selector.view;

import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.allefen.view_selector.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * The whole text of a race information card that shows only its start: the card's title in the
 * action bar and its text below.
 */
@EActivity(R.layout.vs_activity_race_info_detail)
public class ActivityRaceInfoDetail extends AppCompatActivity {

    /**
     * Both fields are filled from the intent extras before init runs. An extra that is absent
     * leaves its field null.
     */
    @Extra
    protected String title;
    @Extra
    protected String content;

    @ViewById
    protected TextView textViewContent;

    /**
     * Runs after every setContentView, not only the first, so it must stay safe to repeat.
     */
    @AfterViews
    protected void init() {
        setTitle(title);
        textViewContent.setText(content);
    }
}
