/*
 * Wraps the GPS-sharing screen around its superclass. onCreate makes the window full-screen and
 * injects the serialized User and DataAthlete from the launching intent before the superclass's
 * onCreate runs. It then inflates the layout, which calls onViewChanged. That binds the continue
 * button and banner, wires the continue and close clicks, and finally runs init(). setIntent
 * re-injects both extras, and IntentBuilder_ writes the same "user" and "athlete" keys that
 * injectExtras_ reads.
 */
package com.allefen.view_live.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_sportmaniacs.model.user.User;
import com.allefen.view_commons.view.widget.banners.BannerView;
import com.allefen.view_live.R;

import java.util.HashMap;
import java.util.Map;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that fills in the extras and the views of ActivityShareGpsPhone. Start it through intent(...) so the extra keys match.
 */
public final class ActivityShareGpsPhone_ extends ActivityShareGpsPhone implements BeanHolder, HasViews, OnViewChangedListener {
	/**
	 * The builder's user() and injectExtras_ both use this key, and intents built elsewhere must
	 * use the same string.
	 */
	public static final String USER_EXTRA = "user";
	/**
	 * This is the key for the DataAthlete extra, shared by the builder's athlete() and
	 * injectExtras_.
	 */
	public static final String ATHLETE_EXTRA = "athlete";
	/**
	 * This notifier is fired by every setContentView override, and the activity registers itself
	 * on it during init_.
	 */
	private final OnViewChangedNotifier onViewChangedNotifier_ =
			new OnViewChangedNotifier();
	/**
	 * Bean storage keyed by class, where a later putBean for the same class overwrites the earlier
	 * bean.
	 */
	private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

	/**
	 * The notifier swap brackets init_ so that the listener registration lands on this activity's
	 * notifier. Injecting before super.onCreate means user and athlete are already set when the
	 * superclass runs. Restoring the previous notifier does not stop later setContentView calls
	 * from reaching this activity, because they call onViewChangedNotifier_ directly.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		// setContentView triggers onViewChanged, which binds the views and then calls init().
		setContentView(R.layout.activity_share_gps_phone);
	}

	/**
	 * Lookup used during binding, which returns null when the layout lacks the id.
	 */
	@Override
	public <T extends View> T internalFindViewById(int id) {
		return findViewById(id);
	}

	private void init_(Bundle savedInstanceState) {
		// The window is made full-screen before the layout is set.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		injectExtras_();
	}

	/**
	 * Any setContentView form notifies after the layout is in place, so replacing the layout
	 * rebinds every field and calls init() again.
	 */
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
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

	public static ActivityShareGpsPhone_.IntentBuilder_ intent(Context context) {
		return new ActivityShareGpsPhone_.IntentBuilder_(context);
	}

	/**
	 * The context comes from fragment.getActivity(), so the fragment has to be attached when this
	 * is called.
	 */
	public static ActivityShareGpsPhone_.IntentBuilder_ intent(Fragment fragment) {
		return new ActivityShareGpsPhone_.IntentBuilder_(fragment);
	}

	/**
	 * Returns null when nothing is stored for the class, and the cast is unchecked.
	 */
	@Override
	public <T> T getBean(Class<T> clazz) {
		return (T) beans_.get(clazz);
	}

	@Override
	public <T> void putBean(Class<T> clazz, T bean) {
		beans_.put(clazz, bean);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// A view of another type under these ids throws ClassCastException here.
		continueButton = (Button) hasViews.internalFindViewById(R.id.continueButton);
		bannerView = (BannerView) hasViews.internalFindViewById(R.id.banner);
		{
			View view = hasViews.internalFindViewById(R.id.continueButton);
			// The continue handler is attached only when the layout has that view, and the same
			// applies to closeLayout below.
			if (view != null) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						ActivityShareGpsPhone_.this.continueButtonClicked();
					}
				});
			}
		}
		{
			// closeLayout is not kept in a field and is only looked up to attach closeClicked.
			View view = hasViews.internalFindViewById(R.id.closeLayout);
			if (view != null) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						ActivityShareGpsPhone_.this.closeClicked();
					}
				});
			}
		}
		// init() runs after every field is bound and every listener is set, so it can use them.
		init();
	}

	/**
	 * Each key is read independently. An intent carrying only "athlete" updates athlete and leaves
	 * user as it was, and a null bundle changes neither.
	 */
	private void injectExtras_() {
		Bundle extras_ = getIntent().getExtras();
		if (extras_ != null) {
			if (extras_.containsKey(USER_EXTRA)) {
				user = (User) extras_.getSerializable(USER_EXTRA);
			}
			if (extras_.containsKey(ATHLETE_EXTRA)) {
				athlete = (DataAthlete) extras_.getSerializable(ATHLETE_EXTRA);
			}
		}
	}

	/**
	 * This refreshes user and athlete from the new intent without rebinding views or rerunning
	 * init().
	 */
	@Override
	public void setIntent(Intent newIntent) {
		super.setIntent(newIntent);
		injectExtras_();
	}

	public static class IntentBuilder_ extends ActivityIntentBuilder<ActivityShareGpsPhone_.IntentBuilder_> {
		private Fragment fragmentSupport_;

		public IntentBuilder_(Context context) {
			super(context, ActivityShareGpsPhone_.class);
		}

		public IntentBuilder_(Fragment fragment) {
			super(fragment.getActivity(), ActivityShareGpsPhone_.class);
			fragmentSupport_ = fragment;
		}

		@Override
		public PostActivityStarter startForResult(int requestCode) {
			// With a fragment, the result returns to the fragment's onActivityResult. Otherwise an
			// Activity context starts for result with lastOptions, and any other context starts
			// the activity without a request code.
			if (fragmentSupport_ != null) {
				fragmentSupport_.startActivityForResult(intent, requestCode);
			} else {
				if (context instanceof Activity) {
					ActivityCompat.startActivityForResult((Activity) context, intent,
							requestCode, lastOptions);
				} else {
					context.startActivity(intent);
				}
			}
			// The returned starter lets the caller chain a step after the start, such as a
			// transition.
			return new PostActivityStarter(context);
		}

		public ActivityShareGpsPhone_.IntentBuilder_ user(User user) {
			return super.extra(USER_EXTRA, user);
		}

		/**
		 * Puts the DataAthlete as a Serializable extra under ATHLETE_EXTRA and returns this
		 * builder so calls can chain.
		 */
		public ActivityShareGpsPhone_.IntentBuilder_ athlete(DataAthlete athlete) {
			return super.extra(ATHLETE_EXTRA, athlete);
		}
	}
}
