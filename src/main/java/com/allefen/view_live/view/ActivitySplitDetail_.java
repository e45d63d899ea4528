/*
 * Wraps the split-detail screen around its superclass. onCreate injects four string extras (split
 * id, event, race and type) before the superclass's onCreate, then inflates the layout. That
 * inflation calls onViewChanged, which binds the video, tab, pager, banner and close views and
 * runs init(). processExtras, getRace and getRankings are overridden to run the superclass bodies
 * on a BackgroundExecutor thread, so callers get control back at once. IntentBuilder_ writes the
 * same keys that injectExtras_ reads.
 */
package com.allefen.view_live.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.allefen.view_commons.view.widget.banners.BannerView;
import com.allefen.view_live.R;
import com.google.android.material.tabs.TabLayout;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerView;

import java.util.HashMap;
import java.util.Map;
import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that fills in the extras and the views of ActivitySplitDetail and runs its background
 * methods on a background thread. Start it through intent(...) so the extra keys match.
 */
public final class ActivitySplitDetail_ extends ActivitySplitDetail implements BeanHolder, HasViews, OnViewChangedListener {
	/**
	 * The four key constants are each shared by one builder setter and injectExtras_, so an intent
	 * built elsewhere must use the same strings.
	 */
	public static final String SPLIT_ID_EXTRA = "splitId";
	public static final String EVENT_EXTRA = "event";
	public static final String RACE_EXTRA = "race";
	public static final String TYPE_EXTRA = "type";
	/**
	 * Every setContentView override fires this notifier, and the activity is registered on it in
	 * init_.
	 */
	private final OnViewChangedNotifier onViewChangedNotifier_ =
			new OnViewChangedNotifier();
	/**
	 * Beans are keyed by class, and a second putBean for the same class replaces the first.
	 */
	private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

	/**
	 * init_ runs while this activity's notifier is current, so the listener registration attaches
	 * to it. It also runs before super.onCreate, so the four string fields are set when the
	 * superclass starts. Unlike some sibling screens, no window flags are set here.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		// setContentView triggers onViewChanged, which binds the views and then calls init().
		setContentView(R.layout.vl_activity_split);
	}

	/**
	 * Binding uses this lookup, and a missing id yields null.
	 */
	@Override
	public <T extends View> T internalFindViewById(int id) {
		return findViewById(id);
	}

	/**
	 * This only registers the listener and injects extras.
	 */
	private void init_(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		injectExtras_();
	}

	/**
	 * Each variant notifies after the layout is set, so setting content again rebinds all twelve
	 * fields and reruns init().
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

	public static ActivitySplitDetail_.IntentBuilder_ intent(Context context) {
		return new ActivitySplitDetail_.IntentBuilder_(context);
	}

	/**
	 * The context comes from fragment.getActivity(), so the fragment must be attached when this is
	 * called.
	 */
	public static ActivitySplitDetail_.IntentBuilder_ intent(Fragment fragment) {
		return new ActivitySplitDetail_.IntentBuilder_(fragment);
	}

	/**
	 * Returns null for a class not yet stored, and the cast is unchecked.
	 */
	@Override
	public <T> T getBean(Class<T> clazz) {
		return (T) beans_.get(clazz);
	}

	@Override
	public <T> void putBean(Class<T> clazz, T bean) {
		beans_.put(clazz, bean);
	}

