/*
 * Wires ActivityInfoRace into the AndroidAnnotations runtime with no extras. onCreate makes this
 * activity's notifier current while it registers and super.onCreate runs, then sets
 * vl_activity_info_race. setContentView then makes onViewChanged bind fourteen views, route the
 * back, uploadPhoto and createTweet views to their click methods, and load the screen.
 * IntentBuilder_ starts it from a Context and drops the result request when that context is not an
 * Activity.
 */
package com.allefen.view_live.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.allefen.view_commons.view.widget.banners.BannerView;
import com.allefen.view_live.R;
import com.allefen.view_live.view.widgets.DistanceView;
import com.allefen.view_live.view.widgets.ElevationCustomView;

import java.util.HashMap;
import java.util.Map;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that sets the layout of ActivityInfoRace, binds its views and clicks, then calls
 * init(), getElevations() and getHashtag() in that order. Start it through intent(...).
 */
public final class ActivityInfoRace_ extends ActivityInfoRace implements BeanHolder, HasViews, OnViewChangedListener {
	/**
	 * Every setContentView overload notifies through this notifier, which is what triggers
	 * onViewChanged.
	 */
	private final OnViewChangedNotifier onViewChangedNotifier_ =
			new OnViewChangedNotifier();
	/**
	 * Holds one object per class key for getBean and putBean; a repeated class replaces the
	 * earlier bean.
	 */
	private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The returned notifier is put back after super.onCreate, so a registration in the
		// meantime targets this activity only.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		// setContentView triggers onViewChanged, which binds the views and then calls init().
		setContentView(R.layout.vl_activity_info_race);
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		return findViewById(id);
	}

	private void init_(Bundle savedInstanceState) {
		// No extras to inject, so registration is the only step needed before super.onCreate.
		OnViewChangedNotifier.registerOnViewChangedListener(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Notifying after super.setContentView makes the lookups search the layout just set; a
		// second content change would bind and load again.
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

	public static ActivityInfoRace_.IntentBuilder_ intent(Context context) {
		return new ActivityInfoRace_.IntentBuilder_(context);
	}

	@Override
	public <T> T getBean(Class<T> clazz) {
		// Unchecked cast; null when no bean was put for the class.
		return (T) beans_.get(clazz);
	}

	@Override
	public <T> void putBean(Class<T> clazz, T bean) {
		beans_.put(clazz, bean);
	}

	/**
	 * Any id absent from the layout leaves its field null, and its click listener is then skipped.
	 * init(), getElevations() and getHashtag() run last so that they see bound views.
	 */
	@Override
	public void onViewChanged(HasViews hasViews) {
		// A view of a different type under one of these ids throws ClassCastException at its cast.
		splits = (LinearLayout) hasViews.internalFindViewById(R.id.splits);
		splitsLinearLayout = (LinearLayout) hasViews.internalFindViewById(R.id.splitsLinearLayout);
		linearLayoutText = (LinearLayout) hasViews.internalFindViewById(R.id.linearLayoutText);
		totalParticipateAthletes = (TextView) hasViews.internalFindViewById(R.id.totalParticipateAthletes);
		metaAthletesCopy = (TextView) hasViews.internalFindViewById(R.id.metaAthletesCopy);
		metaAthletes = (TextView) hasViews.internalFindViewById(R.id.metaAthletes);
		percentageMetaAthletes = (TextView) hasViews.internalFindViewById(R.id.percentageMetaAthletes);
		bannerView = (BannerView) hasViews.internalFindViewById(R.id.bannerView);
		elevationGraph = (ElevationCustomView) hasViews.internalFindViewById(R.id.elevationGraph);
		distanceView = (DistanceView) hasViews.internalFindViewById(R.id.distanceView);
		// These four are assigned without a cast, so the generic lookup takes the declared type of
		// each field.
		twitter = hasViews.internalFindViewById(R.id.twitter);
		layoutBanner = hasViews.internalFindViewById(R.id.layoutBanner);
		layoutCounters = hasViews.internalFindViewById(R.id.layoutCounters);
		layoutBalls = hasViews.internalFindViewById(R.id.layoutBalls);
		{
			// back, uploadPhoto and createTweet are looked up only to attach listeners and are not
			// stored in fields.
			View view = hasViews.internalFindViewById(R.id.back);
			if (view != null) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						ActivityInfoRace_.this.backClicked();
					}
				});
			}
		}
		{
			View view = hasViews.internalFindViewById(R.id.uploadPhoto);
			if (view != null) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						ActivityInfoRace_.this.uploadPhotoClicked();
					}
				});
			}
		}
		{
			View view = hasViews.internalFindViewById(R.id.createTweet);
			if (view != null) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						ActivityInfoRace_.this.createTweetClicked();
					}
				});
			}
		}
		init();
		getElevations();
		getHashtag();
	}

	public static class IntentBuilder_ extends ActivityIntentBuilder<ActivityInfoRace_.IntentBuilder_> {

		public IntentBuilder_(Context context) {
			// Builds an explicit intent for ActivityInfoRace_, the class that binds the views.
			super(context, ActivityInfoRace_.class);
		}

		/**
		 * A non-Activity context can start the activity but cannot receive a result, so
		 * requestCode is dropped in that case.
		 */
		@Override
		public PostActivityStarter startForResult(int requestCode) {
			// With an Activity context the request code and any options stored earlier on the
			// builder reach ActivityCompat.
			if (context instanceof Activity) {
				ActivityCompat.startActivityForResult((Activity) context, intent,
						requestCode, lastOptions);
			} else {
				context.startActivity(intent);
			}
			// Returned so the caller can chain follow-up calls on the same context.
			return new PostActivityStarter(context);
		}
	}
}
