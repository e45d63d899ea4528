/*
 * Wires ActivityAthleteDetail to its layout and launch arguments through the AndroidAnnotations
 * runtime. onCreate registers this activity with its own OnViewChangedNotifier and copies the four
 * intent extras into superclass fields before the superclass onCreate runs. Setting the layout
 * then calls onViewChanged, which binds the views, attaches the share, following and close
 * handlers and ends with init(). IntentBuilder_ writes the extras under the keys that
 * injectExtras_ reads. onActivityResult forwards results for request code 92 to
 * onRequestActionBinding.
 */
package com.allefen.view_live.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.allefen.view_commons.view.widget.banners.BannerView;
import com.allefen.view_live.R;
import com.allefen.view_live.view.widgets.AthleteAvatar;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that fills in the extras and the views of ActivityAthleteDetail and routes the action-binding result. Start it through intent(...) so the extra keys match.
 */
public final class ActivityAthleteDetail_ extends ActivityAthleteDetail implements BeanHolder, HasViews, OnViewChangedListener {
	/**
	 * Extra keys shared by IntentBuilder_, which writes them, and injectExtras_, which reads them.
	 * Renaming one side breaks the hand-off.
	 */
	public static final String USERID_EXTRA = "userId";
	public static final String FOLLOWINGATHLETESIDS_EXTRA = "followingAthletesIds";
	public static final String FORCEEVENT_EXTRA = "forceEvent";
	public static final String TYPE_EXTRA = "type";
	/**
	 * This notifier belongs to this activity alone. onCreate installs it just long enough for
	 * init_ to register the activity, and every setContentView notifies it.
	 */
	private final OnViewChangedNotifier onViewChangedNotifier_ =
			new OnViewChangedNotifier();
	/**
	 * Beans stored through putBean, keyed by class. There is one bean per class, so a second put
	 * replaces the first.
	 */
	private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Order matters here. Because of the swap, init_ registers with onViewChangedNotifier_
		// rather than with whatever notifier was current. The extras are in the fields before the
		// superclass onCreate runs. Restoring the previous notifier right after limits the swap to
		// init_ and the superclass onCreate.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		// setContentView triggers onViewChanged, which binds the views and then calls init().
		setContentView(R.layout.vl_activity_athlete_detail);
	}

	/**
	 * Returns null when the current content view has no view with that id.
	 */
	@Override
	public <T extends View> T internalFindViewById(int id) {
		return findViewById(id);
	}

	private void init_(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		injectExtras_();
	}

	/**
	 * Each overload notifies after the superclass has set the content, so the lookups find the new
	 * views. Calling any overload again re-binds every field and runs init() again.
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

	public static ActivityAthleteDetail_.IntentBuilder_ intent(Context context) {
		return new ActivityAthleteDetail_.IntentBuilder_(context);
	}

	public static ActivityAthleteDetail_.IntentBuilder_ intent(Fragment fragment) {
		return new ActivityAthleteDetail_.IntentBuilder_(fragment);
	}

	/**
	 * Returns null for a class that putBean never stored.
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
		// A lookup that finds nothing leaves its field null. Each cast assumes the layout declares
		// that view type.
		close = (ImageView) hasViews.internalFindViewById(R.id.close);
		share = (ImageView) hasViews.internalFindViewById(R.id.share);
		following = (ImageView) hasViews.internalFindViewById(R.id.following);
		athleteImage = (AthleteAvatar) hasViews.internalFindViewById(R.id.athleteImage);
		athleteName = (TextView) hasViews.internalFindViewById(R.id.athleteName);
		athleteNumber = (TextView) hasViews.internalFindViewById(R.id.athleteNumber);
		athleteType = (TextView) hasViews.internalFindViewById(R.id.athleteType);
		athleteClub = (TextView) hasViews.internalFindViewById(R.id.athleteClub);
		textAthlete = (TextView) hasViews.internalFindViewById(R.id.textAthlete);
		layoutData = (LinearLayout) hasViews.internalFindViewById(R.id.layoutData);
		bannerView = (BannerView) hasViews.internalFindViewById(R.id.bannerView);
		athleteTabs = (TabLayout) hasViews.internalFindViewById(R.id.athleteTabs);
		athleteViewpager = (ViewPager) hasViews.internalFindViewById(R.id.athleteViewpager);
		{
			// Listeners are attached only to views that were found, so a layout without an id
			// simply has no handler for it.
			View view = hasViews.internalFindViewById(R.id.share);
			if (view != null) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						ActivityAthleteDetail_.this.shareClicked();
					}
				});
			}
		}
		{
			View view = hasViews.internalFindViewById(R.id.following);
			if (view != null) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						ActivityAthleteDetail_.this.followingClicked();
					}
				});
			}
		}
		{
			View view = hasViews.internalFindViewById(R.id.close);
			if (view != null) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						ActivityAthleteDetail_.this.closeClicked();
					}
				});
			}
		}
		// init() runs last, so it sees every field bound and every click handler attached.
		init();
	}

	private void injectExtras_() {
		// Only keys that are present overwrite a field. A missing key, or an intent with no
		// extras, keeps the field's current value.
		Bundle extras_ = getIntent().getExtras();
		if (extras_ != null) {
			if (extras_.containsKey(USERID_EXTRA)) {
				userId = extras_.getString(USERID_EXTRA);
			}
			if (extras_.containsKey(FOLLOWINGATHLETESIDS_EXTRA)) {
				// The value must be an ArrayList, as the builder's followingAthletesIds setter
				// stores; any other type fails this cast.
				followingAthletesIds = (ArrayList<Integer>) extras_.getSerializable(FOLLOWINGATHLETESIDS_EXTRA);
			}
			if (extras_.containsKey(FORCEEVENT_EXTRA)) {
				forceEvent = extras_.getString(FORCEEVENT_EXTRA);
			}
			if (extras_.containsKey(TYPE_EXTRA)) {
				type = extras_.getString(TYPE_EXTRA);
			}
		}
	}

	/**
	 * Re-reads the extras so the fields follow the new intent. Views are not rebound, and init()
	 * does not run again here.
	 */
	@Override
	public void setIntent(Intent newIntent) {
		super.setIntent(newIntent);
		injectExtras_();
	}

	/**
	 * Every result reaches the superclass first. Only request code 92 is also handed to
	 * onRequestActionBinding.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 92) {
			onRequestActionBinding(resultCode, data);
		}
	}

	/**
	 * Builds the launch intent for ActivityAthleteDetail_ and starts it from a context or from a
	 * fragment.
	 */
	public static class IntentBuilder_ extends ActivityIntentBuilder<ActivityAthleteDetail_.IntentBuilder_> {
		private Fragment fragmentSupport_;

		public IntentBuilder_(Context context) {
			super(context, ActivityAthleteDetail_.class);
		}

		/**
		 * The fragment must be attached, since its activity becomes the builder's context.
		 */
		public IntentBuilder_(Fragment fragment) {
			super(fragment.getActivity(), ActivityAthleteDetail_.class);
			fragmentSupport_ = fragment;
		}

		@Override
		public PostActivityStarter startForResult(int requestCode) {
			// A fragment start routes the result to that fragment. An Activity context starts with
			// the options set on the builder. Any other context cannot receive a result, so the
			// request code is dropped and the activity is simply started.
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
			return new PostActivityStarter(context);
		}

		/**
		 * Each setter stores its value under the key that injectExtras_ reads and returns the
		 * builder for chaining.
		 */
		public ActivityAthleteDetail_.IntentBuilder_ userId(String userId) {
			return super.extra(USERID_EXTRA, userId);
		}

		public ActivityAthleteDetail_.IntentBuilder_ followingAthletesIds(ArrayList<Integer> followingAthletesIds) {
			return super.extra(FOLLOWINGATHLETESIDS_EXTRA, followingAthletesIds);
		}

		public ActivityAthleteDetail_.IntentBuilder_ forceEvent(String forceEvent) {
			return super.extra(FORCEEVENT_EXTRA, forceEvent);
		}

		public ActivityAthleteDetail_.IntentBuilder_ type(String type) {
			return super.extra(TYPE_EXTRA, type);
		}
	}
}
