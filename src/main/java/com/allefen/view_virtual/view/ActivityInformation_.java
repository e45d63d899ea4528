/*
 * Binds ActivityInformation to its layout, launch extras and saved state, and offers a fluent
 * intent builder for starting it. onCreate registers this instance on a notifier, reads the extras
 * and then the saved state, and sets the layout after super.onCreate. Every setContentView
 * triggers onViewChanged, which finds the views, attaches the click handlers and then calls init.
 * onActivityResult sends the two request codes to the parent's handlers. showContent and
 * jumpToAthleteProfile are posted through UiThreadExecutor, so the parent's inscription callback
 * can call them.
 */
package com.allefen.view_virtual.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.allefen.core_virtual.model.inscription.CVInscription;
import com.allefen.view_commons.model.AppAssets;
import com.allefen.view_virtual.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivityInformation_
        extends ActivityInformation
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * The intent builder, injectExtras_ and the saved-state bundle all use these keys, so a value
     * set by the caller survives recreation under the same name.
     */
    public static final String APP_ID_EXTRA = "appId";
    public static final String RACE_ID_EXTRA = "raceId";
    public static final String RACE_SLUG_EXTRA = "raceSlug";
    public static final String APP_ASSETS_EXTRA = "appAssets";
    public static final String TRAINING_MODE_EXTRA = "trainingMode";
    /**
     * Receives the view-changed notice from each setContentView call; init_ registers this
     * activity as its listener.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backing store for BeanHolder, written only through putBean.
     */
    private final Map<Class<?>, java.lang.Object> beans_ = new HashMap<Class<?>, java.lang.Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in around init_ and super.onCreate so that the registration in
        // init_ lands on this activity's notifier, and the previous notifier is put back
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set last so that view binding and init happen only once the extras and
        // saved state are in the fields init reads.
        setContentView(R.layout.vv_activity_information);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // Extras are read before saved state, so when a bundle exists the restored values
        // overwrite the launch values.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // All three setContentView variants notify, so the views are bound again and init runs
        // again each time the content is replaced.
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

    public static ActivityInformation_.IntentBuilder_ intent(Context context) {
        return new ActivityInformation_.IntentBuilder_(context);
    }

    public static ActivityInformation_.IntentBuilder_ intent(Fragment fragment) {
        return new ActivityInformation_.IntentBuilder_(fragment);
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
        // A view id that is missing from the layout leaves its field null; only the two click
        // targets are null-checked here.
        content = hasViews.internalFindViewById(R.id.content);
        progressBar = (ProgressBar) hasViews.internalFindViewById(R.id.progressBar);
        buttonJoinIn = (TextView) hasViews.internalFindViewById(R.id.buttonJoinIn);
        title = (TextView) hasViews.internalFindViewById(R.id.title);
        message = (TextView) hasViews.internalFindViewById(R.id.message);
        close = (ImageView) hasViews.internalFindViewById(R.id.close);
        infoCardView1 = (CardView) hasViews.internalFindViewById(R.id.infoCardView1);
        infoCardView2 = (CardView) hasViews.internalFindViewById(R.id.infoCardView2);
        infoScrollView = (HorizontalScrollView) hasViews.internalFindViewById(R.id.infoScrollView);
        scrollContent = (LinearLayout) hasViews.internalFindViewById(R.id.scrollContent);

        dotView1 = hasViews.internalFindViewById(R.id.dotView1);
        dotView2 = hasViews.internalFindViewById(R.id.dotView2);

        if (buttonJoinIn != null) {
            buttonJoinIn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityInformation_.this.buttonJoinInClicked();
                }
            });
        }
        if (close != null) {
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityInformation_.this.closeClicked();
                }
            });
        }
        // init is called last because it reads the view fields bound above.
        init();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // Only keys present in the extras are copied, so absent ones keep their current values and
        // trainingMode stays false by default.
        if (extras_ != null) {
            if (extras_.containsKey(APP_ID_EXTRA)) {
                appId = extras_.getString(APP_ID_EXTRA);
            }
            if (extras_.containsKey(RACE_ID_EXTRA)) {
                raceId = extras_.getString(RACE_ID_EXTRA);
            }
            if (extras_.containsKey(RACE_SLUG_EXTRA)) {
                raceSlug = extras_.getString(RACE_SLUG_EXTRA);
            }
            if (extras_.containsKey(APP_ASSETS_EXTRA)) {
                appAssets = ((AppAssets) extras_.getSerializable(APP_ASSETS_EXTRA));
            }
            if (extras_.containsKey(TRAINING_MODE_EXTRA)) {
                trainingMode = extras_.getBoolean(TRAINING_MODE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Reading the extras again lets a replacement intent update the launch fields.
        injectExtras_();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(APP_ID_EXTRA, appId);
        outState.putString(RACE_ID_EXTRA, raceId);
        outState.putString(RACE_SLUG_EXTRA, raceSlug);
        outState.putSerializable(APP_ASSETS_EXTRA, appAssets);
        outState.putBoolean(TRAINING_MODE_EXTRA, trainingMode);
        // Saving skipCheck keeps a recreated activity from repeating the inscription check.
        outState.putBoolean("skipCheck", skipCheck);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // On a fresh start only the intent extras apply.
        if (savedInstanceState == null) {
            return;
        }
        // Values are read without containsKey checks, so a bundle without a key resets that field
        // to null or false.
        appId = (savedInstanceState.getString(APP_ID_EXTRA));
        raceId = (savedInstanceState.getString(RACE_ID_EXTRA));
        raceSlug = (savedInstanceState.getString(RACE_SLUG_EXTRA));
        appAssets = ((AppAssets) savedInstanceState.getSerializable(APP_ASSETS_EXTRA));
        trainingMode = savedInstanceState.getBoolean(TRAINING_MODE_EXTRA);
        skipCheck = savedInstanceState.getBoolean("skipCheck");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 42 and 102 equal the parent's REQUEST_CODE_PRE_PARTICIPATION and REQUEST_CODE_IDENTIFY;
        // any other code is ignored after the superclass handling.
        switch (requestCode) {
            case 42:
                onRequestPreParticipation(resultCode, data);
                break;
            case 102:
                onRequestCodeIdentify(resultCode);
                break;
        }
    }

    @Override
    protected void showContent() {
        // Posted through the UI thread executor so the parent's visibility change runs on the UI
        // thread even when called from the inscription callback.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ActivityInformation_.super.showContent();
            }
        }, 0L);
    }

    @Override
    protected void jumpToAthleteProfile(final CVInscription inscription) {
        // Posted the same way as showContent, so the event selector is started on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ActivityInformation_.super.jumpToAthleteProfile(inscription);
            }
        }, 0L);
    }

    /**
     * Builds the launch intent; each setter adds one extra under the matching key defined above.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<ActivityInformation_.IntentBuilder_> {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ActivityInformation_.class);
        }

        /**
         * A builder created from a fragment starts the activity through that fragment, so the
         * result returns to the fragment.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ActivityInformation_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Without a fragment or an Activity context there is nothing to receive a result, so
            // the activity is started plainly and requestCode is not used.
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

        public ActivityInformation_.IntentBuilder_ appId(String appId) {
            return super.extra(APP_ID_EXTRA, appId);
        }

        public ActivityInformation_.IntentBuilder_ raceId(String raceId) {
            return super.extra(RACE_ID_EXTRA, raceId);
        }

        public ActivityInformation_.IntentBuilder_ raceSlug(String raceSlug) {
            return super.extra(RACE_SLUG_EXTRA, raceSlug);
        }

        public ActivityInformation_.IntentBuilder_ appAssets(AppAssets appAssets) {
            return super.extra(APP_ASSETS_EXTRA, appAssets);
        }

        public ActivityInformation_.IntentBuilder_ trainingMode(boolean trainingMode) {
            return super.extra(TRAINING_MODE_EXTRA, trainingMode);
        }
    }
}
