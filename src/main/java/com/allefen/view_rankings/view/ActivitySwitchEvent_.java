/*
 * Attaches ActivitySwitchEvent to its layout and its four launch extras. In onCreate, this
 * activity's notifier is made current, the activity registers on it and the extras are copied into
 * inherited fields, all before super.onCreate. The previous notifier is then restored and the
 * layout is set. Setting the layout fires onViewChanged, which binds four views, wires the change
 * and close handlers and calls init(). populate and showError are re-posted to the main thread.
 * IntentBuilder_ writes the keys that injectExtras_ reads, two of them as strings and two as
 * serializable boxed values.
 */
package com.allefen.view_rankings.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_sportmaniacs.model.race.Event;
import com.allefen.core_sportmaniacs.model.race.Race;
import com.allefen.core_sportmaniacs.model.race.RaceResponse;
import com.allefen.core_sportmaniacs.service.race.RaceService;
import com.allefen.view_rankings.R;
import com.allefen.view_rankings.ViewRankingsApp;
import com.allefen.view_rankings.adapter.EventListAdapter;
import com.allefen.view_rankings.service.AnalyticsService;
import java.util.ArrayList;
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
 * Subclass of ActivitySwitchEvent that sets its layout, binds views, reads the raceId, currentEvent, racesGroup and hasGroup extras and routes clicks and UI-thread calls. Start it through intent(...).
 */
public final class ActivitySwitchEvent_
    extends ActivitySwitchEvent
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Each key here is written by the matching IntentBuilder_ setter and read in injectExtras_. A
     * mismatch leaves that field unchanged.
     */
    public static final String RACE_ID_EXTRA = "raceId";
    public static final String CURRENT_EVENT_EXTRA = "currentEvent";
    public static final String RACES_GROUP_EXTRA = "racesGroup";
    /**
     * hasGroup and currentEvent are read back with getSerializable, unlike the two string extras.
     */
    public static final String HAS_GROUP_EXTRA = "hasGroup";
    /**
     * Current only while init_ registers the listener during onCreate. Every setContentView
     * overload notifies it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * One bean per class key. putBean replaces any earlier bean of that class.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Saving the old notifier lets onCreate restore it. Swapping first makes the registration
        // in init_ reach onViewChangedNotifier_.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // All four extras are already injected when the superclass onCreate runs.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after super.onCreate triggers view binding and then init().
        setContentView(R.layout.vr_activity_switch_event);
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
        // Binding relies on findViewById, so it must follow inflation. Another setContentView
        // rebinds the fields and calls init() again.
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

    public static ActivitySwitchEvent_.IntentBuilder_ intent(Context context) {
        return new ActivitySwitchEvent_.IntentBuilder_(context);
    }

    public static ActivitySwitchEvent_.IntentBuilder_ intent(Fragment supportFragment) {
        return new ActivitySwitchEvent_.IntentBuilder_(supportFragment);
    }

    @Override
    public<T> T getBean(Class<T> clazz) {
        // Unchecked cast. Returns null when nothing was put under clazz.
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
        this.change = ((TextView) hasViews.internalFindViewById(R.id.change));
        this.recyclerview = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerview));
        this.textViewTitle = ((TextView) hasViews.internalFindViewById(R.id.textViewTitle));
        this.list_empty = ((TextView) hasViews.internalFindViewById(R.id.list_empty));
        // change is looked up again to attach the handler that calls changeClicked().
        View view_change = hasViews.internalFindViewById(R.id.change);
        if (view_change != null) {
            view_change.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ActivitySwitchEvent_.this.changeClicked();
                }

            });
        }
        // close gets a click handler but no field. A tap calls closeClicked().
        View view_close = hasViews.internalFindViewById(R.id.close);
        if (view_close != null) {
            view_close.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ActivitySwitchEvent_.this.closeClicked();
                }

            });
        }
        // Runs after the four fields are assigned and the handlers are attached.
        init();
    }

    private void injectExtras_() {
        // Reads the current intent, so setIntent brings in new extras.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(RACE_ID_EXTRA)) {
                this.raceId = ((String) extras_.getString(RACE_ID_EXTRA));
            }
            if (extras_.containsKey(CURRENT_EVENT_EXTRA)) {
                // The cast expects an Integer. A value stored under this key as another
                // Serializable type would throw ClassCastException here.
                this.currentEvent = ((Integer) extras_.getSerializable(CURRENT_EVENT_EXTRA));
            }
            if (extras_.containsKey(RACES_GROUP_EXTRA)) {
                this.racesGroup = ((String) extras_.getString(RACES_GROUP_EXTRA));
            }
            if (extras_.containsKey(HAS_GROUP_EXTRA)) {
                // The cast expects a Boolean, so hasGroup must be put as one. When the key is
                // absent, hasGroup keeps its earlier value.
                this.hasGroup = ((Boolean) extras_.getSerializable(HAS_GROUP_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // The stored intent is replaced first, so injectExtras_ reads newIntent.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    protected void populate(final Race raceObject) {
        // Queued on the main looper with zero delay. The superclass populate runs with the
        // captured Race after this method returns.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActivitySwitchEvent_.super.populate(raceObject);
            }

        }, 0);
    }

    @Override
    protected void showError(final int resId, final boolean finish) {
        // Re-posted the same way. resId and finish are captured for the later call.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActivitySwitchEvent_.super.showError(resId, finish);
            }

        }, 0);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ActivitySwitchEvent_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ActivitySwitchEvent_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity is used as the context, and the fragment is kept so a
            // result reaches it.
            super(fragment.getActivity(), ActivitySwitchEvent_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment launch delivers the result to the fragment. An Activity context uses
            // ActivityCompat with lastOptions. Any other context calls startActivity, drops
            // requestCode and gets no result.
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

        public ActivitySwitchEvent_.IntentBuilder_ raceId(String raceId) {
            return ((ActivitySwitchEvent_.IntentBuilder_) super.extra(RACE_ID_EXTRA, raceId));
        }

        public ActivitySwitchEvent_.IntentBuilder_ currentEvent(Integer currentEvent) {
            // injectExtras_ reads this key with getSerializable and casts to Integer.
            return ((ActivitySwitchEvent_.IntentBuilder_) super.extra(CURRENT_EVENT_EXTRA, currentEvent));
        }

        public ActivitySwitchEvent_.IntentBuilder_ racesGroup(String racesGroup) {
            return ((ActivitySwitchEvent_.IntentBuilder_) super.extra(RACES_GROUP_EXTRA, racesGroup));
        }

        public ActivitySwitchEvent_.IntentBuilder_ hasGroup(Boolean hasGroup) {
            // Read back with getSerializable and cast to Boolean. Returns the builder for
            // chaining.
            return ((ActivitySwitchEvent_.IntentBuilder_) super.extra(HAS_GROUP_EXTRA, hasGroup));
        }

    }

}
