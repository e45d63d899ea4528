/*
 * Extends ActivitySearchAndFollowAthletes to read two boolean flags from the launching intent,
 * bind the search bar, progress, empty-state and result list views, and route the clear and close
 * clicks and two activity results to parent handlers. As with its siblings, onCreate registers on
 * its own notifier and injects the flags before the parent's onCreate, then restores the previous
 * notifier and sets the layout, whose change notification binds the views and ends with init().
 * The nested builder writes both flags under the keys injectExtras_ reads.
 */
package com.allefen.view_live.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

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
 * Subclass that fills in the extras and the views of ActivitySearchAndFollowAthletes. Start it through intent(...) so the extra keys match.
 */
public final class ActivitySearchAndFollowAthletes_ extends ActivitySearchAndFollowAthletes implements BeanHolder, HasViews, OnViewChangedListener {
	/**
	 * Keys shared by the builder setters and injectExtras_; the flag fields change only when the
	 * intent carries these exact keys.
	 */
	public static final String FINISHACTIVITY_EXTRA = "finishActivity";
	public static final String FROMFOLLOWING_EXTRA = "fromFollowing";
	private final OnViewChangedNotifier onViewChangedNotifier_ =
			new OnViewChangedNotifier();
	/**
	 * One object per class for getBean and putBean; a repeated put replaces, an unknown class
	 * gives null.
	 */
	private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Installing this notifier before init_ makes its static registration attach here, and the
		// flags are injected before the parent's onCreate can read them.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		// Hands the earlier notifier back so later registrations skip this activity.
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		// setContentView triggers onViewChanged, which binds the views and then calls init().
		setContentView(R.layout.vl_activity_search_and_follow_athletes);
	}

	/**
	 * A lookup that misses returns null, hence the null checks before each listener.
	 */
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
	public void setContentView(View view, ViewGroup.LayoutParams lp) {
		super.setContentView(view, lp);
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	public static ActivitySearchAndFollowAthletes_.IntentBuilder_ intent(Context context) {
		return new ActivitySearchAndFollowAthletes_.IntentBuilder_(context);
	}

	public static ActivitySearchAndFollowAthletes_.IntentBuilder_ intent(Fragment fragment) {
		return new ActivitySearchAndFollowAthletes_.IntentBuilder_(fragment);
	}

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
		// All nine fields are cast to their widget types; a layout whose view under an id has
		// another type would throw ClassCastException here.
		layoutSearchbar = (FrameLayout) hasViews.internalFindViewById(R.id.layoutSearchbar);
		searchText = (EditText) hasViews.internalFindViewById(R.id.searchText);
		clear = (ImageView) hasViews.internalFindViewById(R.id.clear);
		close = (ImageView) hasViews.internalFindViewById(R.id.close);
		suggestionText = (TextView) hasViews.internalFindViewById(R.id.suggestionText);
		progressBar = (ProgressBar) hasViews.internalFindViewById(R.id.progressBar);
		list_empty = (LinearLayout) hasViews.internalFindViewById(R.id.list_empty);
		layoutContent = (LinearLayout) hasViews.internalFindViewById(R.id.layoutContent);
		listviewFollow = (RecyclerView) hasViews.internalFindViewById(R.id.listviewFollow);
		{
			// clear and close are looked up again here only to attach their click handlers.
			View view = hasViews.internalFindViewById(R.id.clear);
			if (view != null) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						ActivitySearchAndFollowAthletes_.this.clearClicked();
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
						ActivitySearchAndFollowAthletes_.this.closeClicked();
					}
				});
			}
		}
		// init() comes last, after every field and listener is ready.
		init();
	}

	private void injectExtras_() {
		// Without extras nothing changes; an absent key keeps that flag's current value, so one
		// flag can be set without touching the other.
		Bundle extras_ = getIntent().getExtras();
		if (extras_ != null) {
			if (extras_.containsKey(FINISHACTIVITY_EXTRA)) {
				finishActivity = extras_.getBoolean(FINISHACTIVITY_EXTRA);
			}
			if (extras_.containsKey(FROMFOLLOWING_EXTRA)) {
				fromFollowing = extras_.getBoolean(FROMFOLLOWING_EXTRA);
			}
		}
	}

	@Override
	public void setIntent(Intent newIntent) {
		// Refreshes only the two flags; views and init() are not touched.
		super.setIntent(newIntent);
		injectExtras_();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The binding result passes just resultCode, while the detail result also passes the
		// returned intent; other request codes reach only super.
		if (requestCode == REQUEST_CODE_ACTION_BINDING) {
			onRequestCodeActionBinding(resultCode);
		}
		if (requestCode == REQUEST_CODE_ACTION_BINDING_DETAIL) {
			onRequestActionBindingDetail(resultCode, data);
		}
	}

	public static class IntentBuilder_ extends ActivityIntentBuilder<ActivitySearchAndFollowAthletes_.IntentBuilder_> {
		private Fragment fragmentSupport_;

		public IntentBuilder_(Context context) {
			super(context, ActivitySearchAndFollowAthletes_.class);
		}

		public IntentBuilder_(Fragment fragment) {
			// getActivity() is the intent's context, so the fragment must be attached.
			super(fragment.getActivity(), ActivitySearchAndFollowAthletes_.class);
			fragmentSupport_ = fragment;
		}

		@Override
		public PostActivityStarter startForResult(int requestCode) {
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
		 * Each setter writes its key even for false, so the flag is then always set from the
		 * intent rather than left at its current value.
		 */
		public ActivitySearchAndFollowAthletes_.IntentBuilder_ finishActivity(boolean finishActivity) {
			return super.extra(FINISHACTIVITY_EXTRA, finishActivity);
		}

		public ActivitySearchAndFollowAthletes_.IntentBuilder_ fromFollowing(boolean fromFollowing) {
			return super.extra(FROMFOLLOWING_EXTRA, fromFollowing);
		}
	}
}
