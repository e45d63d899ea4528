/*
 * Wires ActivityEmergenciesComplete to its layout, its options menu and one boolean launch
 * argument. The success extra is copied into the superclass field before the superclass onCreate
 * runs. Setting the layout then binds the result texts and the call button, attaches the call and
 * SMS handlers and calls init(). The menu is inflated from the same resource that
 * ActivityEmergencies_ uses, but every selection is left to the superclass.
 */
package com.allefen.view_live.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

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
 * Subclass that fills in the extras, the views and the menu of ActivityEmergenciesComplete. Start it through intent(...) so the extra keys match.
 */
public final class ActivityEmergenciesComplete_ extends ActivityEmergenciesComplete implements BeanHolder, HasViews, OnViewChangedListener {
	/**
	 * Key written by the builder's success setter and read by injectExtras_.
	 */
	public static final String SUCCESS_EXTRA = "success";
	/**
	 * This activity's own notifier. init_ registers with it while it is current, and each
	 * setContentView notifies it.
	 */
	private final OnViewChangedNotifier onViewChangedNotifier_ =
			new OnViewChangedNotifier();
	private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The swap makes init_ register with this activity's notifier. success is set before the
		// superclass onCreate runs.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		// setContentView triggers onViewChanged, which binds the views and then calls init().
		setContentView(R.layout.vl_activity_emergencies_complete);
	}

	/**
	 * Returns null when the current content view lacks the id.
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
	 * Notifying after the content is set lets the lookups find the views. Another setContentView
	 * re-binds the fields and runs init() again.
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

	public static ActivityEmergenciesComplete_.IntentBuilder_ intent(Context context) {
		return new ActivityEmergenciesComplete_.IntentBuilder_(context);
	}

	public static ActivityEmergenciesComplete_.IntentBuilder_ intent(Fragment fragment) {
		return new ActivityEmergenciesComplete_.IntentBuilder_(fragment);
	}

	/**
	 * Returns null for a class never stored through putBean.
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
	public boolean onCreateOptionsMenu(Menu menu) {
		// The items are inflated before super is called, and the superclass's return value decides
		// whether the menu is shown.
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.activity_emergencies, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// No menu id is handled here, so whatever the superclass does not handle returns false.
		if (super.onOptionsItemSelected(item)) {
			return true;
		}
		return false;
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// A missing id leaves its field null. Each cast assumes the layout's view type.
		textViewEmergenciesOK1 = (TextView) hasViews.internalFindViewById(R.id.textViewEmergenciesOK1);
		textViewEmergenciesOK2 = (TextView) hasViews.internalFindViewById(R.id.textViewEmergenciesOK2);
		textViewEmergenciesOK3 = (TextView) hasViews.internalFindViewById(R.id.textViewEmergenciesOK3);
		textViewEmergenciesKO = (TextView) hasViews.internalFindViewById(R.id.textViewEmergenciesKO);
		buttonEmergenciesCall = (Button) hasViews.internalFindViewById(R.id.buttonEmergenciesCall);
		{
			View view = hasViews.internalFindViewById(R.id.buttonEmergenciesCall);
			if (view != null) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						ActivityEmergenciesComplete_.this.buttonEmergenciesCallClicked();
					}
				});
			}
		}
		{
			// The SMS button is looked up only to attach its handler; no field keeps it.
			View view = hasViews.internalFindViewById(R.id.buttonEmergenciesSMS);
			if (view != null) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						ActivityEmergenciesComplete_.this.buttonEmergenciesSMSClicked();
					}
				});
			}
		}
		// init() runs once all fields and handlers are set.
		init();
	}

	private void injectExtras_() {
		Bundle extras_ = getIntent().getExtras();
		if (extras_ != null) {
			// When success is absent, the field keeps its value. When the value is not a boolean,
			// getBoolean yields false.
			if (extras_.containsKey(SUCCESS_EXTRA)) {
				success = extras_.getBoolean(SUCCESS_EXTRA);
			}
		}
	}

	/**
	 * Re-reads success from the new intent without rebinding the views.
	 */
	@Override
	public void setIntent(Intent newIntent) {
		super.setIntent(newIntent);
		injectExtras_();
	}

	public static class IntentBuilder_ extends ActivityIntentBuilder<ActivityEmergenciesComplete_.IntentBuilder_> {
		private Fragment fragmentSupport_;

		public IntentBuilder_(Context context) {
			super(context, ActivityEmergenciesComplete_.class);
		}

		public IntentBuilder_(Fragment fragment) {
			super(fragment.getActivity(), ActivityEmergenciesComplete_.class);
			fragmentSupport_ = fragment;
		}

		/**
		 * The result goes to the fragment if one was given, otherwise to an Activity context. A
		 * plain context starts the activity without a result.
		 */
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

		public ActivityEmergenciesComplete_.IntentBuilder_ success(boolean success) {
			return super.extra(SUCCESS_EXTRA, success);
		}
	}
}
