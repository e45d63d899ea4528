/*
 * Shows a two-card, horizontally scrolling information screen for a race, unless the runner
 * already has a local inscription, in which case it goes straight to the event selector. init must
 * run after the view fields are bound and raceId is set. It injects the services, runs the
 * one-time inscription check and installs the card sizing and page-dot listeners. The join-in
 * button first scrolls to the second card and then opens the identify step, and a successful
 * identify runs the inscription check again. Event selector results are passed back to the caller
 * under this screen's own keys, while closing returns RESULT_CANCELED with the race slug.
 */
package com.allefen.view_virtual.view;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_virtual.model.inscription.CVInscription;
import com.allefen.core_virtual.service.inscription.CVInscriptionService;
import com.allefen.view_commons.model.AppAssets;
import com.allefen.view_virtual.R;
import com.allefen.view_virtual.ViewVirtualApp;
import com.allefen.view_virtual.service.VVAnalyticsService;

import javax.inject.Inject;

public class ActivityInformation extends AppCompatActivity {
    /**
     * Keys of the result extras returned to the caller; onRequestPreParticipation copies the event
     * selector's result values into them.
     */
    public static final String EXTRA_ATHLETE_ID = "activityinformation:athlete_id";
    public static final String EXTRA_RACE_SLUG = "activityinformation:raceSlug";
    public static final String EXTRA_EVENT_NAME = "activityinformation:eventCopName";
    public static final String EXTRA_ACTION = "activityinformation:action";
    public static final String EXTRA_ASSETS = "activityinformation:assets";
    /**
     * The subclass's onActivityResult switch matches the literal values 42 and 102, so changing
     * either constant requires changing that switch too.
     */
    private static final int REQUEST_CODE_PRE_PARTICIPATION = 42;
    private static final int REQUEST_CODE_IDENTIFY = 102;

    /**
     * Filled in by the dependency component at the start of init, so both services are null until
     * init has run.
     */
    @Inject
    protected CVInscriptionService inscriptionService;
    @Inject
    protected VVAnalyticsService analyticsService;

    /**
     * View references bound from the layout before init is called; fixCardSizes and
     * getScrollPosition assume infoScrollView and scrollContent are non-null.
     */
    protected HorizontalScrollView infoScrollView;
    protected LinearLayout scrollContent;
    protected CardView infoCardView1;
    protected CardView infoCardView2;
    protected View content;
    protected ProgressBar progressBar;
    protected TextView buttonJoinIn;

    protected View dotView1;
    protected View dotView2;

    protected TextView title;
    protected TextView message;
    protected ImageView close;

    /**
     * Launch arguments taken from the intent extras or from saved state; raceId keys the local
     * inscription lookup, the ids and trainingMode are passed to the next screens, and appAssets
     * is returned in the result.
     */
    protected String appId;
    protected String raceId;
    protected String raceSlug;
    protected AppAssets appAssets;
    protected boolean trainingMode;

    /**
     * When false, the inscription of the runner is checked once the views are ready; if one is found,
     * the event selector is opened, otherwise the information content is shown.
     * <p>
     * It is set to true after the first check and kept in the saved instance state, so the check
     * is not repeated when the activity is recreated.
     */
    protected boolean skipCheck = false;

    protected void init() {
        ViewVirtualApp.getInstance().getAppComponent().inject(this);

        // Injection must come before checkInscription, which uses both services; setting skipCheck
        // before the asynchronous lookup keeps a recreated activity from starting a second one.
        if (!skipCheck) {
            skipCheck = true;
            checkInscription();
        }

        // Listeners are installed on every init, including after recreation, because they are
        // attached to the current view tree.
        fixCardSizes();
    }

    private void fixCardSizes() {
        infoScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int width = infoScrollView.getWidth();
                int height = infoScrollView.getHeight();
                // Before the first layout pass the size is 0; returning early keeps the listener
                // registered, so it tries again on the next pass.
                if (width == 0 || height == 0) {
                    return;
                }

                // Resize card 1
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) infoCardView1.getLayoutParams();
                // Each card is made one viewport wide minus its own horizontal margins; for
                // example, a 1080 px scroll view with 16 px margins on each side gives 1048 px
                // cards.
                params.width = width - params.leftMargin - params.rightMargin;
                infoCardView1.setLayoutParams(params);

                // Resize card 2
                params = (LinearLayout.LayoutParams) infoCardView2.getLayoutParams();
                params.width = width - params.leftMargin - params.rightMargin;
                infoCardView2.setLayoutParams(params);

