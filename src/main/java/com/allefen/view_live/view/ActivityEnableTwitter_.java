/*
 * Wires ActivityEnableTwitter into the AndroidAnnotations runtime. onCreate copies the
 * fromShareLocation extra into its field before super.onCreate, then sets activity_enable_twitter.
 * That makes onViewChanged bind yes, no and the Twitter login button, send taps on yes and no to
 * yesClicked and noClicked, and run init(). This activity's own notifier is current only while
 * init_ registers the activity and the parent's onCreate runs, and it ties each setContentView
 * overload to onViewChanged. IntentBuilder_ sets the extra under the same key and starts the
 * screen from a Context or a Fragment.
 */
package com.allefen.view_live.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.allefen.view_live.R;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

import java.util.HashMap;
import java.util.Map;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that fills in the extras and the views of ActivityEnableTwitter. Start it through intent(...) so the extra keys match.
 */
public final class ActivityEnableTwitter_ extends ActivityEnableTwitter implements BeanHolder, HasViews, OnViewChangedListener {
	/**
	 * The only key both fromShareLocation on the builder and injectExtras_ use; renaming one side
	 * silently drops the flag.
	 */
	public static final String FROMSHARELOCATION_EXTRA = "fromShareLocation";
	private final OnViewChangedNotifier onViewChangedNotifier_ =
			new OnViewChangedNotifier();
	/**
	 * One object per class key for getBean and putBean; putting the same class twice keeps the
	 * later bean.
	 */
	private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Keeps the previously current notifier so it can be restored right after super.onCreate.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		// Registers the listener and fills fromShareLocation while this activity's notifier is
		// current, before the parent's onCreate.
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		// setContentView triggers onViewChanged, which binds the views and then calls init().
		setContentView(R.layout.activity_enable_twitter);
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
		// The notification follows super.setContentView so onViewChanged finds views in the layout
		// just set.
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams lp) {
		super.setContentView(view, lp);
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	public static ActivityEnableTwitter_.IntentBuilder_ intent(Context context) {
		return new ActivityEnableTwitter_.IntentBuilder_(context);
	}

	public static ActivityEnableTwitter_.IntentBuilder_ intent(Fragment fragment) {
		return new ActivityEnableTwitter_.IntentBuilder_(fragment);
	}

	@Override
	public <T> T getBean(Class<T> clazz) {
		// Unchecked cast; null when nothing was put for that class.
		return (T) beans_.get(clazz);
	}

	@Override
	public <T> void putBean(Class<T> clazz, T bean) {
		beans_.put(clazz, bean);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		yes = (Button) hasViews.internalFindViewById(R.id.yes);
		no = (Button) hasViews.internalFindViewById(R.id.no);
		// The field takes the view with id buttonLogin; no click listener is attached to it here.
		twitterLoginButton = (TwitterLoginButton) hasViews.internalFindViewById(R.id.buttonLogin);
		{
			// Only yes and no get listeners, and only when the layout holds them.
			View view = hasViews.internalFindViewById(R.id.yes);
			if (view != null) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						ActivityEnableTwitter_.this.yesClicked();
					}
				});
			}
		}
		{
			View view = hasViews.internalFindViewById(R.id.no);
			if (view != null) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						ActivityEnableTwitter_.this.noClicked();
					}
				});
			}
		}
		// init() runs after all three fields are assigned and both listeners are set.
		init();
	}

	private void injectExtras_() {
		// Missing extras or a missing key leave fromShareLocation unchanged, false by default for
		// a boolean field.
		Bundle extras_ = getIntent().getExtras();
		if (extras_ != null) {
			if (extras_.containsKey(FROMSHARELOCATION_EXTRA)) {
				fromShareLocation = extras_.getBoolean(FROMSHARELOCATION_EXTRA);
			}
		}
	}

	@Override
	public void setIntent(Intent newIntent) {
		super.setIntent(newIntent);
		// A replacing intent refreshes fromShareLocation but does not bind the views again.
		injectExtras_();
	}

	public static class IntentBuilder_ extends ActivityIntentBuilder<ActivityEnableTwitter_.IntentBuilder_> {
		private Fragment fragmentSupport_;

		public IntentBuilder_(Context context) {
			super(context, ActivityEnableTwitter_.class);
		}

		public IntentBuilder_(Fragment fragment) {
			// The context comes from the fragment's host activity; the fragment itself is kept so
			// that startForResult can go through it.
			super(fragment.getActivity(), ActivityEnableTwitter_.class);
			fragmentSupport_ = fragment;
		}

		@Override
		public PostActivityStarter startForResult(int requestCode) {
			if (fragmentSupport_ != null) {
				// Going through the fragment delivers the result to that fragment instead of to
				// its activity.
				fragmentSupport_.startActivityForResult(intent, requestCode);
			} else {
				// Only an Activity context can wait for a result; another context starts the
				// screen and loses requestCode.
				if (context instanceof Activity) {
					ActivityCompat.startActivityForResult((Activity) context, intent,
							requestCode, lastOptions);
				} else {
					context.startActivity(intent);
				}
			}
			return new PostActivityStarter(context);
		}

		public ActivityEnableTwitter_.IntentBuilder_ fromShareLocation(boolean fromShareLocation) {
			// Example: fromShareLocation(true) puts true under fromShareLocation, which becomes
			// the field's value before super.onCreate.
			return super.extra(FROMSHARELOCATION_EXTRA, fromShareLocation);
		}
	}
}
