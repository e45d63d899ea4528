/*
 * Launch data reaches the clubs screen through static intent(...): its builder places the race
 * slug, the event and a Serializable Club into the Intent. The activity copies these into its
 * inherited fields before the base onCreate runs. Setting the layout fires the per-activity
 * notifier, whose onViewChanged binds the list, labels, app bar, progress bar and two plain views,
 * hooks the close button, and then calls init() and initAppBar(). Activity results are sent by
 * request code to one of two handlers. showError and hideProgressBar are moved onto the main
 * thread so callers on any thread can use them.
 */
package com.allefen.view_rankings.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_commons.base.utils.DateUtil;
import com.allefen.core_proxy.model.race.CVActionBinding;
import com.allefen.core_sportmaniacs.model.athlete.Club;
import com.allefen.core_sportmaniacs.model.ranking.Ranking;
import com.allefen.core_sportmaniacs.model.ranking.RankingData;
import com.allefen.core_sportmaniacs.model.ranking.RankingResponse;
import com.allefen.core_sportmaniacs.service.athlete.AthleteService;
import com.allefen.core_sportmaniacs.service.ranking.RankingService;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.ioc.components.InjectableAppService;
import com.allefen.view_commons.ioc.components.InjectableAppUserService;
import com.allefen.view_commons.service.app.AppService;
import com.allefen.view_commons.view.ActivityActionBinding_;
import com.allefen.view_rankings.R;
import com.allefen.view_rankings.ViewRankingsApp;
import com.allefen.view_rankings.adapter.ClubAthleteAdapter;
import com.allefen.view_rankings.service.AnalyticsService;
import com.google.android.material.appbar.AppBarLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of ClubsActivity that sets its layout, binds views, reads the raceSlug, event and club extras and routes results and UI-thread calls. Start it through intent(...).
 */
public final class ClubsActivity_
    extends ClubsActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * These keys are shared by the builder setters and injectExtras_; if the two sides use
     * different strings, the field stays unset.
     */
    public static final String RACE_SLUG_EXTRA = "raceSlug";
    public static final String EVENT_EXTRA = "event";
    public static final String CLUB_EXTRA = "club";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier current while init_ registers the listener, so the
        // registration does not go to whatever notifier was current before; it is restored after
        // super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are read first, so raceSlug, event and club are set before any base-class code in
        // onCreate reads them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Views exist only from this call on, so view fields are still unset during the base
        // onCreate; this call fires onViewChanged.
        setContentView(R.layout.vr_activity_clubs);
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
        // Each overload notifies after the base call so listeners see the new views. Any later
        // setContentView runs onViewChanged again, which rebinds the fields and calls init() and
        // initAppBar() a second time.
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

    public static ClubsActivity_.IntentBuilder_ intent(Context context) {
        return new ClubsActivity_.IntentBuilder_(context);
    }

    public static ClubsActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new ClubsActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public<T> T getBean(Class<T> clazz) {
        // Returns null when no bean of that class was put.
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
        // Fields are bound before init() and initAppBar() run, so both see them filled whenever
        // the ids exist in the layout.
        this.clubsList = ((RecyclerView) hasViews.internalFindViewById(R.id.clubsList));
        this.textViewSelection = ((TextView) hasViews.internalFindViewById(R.id.textViewSelection));
        this.clubPosition = ((TextView) hasViews.internalFindViewById(R.id.clubPosition));
        this.athletesCount = ((TextView) hasViews.internalFindViewById(R.id.athletesCount));
        // list_empty and toolbar_hider are stored without a cast, so any view type works for those
        // ids.
        this.list_empty = (hasViews.internalFindViewById(R.id.list_empty));
        this.app_bar = ((AppBarLayout) hasViews.internalFindViewById(R.id.app_bar));
        this.progressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.progressBar));
        this.toolbar_hider = (hasViews.internalFindViewById(R.id.toolbar_hider));
        // The close view is looked up only for its listener and is not kept in a field; a click
        // goes to closeClicked on this activity.
        View view_close = hasViews.internalFindViewById(R.id.close);
        if (view_close != null) {
            view_close.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ClubsActivity_.this.closeClicked();
                }

            });
        }
        // init() runs before initAppBar(), and both run after every field and the close listener
        // are in place.
        init();
        initAppBar();
    }

    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(RACE_SLUG_EXTRA)) {
                // getString on a key mapped to null gives null, so a present but null extra clears
                // the field.
                this.raceSlug = ((String) extras_.getString(RACE_SLUG_EXTRA));
            }
            if (extras_.containsKey(EVENT_EXTRA)) {
                this.event = ((String) extras_.getString(EVENT_EXTRA));
            }
            if (extras_.containsKey(CLUB_EXTRA)) {
                // The Club is read as a Serializable and cast; a value of another class under this
                // key throws ClassCastException here, during onCreate.
                this.club = ((com.allefen.core_sportmaniacs.model.athlete.Club) extras_.getSerializable(CLUB_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads extras for a replaced intent; only keys that are present replace fields, and
        // views already showing data are not refreshed by this call.
        injectExtras_();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class handles the result first; the request code then chooses the handler, and
        // any other code gets no further handling here.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case  62 :
                onRequestActionBindingDetail(resultCode, data);
                break;
            case  110 :
                onRequestActionBinding(resultCode, data);
                break;
        }
    }

    @Override
    protected void showError(final int error, final boolean goBack) {
        // Queues the base showError on the main thread with no delay instead of running it inline,
        // so its UI work happens on the UI thread even when a background callback calls it; this
        // method returns before that work runs.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClubsActivity_.super.showError(error, goBack);
            }

        }, 0L);
    }

    @Override
    protected void hideProgressBar() {
        // Uses the same hand-off for hideProgressBar; calls made from the main thread are queued
        // too, so the bar hides only after the current message has finished.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClubsActivity_.super.hideProgressBar();
            }

        }, 0L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ClubsActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ClubsActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity is used as the context, so the fragment must be
            // attached when the builder is created.
            super(fragment.getActivity(), ClubsActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment-made builder starts through the fragment, so the result goes to the
            // fragment. An Activity context uses ActivityCompat with any options. A non-Activity
            // context only starts the activity and drops requestCode.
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

        public ClubsActivity_.IntentBuilder_ raceSlug(String raceSlug) {
            return ((ClubsActivity_.IntentBuilder_) super.extra(RACE_SLUG_EXTRA, raceSlug));
        }

        public ClubsActivity_.IntentBuilder_ event(String event) {
            return ((ClubsActivity_.IntentBuilder_) super.extra(EVENT_EXTRA, event));
        }

        /**
         * The Club is stored as a Serializable extra and read back with getSerializable in
         * injectExtras_.
         */
        public ClubsActivity_.IntentBuilder_ club(com.allefen.core_sportmaniacs.model.athlete.Club club) {
            return ((ClubsActivity_.IntentBuilder_) super.extra(CLUB_EXTRA, club));
        }

    }

}
