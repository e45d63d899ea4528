/*
 * Extends ActivityRaceHome with the wiring the AndroidAnnotations API expects. It reads intent
 * extras and saved state into inherited fields, binds views and click listeners once a layout is
 * set, and runs several base-class methods on the UI thread. onCreate fills the fields before
 * super.onCreate, then sets the layout. Each setContentView override fires onViewChanged, which
 * looks up the views, attaches the listeners and finally calls init(). The nested IntentBuilder_
 * writes the same extra keys that injectExtras_ reads back, and it starts the activity for a
 * result from a fragment or an activity.
 */
package com.allefen.view_selector.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.appbar.AppBarLayout;
import com.allefen.core_proxy.model.race.CVRace;
import com.allefen.core_proxy.model.race.CVRaceHome;
import com.allefen.view_commons.model.AppAssets;
import com.allefen.view_commons.model.AppProfile;
import com.allefen.view_commons.view.widget.banners.BannerView;
import com.allefen.view_selector.R;
import com.allefen.view_selector.view.widget.RaceHomeOption;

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
 * beans_ keeps one object per class for the BeanHolder contract; a later putBean for the same
 * class replaces the earlier one.
 */
public final class ActivityRaceHome_ extends ActivityRaceHome implements BeanHolder, HasViews, OnViewChangedListener {
	public static final String RACE_SLUG_EXTRA = "raceSlug";
	public static final String RACE_ID_EXTRA = "raceId";
	public static final String APP_ASSETS_EXTRA = "appAssets";
	public static final String APP_PROFILE_EXTRA = "appProfile";
	private final OnViewChangedNotifier onViewChangedNotifier_ =
			new OnViewChangedNotifier();
	private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Swapping in this activity's notifier makes the registerOnViewChangedListener call inside
		// init_ register here. The previous notifier is put back right after super.onCreate.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		// Runs before super.onCreate, so raceSlug, raceId, appAssets and appProfile are already
		// set when the base onCreate executes.
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		// Setting the layout triggers onViewChanged and thus init(), which therefore always runs
		// after the extras and saved state are loaded.
		setContentView(R.layout.vs_activity_race_home);
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		return findViewById(id);
	}

	private void init_(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		injectExtras_();
		// Runs after injectExtras_, so a non-null saved bundle overwrites all four fields, even
		// with null.
		restoreSavedInstanceState_(savedInstanceState);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Each setContentView variant notifies the listener, so setting a layout again rebinds the
		// views and calls init() again.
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

	public static ActivityRaceHome_.IntentBuilder_ intent(Context context) {
		return new ActivityRaceHome_.IntentBuilder_(context);
	}

	public static ActivityRaceHome_.IntentBuilder_ intent(Fragment fragment) {
		return new ActivityRaceHome_.IntentBuilder_(fragment);
	}

	@Override
	public <T> T getBean(Class<T> clazz) {
		// Unchecked cast of the stored object; returns null when nothing was put for clazz.
		return (T) beans_.get(clazz);
	}

	@Override
	public <T> void putBean(Class<T> clazz, T bean) {
		beans_.put(clazz, bean);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// Any id missing from the layout yields null, and the click listeners below are attached
		// only to views that were found.
		progressBar = hasViews.internalFindViewById(R.id.progressBar);
		app_bar = hasViews.internalFindViewById(R.id.app_bar);
		textViewRaceNameTool = (TextView) hasViews.internalFindViewById(R.id.textViewRaceNameTool);
		raceName = (TextView) hasViews.internalFindViewById(R.id.raceName);
		veil = hasViews.internalFindViewById(R.id.veil);
		bottomBar = hasViews.internalFindViewById(R.id.bottomBar);
		content = hasViews.internalFindViewById(R.id.content);
		toolbar = hasViews.internalFindViewById(R.id.toolbar);
		close = hasViews.internalFindViewById(R.id.close);
		itemsLayout = hasViews.internalFindViewById(R.id.itemsLayout);
		optionInfo = hasViews.internalFindViewById(R.id.optionInfo);
		optionLive = hasViews.internalFindViewById(R.id.optionLive);
		optionExternalLink = hasViews.internalFindViewById(R.id.optionExternalLink);
		optionTraining = hasViews.internalFindViewById(R.id.optionTraining);
		bannerView = hasViews.internalFindViewById(R.id.bannerView);
		buttonVirtual = (TextView) hasViews.internalFindViewById(R.id.buttonVirtual);
		buttonRankings = (TextView) hasViews.internalFindViewById(R.id.buttonRankings);
		buttonRankingsWaiting = (TextView) hasViews.internalFindViewById(R.id.buttonRankingsWaiting);
		textViewVersion = (TextView) hasViews.internalFindViewById(R.id.textViewVersion);
		if (close != null) {
			close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ActivityRaceHome_.this.closeClicked();
				}
			});
		}

		if (optionLive != null) {
			optionLive.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ActivityRaceHome_.this.optionLiveClicked();
				}
			});
		}

		if (optionTraining != null) {
			optionTraining.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ActivityRaceHome_.this.optionTrainingClicked();
				}
			});
		}

		if (optionInfo != null) {
			optionInfo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ActivityRaceHome_.this.optionInfoClicked();
				}
			});
		}

		if (optionExternalLink != null) {
			optionExternalLink.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ActivityRaceHome_.this.optionExternalLinkClicked();
				}
			});
		}

		if (buttonVirtual != null) {
			buttonVirtual.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ActivityRaceHome_.this.buttonVirtualClicked();
				}
			});
		}

		if (buttonRankings != null) {
			buttonRankings.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ActivityRaceHome_.this.buttonRankingsClicked();
				}
			});
		}

		// Called last, so init() sees every bound view and listener.
		init();
	}

	private void injectExtras_() {
		// Only keys present in the extras overwrite a field; absent keys leave the current value.
		Bundle extras_ = getIntent().getExtras();
		if (extras_ != null) {
			if (extras_.containsKey(RACE_SLUG_EXTRA)) {
				raceSlug = extras_.getString(RACE_SLUG_EXTRA);
			}
			if (extras_.containsKey(RACE_ID_EXTRA)) {
				raceId = extras_.getString(RACE_ID_EXTRA);
			}
			if (extras_.containsKey(APP_ASSETS_EXTRA)) {
				appAssets = (AppAssets) extras_.getSerializable(APP_ASSETS_EXTRA);
			}
			if (extras_.containsKey(APP_PROFILE_EXTRA)) {
				appProfile = (AppProfile) extras_.getSerializable(APP_PROFILE_EXTRA);
			}
		}
	}

	@Override
	public void setIntent(Intent newIntent) {
		super.setIntent(newIntent);
		// A newly delivered intent replaces the fields with its extras.
		injectExtras_();
	}

	@Override
	public void onSaveInstanceState(Bundle bundle_) {
		super.onSaveInstanceState(bundle_);
		// Uses the extra keys so restoreSavedInstanceState_ can read the values back. appAssets
		// and appProfile go in through putSerializable.
		bundle_.putString(RACE_SLUG_EXTRA, raceSlug);
		bundle_.putString(RACE_ID_EXTRA, raceId);
		bundle_.putSerializable(APP_ASSETS_EXTRA, appAssets);
		bundle_.putSerializable(APP_PROFILE_EXTRA, appProfile);
	}

	private void restoreSavedInstanceState_(Bundle savedInstanceState) {
		if (savedInstanceState == null) {
			return;
		}
		raceSlug = savedInstanceState.getString(RACE_SLUG_EXTRA);
		raceId = savedInstanceState.getString(RACE_ID_EXTRA);
		appAssets = (AppAssets) savedInstanceState.getSerializable(APP_ASSETS_EXTRA);
		appProfile = (AppProfile) savedInstanceState.getSerializable(APP_PROFILE_EXTRA);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results for request code 10 are forwarded, with their result code and data, to
		// onRequestEvent.
		if (requestCode == 10) {
			onRequestEvent(resultCode, data);
		}
	}

	/**
	 * Like the four overrides below, this one hands the base implementation to UiThreadExecutor
	 * with delay 0, so it can be called from a background callback and still update views on the
	 * main thread.
	 */
	@Override
	protected void initBanner(final boolean dafaultImageDark) {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				ActivityRaceHome_.super.initBanner(dafaultImageDark);
			}
		}, 0);
	}

	@Override
	protected void doneLoading() {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				ActivityRaceHome_.super.doneLoading();
			}
		}, 0);
	}

	@Override
	protected void populateButtonsAux(final CVRaceHome raceHome, final int textColorSecondary) {
		// The arguments are final so the Runnable can capture them for the deferred call.
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				ActivityRaceHome_.super.populateButtonsAux(raceHome, textColorSecondary);
			}
		}, 0);
	}

	@Override
	protected void showError(final boolean heavy) {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				ActivityRaceHome_.super.showError(heavy);
			}
		}, 0);
	}

	@Override
	protected void populateSMRace(final CVRace smRace) {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				ActivityRaceHome_.super.populateSMRace(smRace);
			}
		}, 0);
	}

	public static class IntentBuilder_ extends ActivityIntentBuilder<ActivityRaceHome_.IntentBuilder_> {
		private Fragment fragmentSupport_;

		public IntentBuilder_(Context context) {
			super(context, ActivityRaceHome_.class);
		}

		/**
		 * Uses the fragment's activity as the context and keeps the fragment so results return to
		 * it.
		 */
		public IntentBuilder_(Fragment fragment) {
			super(fragment.getActivity(), ActivityRaceHome_.class);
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
		 * The extra setters return the builder for chaining, each storing its value under the key
		 * injectExtras_ reads.
		 */
		public ActivityRaceHome_.IntentBuilder_ raceSlug(String raceSlug) {
			return super.extra(RACE_SLUG_EXTRA, raceSlug);
		}

		public ActivityRaceHome_.IntentBuilder_ raceId(String raceId) {
			return super.extra(RACE_ID_EXTRA, raceId);
		}

		public ActivityRaceHome_.IntentBuilder_ appAssets(AppAssets appAssets) {
			return super.extra(APP_ASSETS_EXTRA, appAssets);
		}

		public ActivityRaceHome_.IntentBuilder_ appProfile(AppProfile appProfile) {
			return super.extra(APP_PROFILE_EXTRA, appProfile);
		}
	}
}
