/*
 * Sets up ActivityEventHome in a fixed order. onCreate makes its own notifier current, registers
 * itself and reads the extras, runs the base onCreate, restores the previous notifier and then
 * sets the layout. Setting the layout fires onViewChanged, which fills the view fields, looks up
 * the race information fragment, attaches the four click handlers and calls init(). The four extra
 * keys are shared by injectExtras_ and the IntentBuilder_ setters.
 */
package com.allefen.view_selector.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.allefen.core_proxy.model.race.CVRace;
import com.allefen.view_commons.model.AppAssets;
import com.allefen.view_selector.R;
import com.allefen.view_selector.view.fragment.FragmentRaceInformation;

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
 * Subclass that reads the race and event extras, sets vs_activity_event_home, binds its views and
 * the race information fragment, wires the bottom-bar buttons and posts initRace, which the race
 * answer reaches on a network thread, to the UI thread; start it through intent() so the extra
 * keys match.
 */
public final class ActivityEventHome_ extends ActivityEventHome
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Per-activity notifier; init_ registers into it only because onCreate made it current first.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * BeanHolder storage, one object per class; getBean returns null for a class never stored.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();
    /**
     * Each key is written by the builder setter of the same name and read back by injectExtras_.
     */
    public static final String RACE_SLUG_EXTRA = "raceSlug";
    public static final String RACE_ID_EXTRA = "raceId";
    public static final String EVENT_ID_EXTRA = "eventId";
    public static final String APP_ASSETS_EXTRA = "appAssets";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The current notifier is process-wide, so this one is swapped in only around the base
        // onCreate and then the previous one is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are injected before super.onCreate, so the base class already has raceSlug,
        // raceId, eventId and appAssets.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Still reaches onViewChanged after the restore, because the overrides below notify
        // onViewChangedNotifier_ directly.
        setContentView(R.layout.vs_activity_event_home);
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
     * Every overload notifies once the layout is in, so a second setContentView rebinds all fields
     * and runs init() again.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        super.setContentView(view, layoutParams);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ActivityEventHome_.IntentBuilder_ intent(Context context) {
        return new ActivityEventHome_.IntentBuilder_(context);
    }

    public static ActivityEventHome_.IntentBuilder_ intent(Fragment fragment) {
        return new ActivityEventHome_.IntentBuilder_(fragment);
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    /**
     * The fragment comes from the layout's fragment tag, which the support fragment manager has
     * created during setContentView. init() runs last so that it sees bound views.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views absent from the layout leave their fields null.
        mainView = hasViews.internalFindViewById(R.id.mainView);
        race_event_lower_price = hasViews.internalFindViewById(R.id.race_event_lower_price);
        registration_open_layout = hasViews.internalFindViewById(R.id.registration_open_layout);
        registration_closed_layout = hasViews.internalFindViewById(R.id.registration_closed_layout);
        save_to_calendar_layout = hasViews.internalFindViewById(R.id.save_to_calendar_layout);
        race_countdown = hasViews.internalFindViewById(R.id.race_countdown);
        banner = hasViews.internalFindViewById(R.id.banner);
        close = hasViews.internalFindViewById(R.id.close);
        share = hasViews.internalFindViewById(R.id.share);
        bottomBar = hasViews.internalFindViewById(R.id.bottomBar);
        signMeUp_button = hasViews.internalFindViewById(R.id.signMeUp_button);
        save_to_calendar_button = hasViews.internalFindViewById(R.id.save_to_calendar_button);
        see_rankings_button = hasViews.internalFindViewById(R.id.see_rankings_button);
        save_to_calendar_date = hasViews.internalFindViewById(R.id.save_to_calendar_date);
        scrollViewRaceInfo = hasViews.internalFindViewById(R.id.scrollViewRaceInfo);
        fragment_raceinformation = ((FragmentRaceInformation) getSupportFragmentManager().findFragmentById(R.id.fragment_raceinformation));
        // Listeners are attached only to views that exist; a missing button stays unclickable
        // without an error.
        if (close != null) {
            close.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ActivityEventHome_.this.closeClicked();
                }
            });
        }
        if (signMeUp_button != null) {
            signMeUp_button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ActivityEventHome_.this.signMeUp_buttonClicked();
                }
            });
        }
        if (save_to_calendar_button != null) {
            save_to_calendar_button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ActivityEventHome_.this.save_to_calendar_buttonClicked();
                }
            });
        }
        if (see_rankings_button != null) {
            see_rankings_button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ActivityEventHome_.this.see_rankings_buttonClicked();
                }
            });
        }
        init();
    }

    /**
     * Only keys that are present overwrite their fields, so a later intent lacking a key keeps the
     * earlier value.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(RACE_SLUG_EXTRA)) {
                this.raceSlug = extras_.getString(RACE_SLUG_EXTRA);
            }
            if (extras_.containsKey(RACE_ID_EXTRA)) {
                this.raceId = extras_.getString(RACE_ID_EXTRA);
            }
            if (extras_.containsKey(EVENT_ID_EXTRA)) {
                this.eventId = extras_.getString(EVENT_ID_EXTRA);
            }
            if (extras_.containsKey(APP_ASSETS_EXTRA)) {
                // appAssets travels as a Serializable and is cast back; the builder's
                // appAssets(...) puts it under the same key.
                this.appAssets = ((AppAssets) extras_.getSerializable(APP_ASSETS_EXTRA));
            }
        }
    }

    /**
     * Re-reads the extras so the fields follow a newly set intent.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    protected void initRace(final CVRace race) {
        // The race is captured as a final parameter so the posted task sees it; the base initRace
        // then runs on the UI thread with no added delay.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ActivityEventHome_.super.initRace(race);
            }
        }, 0L);
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<ActivityEventHome_.IntentBuilder_> {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ActivityEventHome_.class);
        }

        /**
         * The fragment must be attached, since its getActivity() becomes the builder's context.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ActivityEventHome_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * A fragment builder starts through the fragment so the result returns to it; a context
         * that is not an Activity cannot get a result and starts without the request code.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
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

        /**
         * Each setter returns the builder for chaining and stores its value under the key
         * injectExtras_ reads.
         */
        public ActivityEventHome_.IntentBuilder_ raceSlug(String raceSlug) {
            return super.extra(RACE_SLUG_EXTRA, raceSlug);
        }

        public ActivityEventHome_.IntentBuilder_ raceId(String raceId) {
            return super.extra(RACE_ID_EXTRA, raceId);
        }

        public ActivityEventHome_.IntentBuilder_ eventId(String eventId) {
            return super.extra(EVENT_ID_EXTRA, eventId);
        }

        public ActivityEventHome_.IntentBuilder_ appAssets(AppAssets appAssets) {
            return super.extra(APP_ASSETS_EXTRA, appAssets);
        }
    }
}
