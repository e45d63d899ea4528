/*
 * Starts the trial-detail screen around ActivityTrialDetail. onCreate reads appId, eventId,
 * raceId, raceSlug, inscriptionMap and forTraining from the extras and then from any saved state,
 * calls super.onCreate and sets the layout. The layout's notification reaches onViewChanged, which
 * takes the embedded FragmentEventDetail from the support fragment manager and then calls init.
 * The same six keys tie together the builder setters, injectExtras_, onSaveInstanceState and
 * restoreSavedInstanceState_.
 */
package com.allefen.view_virtual.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.allefen.view_virtual.R;
import com.allefen.view_virtual.view.fragment.FragmentEventDetail;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Adds the embedded event detail and the extras to ActivityTrialDetail.
 */
public final class ActivityTrialDetail_
        extends ActivityTrialDetail
        implements BeanHolder, HasViews, OnViewChangedListener {

    public static final String APP_ID_EXTRA = "appId";
    public static final String EVENT_ID_EXTRA = "eventId";
    public static final String RACE_ID_EXTRA = "raceId";
    public static final String RACE_SLUG_EXTRA = "raceSlug";
    /**
     * inscriptionMap travels as a Serializable, so it is written and read as a HashMap of strings
     * everywhere it passes.
     */
    public static final String INSCRIPTION_MAP_EXTRA = "inscriptionMap";
    public static final String FOR_TRAINING_EXTRA = "forTraining";
    /**
     * Holds only this activity as listener; each setContentView overload notifies it after the
     * content is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, java.lang.Object> beans_ = new HashMap<Class<?>, java.lang.Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this notifier before init_ makes the listener registration land on it; the
        // old notifier returns after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here triggers onViewChanged, so the fragment lookup and init follow
        // super.onCreate.
        setContentView(R.layout.vv_activity_trial_detail);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Saved state is restored after the extras, so after recreation its values replace those
        // from the intent.
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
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

    public static ActivityTrialDetail_.IntentBuilder_ intent(Context context) {
        return new ActivityTrialDetail_.IntentBuilder_(context);
    }

    public static ActivityTrialDetail_.IntentBuilder_ intent(Fragment fragment) {
        return new ActivityTrialDetail_.IntentBuilder_(fragment);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> clazz) {
        return (T) beans_.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The fragment comes from the layout through the support fragment manager rather than a
        // view lookup; it is assigned before init and is null if no fragment with that id was
        // added.
        fragmentEventDetail = (FragmentEventDetail) getSupportFragmentManager().findFragmentById(R.id.fragmentEventDetail);
        init();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // Only keys present overwrite fields; absent keys keep their current values.
        if (extras_ != null) {
            if (extras_.containsKey(APP_ID_EXTRA)) {
                appId = extras_.getString(APP_ID_EXTRA);
            }
            if (extras_.containsKey(EVENT_ID_EXTRA)) {
                eventId = extras_.getString(EVENT_ID_EXTRA);
            }
            if (extras_.containsKey(RACE_ID_EXTRA)) {
                raceId = extras_.getString(RACE_ID_EXTRA);
            }
            if (extras_.containsKey(RACE_SLUG_EXTRA)) {
                raceSlug = extras_.getString(RACE_SLUG_EXTRA);
            }
            if (extras_.containsKey(INSCRIPTION_MAP_EXTRA)) {
                // The cast throws ClassCastException if the extra holds a Serializable of another
                // type.
                inscriptionMap = ((HashMap<String, String>) extras_.getSerializable(INSCRIPTION_MAP_EXTRA));
            }
            if (extras_.containsKey(FOR_TRAINING_EXTRA)) {
                forTraining = extras_.getBoolean(FOR_TRAINING_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reading after super.setIntent applies the new intent's extras; keys it lacks keep
        // their old values.
        injectExtras_();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(APP_ID_EXTRA, appId);
        outState.putString(EVENT_ID_EXTRA, eventId);
        outState.putString(RACE_ID_EXTRA, raceId);
        outState.putString(RACE_SLUG_EXTRA, raceSlug);
        // The map is saved as a Serializable; a null map is stored as null and read back as null.
        outState.putSerializable(INSCRIPTION_MAP_EXTRA, inscriptionMap);
        outState.putBoolean(FOR_TRAINING_EXTRA, forTraining);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // A first launch has no saved bundle, so the values from the extras stay.
        if (savedInstanceState == null) {
            return;
        }
        appId = savedInstanceState.getString(APP_ID_EXTRA);
        eventId = savedInstanceState.getString(EVENT_ID_EXTRA);
        raceId = savedInstanceState.getString(RACE_ID_EXTRA);
        raceSlug = savedInstanceState.getString(RACE_SLUG_EXTRA);
        inscriptionMap = ((HashMap<String, String>) savedInstanceState.getSerializable(INSCRIPTION_MAP_EXTRA));
        // forTraining falls back to false when the key is absent.
        forTraining = savedInstanceState.getBoolean(FOR_TRAINING_EXTRA);
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<ActivityTrialDetail_.IntentBuilder_> {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ActivityTrialDetail_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity is the context for the intent, and the fragment is kept so
            // startForResult can go through it.
            super(fragment.getActivity(), ActivityTrialDetail_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment starts the screen itself so its result returns to it; an Activity context
            // asks for a result with lastOptions; any other context starts plainly and drops
            // requestCode.
            if (fragmentSupport_ != null) {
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

        public ActivityTrialDetail_.IntentBuilder_ appId(String appId) {
            return super.extra(APP_ID_EXTRA, appId);
        }

        public ActivityTrialDetail_.IntentBuilder_ eventId(String eventId) {
            return super.extra(EVENT_ID_EXTRA, eventId);
        }

        public ActivityTrialDetail_.IntentBuilder_ raceId(String raceId) {
            return super.extra(RACE_ID_EXTRA, raceId);
        }

        public ActivityTrialDetail_.IntentBuilder_ raceSlug(String raceSlug) {
            return super.extra(RACE_SLUG_EXTRA, raceSlug);
        }

        /**
         * Takes a HashMap because the extra is stored and read back as a Serializable HashMap.
         */
        public ActivityTrialDetail_.IntentBuilder_ inscriptionMap(HashMap<String, String> inscriptionMap) {
            return super.extra(INSCRIPTION_MAP_EXTRA, inscriptionMap);
        }

        public ActivityTrialDetail_.IntentBuilder_ forTraining(boolean forTraining) {
            return super.extra(FOR_TRAINING_EXTRA, forTraining);
        }
    }
}
