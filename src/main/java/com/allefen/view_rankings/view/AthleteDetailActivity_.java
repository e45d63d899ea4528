/*
 * Launch data reaches the athlete screen through static intent(...): its builder writes dorsal,
 * event and race strings into the Intent, and injectExtras_ copies them into the inherited fields
 * before the base onCreate runs. Setting the layout then fires this activity's own notifier. The
 * notifier calls onViewChanged, and that calls init(), which adds the detail fragment only when
 * the container is empty. Beans put through putBean live in a per-activity map keyed by class.
 */
package com.allefen.view_rankings.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import com.allefen.view_rankings.R;
import com.allefen.view_rankings.fragment.AthleteDetailFragment;
import com.allefen.view_rankings.fragment.AthleteDetailFragment_;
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
 * Subclass of AthleteDetailActivity that sets its layout, reads the dorsal, event and race extras and then shows the athlete. Start it through intent(...).
 */
public final class AthleteDetailActivity_
    extends AthleteDetailActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * These keys are shared by the builder setters and injectExtras_, and both sides must use the
     * same strings or the fields are left unset.
     */
    public static final String DORSAL_EXTRA = "dorsal";
    public static final String EVENT_EXTRA = "event";
    public static final String RACE_EXTRA = "race";
    /**
     * This notifier belongs to this activity only, and every setContentView overload fires it so
     * that onViewChanged runs after each layout change.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Holds one bean per class; a second putBean for the same class replaces the first.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the current one so the listener registration in init_
        // lands on it; the previous notifier is put back right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so dorsal, event and race are already set when base-class
        // code and, later, init() use them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after the notifier is restored; through the overridden setContentView it triggers
        // onViewChanged and so init(). After a recreation the fragment already exists and init()
        // returns early.
        setContentView(R.layout.vr_activity_athlete_detail);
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

    public static AthleteDetailActivity_.IntentBuilder_ intent(Context context) {
        return new AthleteDetailActivity_.IntentBuilder_(context);
    }

    public static AthleteDetailActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new AthleteDetailActivity_.IntentBuilder_(supportFragment);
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
        // No views are bound here; init() either returns because the container already holds a
        // fragment or registers the one-shot callback that passes the athlete to the new fragment.
        init();
    }

    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            // Only keys present in the extras overwrite a field: an absent key keeps the current
            // value, and a key mapped to null sets the field to null.
            if (extras_.containsKey(DORSAL_EXTRA)) {
                this.dorsal = ((String) extras_.getString(DORSAL_EXTRA));
            }
            if (extras_.containsKey(EVENT_EXTRA)) {
                this.event = ((String) extras_.getString(EVENT_EXTRA));
            }
            if (extras_.containsKey(RACE_EXTRA)) {
                this.race = ((String) extras_.getString(RACE_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads extras when the intent is replaced; a fragment already showing keeps the values
        // it was given through setAthlete.
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<AthleteDetailActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AthleteDetailActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity is used as the context, so the fragment must be
            // attached when the builder is created.
            super(fragment.getActivity(), AthleteDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A builder made from a fragment starts through that fragment, so the result returns
            // to the fragment's onActivityResult. An Activity context uses ActivityCompat with any
            // stored options. Any other context just starts the activity, and requestCode and any
            // result are lost.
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

        public AthleteDetailActivity_.IntentBuilder_ dorsal(String dorsal) {
            // Each setter stores its value under the matching key and returns this builder so
            // calls can be chained.
            return ((AthleteDetailActivity_.IntentBuilder_) super.extra(DORSAL_EXTRA, dorsal));
        }

        public AthleteDetailActivity_.IntentBuilder_ event(String event) {
            return ((AthleteDetailActivity_.IntentBuilder_) super.extra(EVENT_EXTRA, event));
        }

        public AthleteDetailActivity_.IntentBuilder_ race(String race) {
            return ((AthleteDetailActivity_.IntentBuilder_) super.extra(RACE_EXTRA, race));
        }

    }

}
