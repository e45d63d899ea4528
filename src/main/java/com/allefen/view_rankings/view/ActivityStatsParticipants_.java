/*
 * Hooks ActivityStatsParticipants up to its layout and launch intent. onCreate registers this
 * activity on its own notifier and injects the event extra before super.onCreate, then restores
 * the previous notifier and sets the layout. Setting the layout fires onViewChanged, which assigns
 * fourteen view fields, including a ScrollView, a PieView and caption/value text views. It then
 * attaches close and selection handlers and calls init(). Five display methods are re-posted to
 * the main thread before their superclass bodies run. IntentBuilder_ writes the event key that
 * injectExtras_ reads and chooses how to start the screen.
 */
package com.allefen.view_rankings.view;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.transition.AutoTransition;
import android.transition.TransitionManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.model.ranking.RankingResponse;
import com.allefen.core_sportmaniacs.model.ranking.Summary;
import com.allefen.core_sportmaniacs.model.ranking.SummaryRow;
import com.allefen.core_sportmaniacs.service.ranking.RankingService;
import com.allefen.core_sportmaniacs.util.DistanceUtils;
import com.allefen.view_commons.adapter.BottomList;
import com.allefen.view_rankings.R;
import com.allefen.view_rankings.ViewRankingsApp;
import com.allefen.view_rankings.adapter.ParticipantsRowsAdapter;
import com.allefen.view_rankings.service.AnalyticsService;
import com.allefen.view_rankings.util.ColorUtils;
import com.allefen.view_rankings.util.DisplayUtils;
import com.allefen.view_rankings.util.ViewUtils;
import com.allefen.view_rankings.widget.PieView;
import com.rey.material.app.BottomSheetDialog;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of ActivityStatsParticipants that sets its layout, binds views, reads the event extra and routes clicks and UI-thread calls.
 */
