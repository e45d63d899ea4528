/*
 * Binds the geo-permissions screen: onCreate reads the askPermissionAsAlways flag from the intent
 * and then from saved state, then sets the layout. The layout change fires onViewChanged, which
 * fills the three view fields, hooks the back and request buttons to backClicked and
 * buttonRequestClicked, and calls init last. The intent extra, the saved-state entry and the
 * builder's setter all use one key, so the three stay in step. IntentBuilder_ lets an activity or
 * a fragment start the screen, optionally for a result.
 */
package com.allefen.view_virtual.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.view_commons.utils.LinkUtils;
import com.allefen.view_virtual.R;
import com.allefen.view_virtual.ViewVirtualApp;
import com.allefen.view_virtual.service.VVAnalyticsService;
import com.allefen.view_virtual.utils.Constants;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Adds view binding, clicks and the extra to ActivityGeoPermissions.
 */
public final class ActivityGeoPermissions_
        extends ActivityGeoPermissions
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * One key serves as the intent extra, the saved-state entry and the builder's extra, so
     * renaming it changes all three at once.
     */
    public static final String ASK_PERMISSION_AS_ALWAYS_EXTRA = "askPermissionAsAlways";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, java.lang.Object> beans_ = new HashMap<Class<?>, java.lang.Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped for this activity's own while init_ and super.onCreate
        // run, so the listener registered in init_ lands on onViewChangedNotifier_. The previous
        // notifier is put back right afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set last, so extras and saved state are already applied when onViewChanged
        // runs init.
        setContentView(R.layout.vv_activity_geo_permissions);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: asking for the wrong view type fails with ClassCastException at the
        // caller's assignment, and an unknown id gives null.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras are read before saved state, so on a re-creation the saved value wins over the
        // intent's.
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

    public static ActivityGeoPermissions_.IntentBuilder_ intent(Context context) {
        return new ActivityGeoPermissions_.IntentBuilder_(context);
    }

    public static ActivityGeoPermissions_.IntentBuilder_ intent(Fragment fragment) {
        return new ActivityGeoPermissions_.IntentBuilder_(fragment);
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
        layoutGPSDisabled = hasViews.internalFindViewById(R.id.layoutGPSDisabled);
        layoutPermissions = hasViews.internalFindViewById(R.id.layoutPermissions);
        textViewPrivacy = (TextView) hasViews.internalFindViewById(R.id.textViewPrivacy);
        {
            View view = hasViews.internalFindViewById(R.id.back);
            // A listener is attached only when the layout has the view, so a layout without a back
            // button just has no handler.
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActivityGeoPermissions_.this.backClicked();
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.buttonRequest);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActivityGeoPermissions_.this.buttonRequestClicked();
                    }
                });
            }
        }
        // Runs after every field above is set, and again on each later setContentView call.
        init();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            // Only a present key overwrites the field; without it the field keeps the value it
            // already had.
            if (extras_.containsKey(ASK_PERMISSION_AS_ALWAYS_EXTRA)) {
                askPermissionAsAlways = extras_.getBoolean(ASK_PERMISSION_AS_ALWAYS_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A replacing intent re-reads the flag; nothing else, such as init, runs again.
        injectExtras_();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Always written, so the restore below never falls back to getBoolean's false default for
        // a state this class saved.
        outState.putBoolean(ASK_PERMISSION_AS_ALWAYS_EXTRA, askPermissionAsAlways);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // Null on a fresh start, which leaves the intent's value in place.
        if (savedInstanceState == null) {
            return;
        }
        askPermissionAsAlways = savedInstanceState.getBoolean(ASK_PERMISSION_AS_ALWAYS_EXTRA);
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<ActivityGeoPermissions_.IntentBuilder_> {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ActivityGeoPermissions_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ActivityGeoPermissions_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Trace: a fragment builder sends the result to that fragment; an Activity context
            // goes through ActivityCompat with lastOptions; any other context starts the screen
            // plainly, drops requestCode, and no result comes back.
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

        public ActivityGeoPermissions_.IntentBuilder_ askPermissionAsAlways(boolean askPermissionAsAlways) {
            // Stored as a boolean extra under the same key that injectExtras_ reads.
            return super.extra(ASK_PERMISSION_AS_ALWAYS_EXTRA, askPermissionAsAlways);
        }
    }
}
