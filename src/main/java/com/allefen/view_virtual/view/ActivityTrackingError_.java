/*
 * Shows the tracking-error screen. onCreate swaps in this activity's own view-change notifier and
 * registers the activity as its listener, then calls super.onCreate and sets the layout. Setting
 * the layout notifies onViewChanged, which wires the close view to closeClicked and then calls
 * init. So dependency injection and the screen analytics happen only once the layout exists.
 * IntentBuilder_ builds and starts the intent for this subclass from an activity, another context
 * or a fragment.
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

import com.allefen.core_virtual.service.tracking.CVTrackingService;
import com.allefen.view_virtual.R;
import com.allefen.view_virtual.ViewVirtualApp;
import com.allefen.view_virtual.service.VVAnalyticsService;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Sets the layout and the close click of ActivityTrackingError.
 */
public final class ActivityTrackingError_
        extends ActivityTrackingError
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Holds only this activity as listener; each setContentView overload notifies it after the
     * content is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-activity bean store behind getBean and putBean, keyed by class; a class that was never
     * put gives null from getBean.
     */
    private final Map<Class<?>, java.lang.Object> beans_ = new HashMap<Class<?>, java.lang.Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in before init_ so that registerOnViewChangedListener adds this
        // activity to onViewChangedNotifier_ and not to whichever notifier was current; the
        // previous one is put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last fires onViewChanged, so init runs after super.onCreate and after
        // the views exist.
        setContentView(R.layout.vv_activity_tracking_error);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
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

    public static ActivityTrackingError_.IntentBuilder_ intent(Context context) {
        return new ActivityTrackingError_.IntentBuilder_(context);
    }

    public static ActivityTrackingError_.IntentBuilder_ intent(Fragment fragment) {
        return new ActivityTrackingError_.IntentBuilder_(fragment);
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
        {
            View view = hasViews.internalFindViewById(R.id.close);
            // The listener is set only when the layout has a view with this id; otherwise close
            // has no handler.
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // closeClicked logs the close and then calls onBackPressed, which stops
                        // tracking before leaving the screen.
                        ActivityTrackingError_.this.closeClicked();
                    }
                });
            }
        }
        // init comes after the click wiring; it injects trackingService and analyticsService, so
        // neither is set before this point.
        init();
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<ActivityTrackingError_.IntentBuilder_> {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ActivityTrackingError_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ActivityTrackingError_.class);
            // Keeping the fragment routes startForResult through it, so the result comes back to
            // that fragment rather than to its activity.
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                // Without a fragment, a result can only be asked for from an Activity context; any
                // other context starts the screen plainly and requestCode is dropped.
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }
    }
}
