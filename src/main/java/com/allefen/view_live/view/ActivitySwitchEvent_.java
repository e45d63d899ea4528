/*
 * Wraps the event-switching screen around its superclass. onCreate injects the race id string from
 * the launching intent before the superclass's onCreate, then inflates the layout. That inflation
 * calls onViewChanged, which binds the title, list, change and empty-list views, wires the change
 * and close clicks, and runs init(). The intent builder offers only a Context entry point, and it
 * writes the same "raceId" key that injectExtras_ reads.
 */
package com.allefen.view_live.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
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
 * Subclass that fills in the extras and the views of ActivitySwitchEvent. Start it through
 * intent(...) so the extra keys match.
 */
public final class ActivitySwitchEvent_ extends ActivitySwitchEvent implements BeanHolder, HasViews, OnViewChangedListener {
	/**
	 * The builder's raceId() and injectExtras_ share this key, and intents built elsewhere must
	 * use the same string.
	 */
	public static final String RACE_ID_EXTRA = "raceId";
	/**
	 * setContentView fires this notifier, and the activity registers itself on it during init_.
	 */
	private final OnViewChangedNotifier onViewChangedNotifier_ =
			new OnViewChangedNotifier();
	/**
	 * Beans are keyed by class, and a later putBean for the same class replaces the earlier one.
	 */
	private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

	/**
	 * This activity's notifier is current while init_ registers the listener, and raceId is
	 * injected before super.onCreate so the superclass sees it. The previous notifier is restored
	 * afterwards, but setContentView still notifies this activity directly.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		// setContentView triggers onViewChanged, which binds the views and then calls init().
		setContentView(R.layout.vl_activity_switch_event);
	}

	/**
	 * A missing id gives null here, which onViewChanged checks before attaching listeners.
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
	 * Any setContentView variant rebinds the fields and reruns init() after the new layout is set.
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

	/**
	 * This is the only entry point, so a fragment that launches this screen goes through its
	 * context and the result is not routed to the fragment.
	 */
	public static ActivitySwitchEvent_.IntentBuilder_ intent(Context context) {
		return new ActivitySwitchEvent_.IntentBuilder_(context);
	}

	/**
	 * Returns null for a class never stored, and the cast is unchecked.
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
		// A different view type under these ids throws ClassCastException here.
		textViewTitle = (TextView) hasViews.internalFindViewById(R.id.textViewTitle);
		recyclerview = (RecyclerView) hasViews.internalFindViewById(R.id.recyclerview);
		change = (TextView) hasViews.internalFindViewById(R.id.change);
		list_empty = (TextView) hasViews.internalFindViewById(R.id.list_empty);
		// changeClicked is wired only when the layout has a change view.
		if (change != null) {
			change.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ActivitySwitchEvent_.this.changeClicked();
				}
			});
		}
		{
			// close is not kept in a field and is looked up only to attach closeClicked.
			View view = hasViews.internalFindViewById(R.id.close);
			if (view != null) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						ActivitySwitchEvent_.this.closeClicked();
					}
				});
			}
		}
		init();
	}

	/**
	 * raceId is overwritten only when the key is present, so a null bundle or an intent without it
	 * keeps the earlier value.
	 */
	private void injectExtras_() {
		Bundle extras_ = getIntent().getExtras();
		if (extras_ != null) {
			if (extras_.containsKey(RACE_ID_EXTRA)) {
				raceId = extras_.getString(RACE_ID_EXTRA);
			}
		}
	}

	/**
	 * This refreshes raceId from the new intent without rebinding views or rerunning init().
	 */
	@Override
	public void setIntent(Intent newIntent) {
		super.setIntent(newIntent);
		injectExtras_();
	}

	public static class IntentBuilder_ extends ActivityIntentBuilder<ActivitySwitchEvent_.IntentBuilder_> {

		public IntentBuilder_(Context context) {
			super(context, ActivitySwitchEvent_.class);
		}

		/**
		 * A non-Activity context can start the activity but cannot receive a result, so
		 * requestCode is dropped in that case.
		 */
		@Override
		public PostActivityStarter startForResult(int requestCode) {
			if (context instanceof Activity) {
				ActivityCompat.startActivityForResult((Activity) context, intent,
						requestCode, lastOptions);
			} else {
				context.startActivity(intent);
			}
			// The returned starter lets the caller chain a step after the start, such as a
			// transition.
			return new PostActivityStarter(context);
		}

		/**
		 * Stores the id under RACE_ID_EXTRA and returns this builder for chaining.
		 */
		public ActivitySwitchEvent_.IntentBuilder_ raceId(String raceId) {
			return super.extra(RACE_ID_EXTRA, raceId);
		}
	}
}