	/**
	 * Any id absent from the layout leaves its field null, and its click listener is then skipped.
	 * The banners are bound here too, as the video's onReady and onError show and hide them.
	 * init() runs last so that it sees bound views.
	 */
	@Override
	public void onViewChanged(HasViews hasViews) {
		// If a view under one of these ids is of a different type, the cast throws
		// ClassCastException during binding.
		content = (LinearLayout) hasViews.internalFindViewById(R.id.content);
		videoPlaceholder = (FrameLayout) hasViews.internalFindViewById(R.id.videoPlaceholder);
		splitName = (TextView) hasViews.internalFindViewById(R.id.splitName);
		youtubePlayerView = (YouTubePlayerView) hasViews.internalFindViewById(R.id.youtubePlayerView);
		progressBar = (ProgressBar) hasViews.internalFindViewById(R.id.progressBar);
		splitTabs = (TabLayout) hasViews.internalFindViewById(R.id.splitTabs);
		splitViewpager = (ViewPager) hasViews.internalFindViewById(R.id.splitViewpager);
		textEmptySplit = (TextView) hasViews.internalFindViewById(R.id.textEmptySplit);
		close = (ImageView) hasViews.internalFindViewById(R.id.close);
		bannerViewSmallContainer = (FrameLayout) hasViews.internalFindViewById(R.id.bannerViewSmallContainer);
		bannerViewSmall = (BannerView) hasViews.internalFindViewById(R.id.bannerViewSmall);
		bannerViewBig = (BannerView) hasViews.internalFindViewById(R.id.bannerViewBig);
		if (close != null) {
			close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ActivitySplitDetail_.this.closeClicked();
				}
			});
		}
		init();
	}

	/**
	 * Each key is checked on its own. A bundle with only "race" sets race and leaves splitId,
	 * event and type at their earlier values, and a null bundle changes nothing.
	 */
	private void injectExtras_() {
		Bundle extras_ = getIntent().getExtras();
		if (extras_ != null) {
			if (extras_.containsKey(SPLIT_ID_EXTRA)) {
				splitId = extras_.getString(SPLIT_ID_EXTRA);
			}
			if (extras_.containsKey(EVENT_EXTRA)) {
				event = extras_.getString(EVENT_EXTRA);
			}
			if (extras_.containsKey(RACE_EXTRA)) {
				race = extras_.getString(RACE_EXTRA);
			}
			if (extras_.containsKey(TYPE_EXTRA)) {
				type = extras_.getString(TYPE_EXTRA);
			}
		}
	}

	/**
	 * This refreshes the four strings from the new intent, but it does not rerun processExtras,
	 * rebind views or call init().
	 */
	@Override
	public void setIntent(Intent newIntent) {
		super.setIntent(newIntent);
		injectExtras_();
	}

	/**
	 * The superclass body runs on a BackgroundExecutor thread, and this call returns before it
	 * finishes. Any Throwable is passed to the default uncaught exception handler instead of
	 * reaching the caller. Work in the superclass body runs off the main thread, so its view
	 * updates must be posted back to the UI thread.
	 */
	@Override
	protected void processExtras() {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
			@Override
			public void execute() {
				try {
					ActivitySplitDetail_.super.processExtras();
				} catch (final Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	/**
	 * The override works because the superclass method is package-private and this class is in the
	 * same package. The body runs in the background and returns immediately, and errors go to the
	 * default uncaught exception handler.
	 */
	@Override
	void getRace() {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
			@Override
			public void execute() {
				try {
					ActivitySplitDetail_.super.getRace();
				} catch (final Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	/**
	 * Like getRace, this hands the superclass body to BackgroundExecutor and returns at once. A
	 * caller that needs the rankings must wait for the superclass to deliver them, because this
	 * method returns nothing.
	 */
	@Override
	protected void getRankings() {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
			@Override
			public void execute() {
				try {
					ActivitySplitDetail_.super.getRankings();
				} catch (final Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	public static class IntentBuilder_ extends ActivityIntentBuilder<ActivitySplitDetail_.IntentBuilder_> {
		private Fragment fragmentSupport_;

		public IntentBuilder_(Context context) {
			super(context, ActivitySplitDetail_.class);
		}

		public IntentBuilder_(Fragment fragment) {
			super(fragment.getActivity(), ActivitySplitDetail_.class);
			fragmentSupport_ = fragment;
		}

		@Override
		public PostActivityStarter startForResult(int requestCode) {
			// With a fragment, the result returns to the fragment. Otherwise an Activity context
			// starts for result with lastOptions, and any other context starts the activity
			// without a request code.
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

		/**
		 * The four setters each store one string under its key and return this builder. For
		 * example, intent(ctx).race(r).type(t) sets only race and type.
		 */
		public ActivitySplitDetail_.IntentBuilder_ splitId(String splitId) {
			return super.extra(SPLIT_ID_EXTRA, splitId);
		}

		public ActivitySplitDetail_.IntentBuilder_ event(String event) {
			return super.extra(EVENT_EXTRA, event);
		}

		public ActivitySplitDetail_.IntentBuilder_ race(String race) {
			return super.extra(RACE_EXTRA, race);
		}

		public ActivitySplitDetail_.IntentBuilder_ type(String type) {
			return super.extra(TYPE_EXTRA, type);
		}
	}
}