                // The cards only need to be resized once
                infoScrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        // Colours the two page dots on every scroll: the current card's dot gets colorPrimary and
        // the other gets colorPrimaryLight.
        infoScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // Because each card is about one viewport wide, the content is about twice the
                // viewport, so a fraction above 0.25 means more than half a card has been passed;
                // for example, scrollX 600 over a 2160 px content gives 0.28, which selects the
                // second dot.
                if (getScrollPosition() <= 0.25f) {
                    ViewCompat.setBackgroundTintList(dotView1, ColorStateList.valueOf(ContextCompat.getColor(ActivityInformation.this, R.color.colorPrimary)));
                    ViewCompat.setBackgroundTintList(dotView2, ColorStateList.valueOf(ContextCompat.getColor(ActivityInformation.this, R.color.colorPrimaryLight)));
                } else {
                    ViewCompat.setBackgroundTintList(dotView2, ColorStateList.valueOf(ContextCompat.getColor(ActivityInformation.this, R.color.colorPrimary)));
                    ViewCompat.setBackgroundTintList(dotView1, ColorStateList.valueOf(ContextCompat.getColor(ActivityInformation.this, R.color.colorPrimaryLight)));
                }
            }
        });
    }

    private void checkInscription() {
        inscriptionService.getLocalInscription(raceId, new DefaultCallback<CVInscription>() {
            @Override
            public void onSuccess(CVInscription inscriptionEntity) {
                // A stored inscription records the race and event for analytics and opens the
                // event selector, leaving the progress bar showing behind it.
                if (inscriptionEntity != null) {
                    analyticsService.currentRaceAndEvent(raceId, inscriptionEntity.getEventId());
                    analyticsService.screenInformation();

                    jumpToAthleteProfile(inscriptionEntity);
                } else {
                    // A null inscription is handled like a failed lookup, so both cases end up
                    // showing the information content.
                    onFailure(null, 0);
                }
            }

            @Override
            public void onFailure(String errorId, int resourceCode) {
                showContent();
            }
        });
    }

    /**
     * Replaces the loading progress bar with the information content.
     */
    protected void showContent() {
        content.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    protected void buttonJoinInClicked() {
        analyticsService.eventInformationJoinIn();

        // Uses the same 0.25 threshold as the dot listener: on the first card the button scrolls
        // one viewport width to the second card, and from the second card it opens the identify
        // screen.
        if (getScrollPosition() < 0.25) {
            // Going to the second card
            infoScrollView.smoothScrollTo(infoScrollView.getWidth(), 0);
        } else {
            // Going to the identify step
            ActivityAthleteIdentify_.intent(this)
                    .appId(appId)
                    .raceId(raceId)
                    .raceSlug(raceSlug)
                    .startForResult(REQUEST_CODE_IDENTIFY);
        }
    }

    protected void onRequestCodeIdentify(int resultCode) {
        // After a successful identify, the inscription is looked up again so that a newly stored
        // one leads to the event selector; any other result leaves the screen unchanged.
        if (resultCode == RESULT_OK) {
            checkInscription();
        }
    }

    protected void onRequestPreParticipation(int resultCode, Intent data) {
        // There are three outcomes: a completed selection is passed back to the caller and this
        // screen closes; a logout cancel shows the content and advances as if the button had been
        // pressed; anything else closes this screen as cancelled.
        if (resultCode == RESULT_OK && data.hasExtra("activityeventselector:action")) {
            // The selector's values are stored under this activity's EXTRA_ keys, together with
            // the launch assets, so the caller only needs to know these keys.
            Intent returnIntent = new Intent();
            returnIntent.putExtra(EXTRA_ATHLETE_ID, data.getStringExtra("activityeventselector:athlete_id"));
            returnIntent.putExtra(EXTRA_RACE_SLUG, data.getStringExtra("activityeventselector:raceSlug"));
            returnIntent.putExtra(EXTRA_EVENT_NAME, data.getStringExtra("activityeventselector:eventCopName"));
            returnIntent.putExtra(EXTRA_ACTION, data.getStringExtra("activityeventselector:action"));
            returnIntent.putExtra(EXTRA_ASSETS, appAssets);

            setResult(RESULT_OK, returnIntent);
            finish();
        } else if (resultCode == RESULT_CANCELED && data != null && "activityeventselector:action_logout".equals(data.getAction())) {
            showContent();
            // What this does depends on the scroll position: on the first card it only scrolls to
            // the second, otherwise it opens the identify step directly.
            buttonJoinInClicked();
        } else {
            onBackPressed();
        }
    }

    protected void closeClicked() {
        this.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Every close, whether by the back key, the close icon or an unmatched selector result,
        // reports the runtime class name to analytics and returns the race slug with
        // RESULT_CANCELED.
        analyticsService.eventClose(this.getClass().getSimpleName());

        Intent result = new Intent();
        result.putExtra(ActivityInformation.EXTRA_RACE_SLUG, raceSlug);
        setResult(RESULT_CANCELED, result);
        finish();
    }

    protected void jumpToAthleteProfile(CVInscription inscription) {
        // Passes the inscription's event data and the training mode to the event selector; its
        // result arrives under REQUEST_CODE_PRE_PARTICIPATION.
        ActivityEventSelector_.intent(this)
                .appId(appId)
                .raceId(raceId)
                .eventId(inscription.getEventId())
                .eventName(inscription.getEventName())
                .eventDistance(inscription.getEventDistance())
                .trainingMode(trainingMode)
                .inscriptionMap(inscription)
                .startForResult(REQUEST_CODE_PRE_PARTICIPATION);
    }

    /**
     * Get the horizontal scroll position relative to the width of the scrolled content.
     *
     * @return The scroll offset divided by the content width, or 0 when the content has no width yet
     */
    private float getScrollPosition() {
        float scrollX = infoScrollView.getScrollX();
        int width = scrollContent.getWidth();

        // For example, scrollX 540 over a 2160 px content gives 0.25, which still counts as the
        // first card; the guard avoids dividing by a zero width before layout.
        if (width > 0) {
            return scrollX / width;
        }

        return 0;
    }
}
