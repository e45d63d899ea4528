/*
 * Sets up SearchAndFollowActivity in a fixed order. onCreate makes this class's notifier current,
 * registers itself and reads the raceSlug extra, runs the base onCreate, restores the previous
 * notifier and sets vr_activity_search_and_follow. Setting the content view fires onViewChanged,
 * which binds the views and the clear and close clicks and then calls init(), so init sees bound
 * views and the injected slug. Results of two request codes are routed to the action-binding
 * handlers, and intent(...) builds the start intent with the matching extra key.
 */
package com.allefen.view_rankings.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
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
import com.allefen.core_commons.base.utils.CustomDialog;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_proxy.model.race.CVActionBinding;
import com.allefen.core_sportmaniacs.model.athlete.AthleteShort;
import com.allefen.core_sportmaniacs.model.athlete.AthleteShortResponse;
import com.allefen.core_sportmaniacs.model.athlete.Club;
import com.allefen.core_sportmaniacs.model.race.Event;
import com.allefen.core_sportmaniacs.model.race.RaceResponse;
import com.allefen.core_sportmaniacs.model.ranking.RankingResponse;
import com.allefen.core_sportmaniacs.service.athlete.AthleteService;
import com.allefen.core_sportmaniacs.service.race.RaceService;
import com.allefen.core_sportmaniacs.service.ranking.RankingService;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.dialog.ProgressDialogSimple;
import com.allefen.view_commons.ioc.components.InjectableAppService;
import com.allefen.view_commons.ioc.components.InjectableAppUserService;
import com.allefen.view_commons.service.app.AppService;
import com.allefen.view_commons.view.ActivityActionBinding_;
import com.allefen.view_commons.view.widget.SwitchMultiButton;
import com.allefen.view_rankings.R;
import com.allefen.view_rankings.ViewRankingsApp;
import com.allefen.view_rankings.adapter.SearchAthletesAdapter;
import com.allefen.view_rankings.adapter.SearchClubsAdapter;
import com.allefen.view_rankings.model.ClubExt;
import com.allefen.view_rankings.service.AnalyticsService;
import com.jakewharton.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import okhttp3.OkHttpClient;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of SearchAndFollowActivity that sets its layout, binds views, reads the raceSlug extra and routes clicks and action-binding results. Start it through intent(...).
 */
public final class SearchAndFollowActivity_
    extends SearchAndFollowActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Key shared by the builder's raceSlug(...) and injectExtras_, so both sides agree.
     */
    public static final String RACE_SLUG_EXTRA = "raceSlug";
    /**
     * Per-activity notifier; the registration in init_ lands here only because onCreate made it
     * current first.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bean storage for BeanHolder, one object per class; putBean with the same class replaces the
     * earlier one.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The current notifier is process-wide, so the previous one is kept and put back after the
        // base onCreate, leaving other screens' registrations untouched.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are read before super.onCreate, so the base class already sees raceSlug.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the notifier is restored, yet still reaches onViewChanged because the
        // overrides below notify onViewChangedNotifier_ directly.
        setContentView(R.layout.vr_activity_search_and_follow);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * All three overloads notify once the layout is in place, so calling any of them again rebinds
     * every view and runs init() once more.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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

    public static SearchAndFollowActivity_.IntentBuilder_ intent(Context context) {
        return new SearchAndFollowActivity_.IntentBuilder_(context);
    }

    public static SearchAndFollowActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new SearchAndFollowActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public<T> T getBean(Class<T> clazz) {
        // Unchecked cast; returns null for a class never stored.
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
        this.suggestionText = ((TextView) hasViews.internalFindViewById(R.id.suggestionText));
        this.progressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.progressBar));
        this.close = ((ImageView) hasViews.internalFindViewById(R.id.close));
        this.clear = ((ImageView) hasViews.internalFindViewById(R.id.clear));
        this.list_empty = ((LinearLayout) hasViews.internalFindViewById(R.id.list_empty));
        this.searchText = ((EditText) hasViews.internalFindViewById(R.id.searchText));
        this.switchButton = ((SwitchMultiButton) hasViews.internalFindViewById(R.id.switchButton));
        this.listviewFollow = ((RecyclerView) hasViews.internalFindViewById(R.id.listviewFollow));
        // Looked up a second time for the listener; when the layout lacks the id no listener is
        // set.
        View view_clear = hasViews.internalFindViewById(R.id.clear);
        if (view_clear != null) {
            view_clear.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    SearchAndFollowActivity_.this.clearClicked();
                }

            });
        }
        View view_close = hasViews.internalFindViewById(R.id.close);
        if (view_close != null) {
            view_close.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    SearchAndFollowActivity_.this.closeClicked();
                }

            });
        }
        // Runs last so init() finds every field bound.
        init();
    }

    /**
     * Only a present key overwrites raceSlug, so an intent without it keeps the earlier value,
     * null on a first start.
     */
    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(RACE_SLUG_EXTRA)) {
                this.raceSlug = ((String) extras_.getString(RACE_SLUG_EXTRA));
            }
        }
    }

    /**
     * A new intent re-reads the extras so raceSlug follows it.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Super goes first so the base class and fragments see the result; request codes other
        // than the two below are ignored.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 15 goes to onRequestActionBinding and 175 to
            // onRequestActionBindingDetail; both receive the raw result code and data, which may
            // be null.
            case  15 :
                onRequestActionBinding(resultCode, data);
                break;
            case  175 :
                onRequestActionBindingDetail(resultCode, data);
                break;
        }
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<SearchAndFollowActivity_.IntentBuilder_>
    {

        /**
         * Set only by the fragment constructor; it decides how startForResult starts the activity.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SearchAndFollowActivity_.class);
        }

        /**
         * The fragment must be attached, since its getActivity() becomes the builder's context.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), SearchAndFollowActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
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

        /**
         * Stores the slug under RACE_SLUG_EXTRA, the key injectExtras_ reads back.
         */
        public SearchAndFollowActivity_.IntentBuilder_ raceSlug(String raceSlug) {
            return ((SearchAndFollowActivity_.IntentBuilder_) super.extra(RACE_SLUG_EXTRA, raceSlug));
        }

    }

}
