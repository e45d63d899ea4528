/*
 * Wires ActivityFollowing into the AndroidAnnotations runtime; it takes no extras. onCreate
 * registers this activity on its own notifier around super.onCreate, then sets
 * vl_activity_following. That makes onViewChanged bind close, recyclerFollowing and add, route
 * taps on close and add to closeClicked and addClicked, and run init(). IntentBuilder_ starts the
 * screen from a Context only.
 */
package com.allefen.view_live.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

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
 * Subclass that sets the layout of ActivityFollowing (which holds FragmentFollowing_), binds its
 * views and clicks and calls init(). Start it through intent(...).
 */
public final class ActivityFollowing_ extends ActivityFollowing implements BeanHolder, HasViews, OnViewChangedListener {
	private final OnViewChangedNotifier onViewChangedNotifier_ =
			new OnViewChangedNotifier();
	private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The earlier notifier is restored right after super.onCreate, so only this activity's
		// registration lands on its own notifier.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		// setContentView triggers onViewChanged, which binds the views and then calls init().
		setContentView(R.layout.vl_activity_following);
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		return findViewById(id);
	}

	private void init_(Bundle savedInstanceState) {
		// No extras exist, so registering for view changes is all that must precede
		// super.onCreate.
		OnViewChangedNotifier.registerOnViewChangedListener(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Each setContentView overload notifies after the content is set, so a later content
		// change binds the views again and runs init() again.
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

	public static ActivityFollowing_.IntentBuilder_ intent(Context context) {
		return new ActivityFollowing_.IntentBuilder_(context);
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

	@Override
	public void onViewChanged(HasViews hasViews) {
		// A lookup yields null when the id is absent from the layout.
		close = (ImageView) hasViews.internalFindViewById(R.id.close);
		recyclerFollowing = (RecyclerView) hasViews.internalFindViewById(R.id.recyclerFollowing);
		add = (LinearLayout) hasViews.internalFindViewById(R.id.add);
		// Listeners go on the bound fields, so a missing close or add view simply has no handler.
		if (close != null) {
			close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ActivityFollowing_.this.closeClicked();
				}
			});
		}

		if (add != null) {
			add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ActivityFollowing_.this.addClicked();
				}
			});
		}

		// init() runs once all three fields are assigned.
		init();
	}

	public static class IntentBuilder_ extends ActivityIntentBuilder<ActivityFollowing_.IntentBuilder_> {

		public IntentBuilder_(Context context) {
			// Only a Context entry point exists; a caller in a fragment passes a context.
			super(context, ActivityFollowing_.class);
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
			// Lets the caller chain follow-up calls on the same context after the start.
			return new PostActivityStarter(context);
		}
	}
}