public final class ActivityStatsParticipants_
    extends ActivityStatsParticipants
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Shared key between IntentBuilder_.event and injectExtras_. If the keys diverge, event is
     * never overwritten.
     */
    public static final String EVENT_EXTRA = "event";
    /**
     * Installed as the current notifier only while init_ runs in onCreate. Fired by each
     * setContentView overload.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Map for getBean and putBean. Each class key holds at most one bean, and the latest put wins.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The old notifier is saved so that the registration in init_ reaches
        // onViewChangedNotifier_ and the old one can be put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // event has already been injected, so the superclass onCreate sees it.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Comes after super.onCreate. The resulting notification binds all views and then runs
        // init().
        setContentView(R.layout.vr_activity_stats_participants);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notification follows inflation because binding uses findViewById. Setting content again
        // rebinds the fields and runs init() once more.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ActivityStatsParticipants_.IntentBuilder_ intent(Context context) {
        return new ActivityStatsParticipants_.IntentBuilder_(context);
    }

    public static ActivityStatsParticipants_.IntentBuilder_ intent(Fragment supportFragment) {
        return new ActivityStatsParticipants_.IntentBuilder_(supportFragment);
    }

    @Override
    public<T> T getBean(Class<T> clazz) {
        // Unchecked cast. A class that was never put gives null.
        return ((T) beans_.get(clazz));
    }

    @Override
    public<T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    /**
     * Any id missing from the layout leaves its field null and its click listener unset.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        this.close = ((FrameLayout) hasViews.internalFindViewById(R.id.close));
        // Bound as a plain View with no cast, as viewSeparator is below.
        this.toolbar_bg = (hasViews.internalFindViewById(R.id.toolbar_bg));
        // The ScrollView reference is stored for the superclass. An id that resolves to another
        // view type would fail this cast.
        this.scrollView = ((ScrollView) hasViews.internalFindViewById(R.id.scrollView));
        this.textViewSelection = ((TextView) hasViews.internalFindViewById(R.id.textViewSelection));
        this.pieView = ((PieView) hasViews.internalFindViewById(R.id.pieView));
        this.linearLayoutData = ((LinearLayout) hasViews.internalFindViewById(R.id.linearLayoutData));
        this.linearLayoutTwo = ((LinearLayout) hasViews.internalFindViewById(R.id.linearLayoutTwo));
        this.viewSeparator = (hasViews.internalFindViewById(R.id.viewSeparator));
        this.textViewTwoFirstCaption = ((TextView) hasViews.internalFindViewById(R.id.textViewTwoFirstCaption));
        this.textViewTwoFirstValue = ((TextView) hasViews.internalFindViewById(R.id.textViewTwoFirstValue));
        this.textViewTwoSecondCaption = ((TextView) hasViews.internalFindViewById(R.id.textViewTwoSecondCaption));
        this.textViewTwoSecondValue = ((TextView) hasViews.internalFindViewById(R.id.textViewTwoSecondValue));
        this.imageViewPreview = ((ImageView) hasViews.internalFindViewById(R.id.imageViewPreview));
        this.progressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.progressBar));
        // Looks up close again to attach the handler that calls closeClicked().
        View view_close = hasViews.internalFindViewById(R.id.close);
        if (view_close != null) {
            view_close.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ActivityStatsParticipants_.this.closeClicked();
                }

            });
        }
        // Looks up textViewSelection again, so a tap calls textViewSelectionClicked().
        View view_textViewSelection = hasViews.internalFindViewById(R.id.textViewSelection);
        if (view_textViewSelection != null) {
            view_textViewSelection.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ActivityStatsParticipants_.this.textViewSelectionClicked();
                }

            });
        }
        // Runs after all fourteen fields and both handlers are in place.
        init();
    }

    private void injectExtras_() {
        // The intent is read on every call, so extras from a later setIntent are used.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            // A missing bundle or key leaves event as it was.
            if (extras_.containsKey(EVENT_EXTRA)) {
                this.event = ((String) extras_.getString(EVENT_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Updates the intent first so that injectExtras_ reads the new extras.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    protected void setTextViewSelection(final Summary summary) {
        // Queued on the main looper with zero delay. The superclass body runs after this method
        // returns, even on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActivityStatsParticipants_.super.setTextViewSelection(summary);
            }

        }, 0);
    }

    @Override
    protected void showError(final int resId, final boolean finish) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActivityStatsParticipants_.super.showError(resId, finish);
            }

        }, 0);
    }

    @Override
    protected void populateData(final Summary summary, final boolean animate) {
        // Both summary and animate are captured when the call is made and passed on together once
        // the task runs.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActivityStatsParticipants_.super.populateData(summary, animate);
            }

        }, 0);
    }

    @Override
    protected void showSelectionList(final List<Summary> summaries) {
        // Same re-post for the list. The reference is handed on unchanged.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActivityStatsParticipants_.super.showSelectionList(summaries);
            }

        }, 0);
    }

    @Override
    protected void hideProgressBar() {
        // Like the others, hiding runs asynchronously. Tasks queued earlier with zero delay run
        // before it, in the order they were posted.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActivityStatsParticipants_.super.hideProgressBar();
            }

        }, 0);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ActivityStatsParticipants_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ActivityStatsParticipants_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity becomes the intent's context, and the fragment is kept
            // for result delivery.
            super(fragment.getActivity(), ActivityStatsParticipants_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // From a fragment, the result goes to the fragment. From an Activity, ActivityCompat
            // passes lastOptions. From any other context, a plain startActivity is used,
            // requestCode is lost and no result returns.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

        public ActivityStatsParticipants_.IntentBuilder_ event(String event) {
            // Writes EVENT_EXTRA, which injectExtras_ reads into event. Returns the builder for
            // chaining.
            return ((ActivityStatsParticipants_.IntentBuilder_) super.extra(EVENT_EXTRA, event));
        }

    }

}
