/*
 * Wires ActivityDorsal to its layout and launch arguments. The user id and the share-GPS flag are
 * copied from the intent into superclass fields before the superclass onCreate runs. Setting the
 * layout then binds the form views, attaches click handlers and calls init(). Taps on the back
 * button, the terms text, the continue button and the dorsal and birthday fields each go to a
 * matching Clicked method of the superclass. IntentBuilder_ writes both extras under the keys that
 * injectExtras_ reads.
 */
package com.allefen.view_live.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.allefen.view_commons.view.widget.banners.BannerView;
import com.allefen.view_live.R;
import com.google.android.material.textfield.TextInputLayout;

import java.util.HashMap;
import java.util.Map;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that fills in the extras and the views of ActivityDorsal. Start it through intent(...) so the extra keys match.
 */
public final class ActivityDorsal_ extends ActivityDorsal implements BeanHolder, HasViews, OnViewChangedListener {
	/**
	 * Keys written by IntentBuilder_ and read by injectExtras_. Both sides must use the same
	 * strings.
	 */
	public static final String USERID_EXTRA = "userId";
	public static final String SHOULDGOTOSHAREGPS_EXTRA = "shouldGoToShareGps";
	/**
	 * This activity's own notifier links setContentView to onViewChanged. It is current only while
	 * init_ registers the activity.
	 */
	private final OnViewChangedNotifier onViewChangedNotifier_ =
			new OnViewChangedNotifier();
	private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Swapping the notifier makes init_ register with onViewChangedNotifier_. The extras are
		// injected before the superclass onCreate reads the fields, and the previous notifier
		// comes back right after.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		// setContentView triggers onViewChanged, which binds the views and then calls init().
		setContentView(R.layout.vl_activity_dorsal);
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
	 * Notifying after the superclass sets the content lets the lookups find the new views. Any
	 * later setContentView re-binds the fields and runs init() again.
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

	public static ActivityDorsal_.IntentBuilder_ intent(Context context) {
		return new ActivityDorsal_.IntentBuilder_(context);
	}

	public static ActivityDorsal_.IntentBuilder_ intent(Fragment fragment) {
		return new ActivityDorsal_.IntentBuilder_(fragment);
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
	public void onViewChanged(HasViews hasViews) {
		// A missing id leaves its field null. Each cast assumes the layout's view type.
		buttonBack = (ImageView) hasViews.internalFindViewById(R.id.buttonBack);
		spinnerEventTitle = (TextView) hasViews.internalFindViewById(R.id.spinnerEventTitle);
		spinnerEvent = (Spinner) hasViews.internalFindViewById(R.id.spinnerEvent);
		inputDorsal = (TextInputLayout) hasViews.internalFindViewById(R.id.inputDorsal);
		edittextDorsal = (EditText) hasViews.internalFindViewById(R.id.edittextDorsal);
		inputBirthday = (TextInputLayout) hasViews.internalFindViewById(R.id.inputBirthday);
		edittextBirthday = (EditText) hasViews.internalFindViewById(R.id.edittextBirthday);
		inputDni = (TextInputLayout) hasViews.internalFindViewById(R.id.inputDni);
		edittext_dni = (EditText) hasViews.internalFindViewById(R.id.edittext_dni);
		checkBoxTermsAndConditions = (CheckBox) hasViews.internalFindViewById(R.id.checkBoxTermsAndConditions);
		continueButton = (Button) hasViews.internalFindViewById(R.id.continueButton);
		bannerView = (BannerView) hasViews.internalFindViewById(R.id.bannerView);
		{
			View view = hasViews.internalFindViewById(R.id.buttonBack);
			if (view != null) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						ActivityDorsal_.this.buttonBackClicked();
					}
				});
			}
		}
		{
			// The terms text is looked up only to attach its handler; no field keeps it.
			View view = hasViews.internalFindViewById(R.id.textViewTermsAndConditions);
			if (view != null) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						ActivityDorsal_.this.textViewTermsAndConditionsClicked();
					}
				});
			}
		}
		{
			View view = hasViews.internalFindViewById(R.id.continueButton);
			if (view != null) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						ActivityDorsal_.this.continueButtonClicked();
					}
				});
			}
		}
		{
			// The EditTexts get click handlers as well, so a tap on the birthday or dorsal field
			// reaches the superclass.
			View view = hasViews.internalFindViewById(R.id.edittextBirthday);
			if (view != null) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						ActivityDorsal_.this.edittextBirthdayClicked();
					}
				});
			}
		}
		{
			View view = hasViews.internalFindViewById(R.id.edittextDorsal);
			if (view != null) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						ActivityDorsal_.this.edittextDorsalClicked();
					}
				});
			}
		}
		// init() runs after all fields and handlers are set.
		init();
	}

	/**
	 * A key that is absent, or an intent with no extras, leaves that field as it was.
	 */
	private void injectExtras_() {
		Bundle extras_ = getIntent().getExtras();
		if (extras_ != null) {
			if (extras_.containsKey(USERID_EXTRA)) {
				userId = extras_.getString(USERID_EXTRA);
			}
			if (extras_.containsKey(SHOULDGOTOSHAREGPS_EXTRA)) {
				// Bundle.getBoolean returns false when the value under this key is not a boolean.
				shouldGoToShareGps = extras_.getBoolean(SHOULDGOTOSHAREGPS_EXTRA);
			}
		}
	}

	/**
	 * Refreshes the fields from a new intent without rebinding the views or calling init().
	 */
	@Override
	public void setIntent(Intent newIntent) {
		super.setIntent(newIntent);
		injectExtras_();
	}

	public static class IntentBuilder_ extends ActivityIntentBuilder<ActivityDorsal_.IntentBuilder_> {
		private Fragment fragmentSupport_;

		public IntentBuilder_(Context context) {
			super(context, ActivityDorsal_.class);
		}

		public IntentBuilder_(Fragment fragment) {
			super(fragment.getActivity(), ActivityDorsal_.class);
			fragmentSupport_ = fragment;
		}

		/**
		 * The result goes to the fragment if one was given, otherwise to an Activity context with
		 * the builder's options. A plain context just starts the activity and drops the request
		 * code.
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

		/**
		 * Each setter stores its value under the key that injectExtras_ reads and returns the
		 * builder for chaining.
		 */
		public ActivityDorsal_.IntentBuilder_ userId(String userId) {
			return super.extra(USERID_EXTRA, userId);
		}

		public ActivityDorsal_.IntentBuilder_ shouldGoToShareGps(boolean shouldGoToShareGps) {
			return super.extra(SHOULDGOTOSHAREGPS_EXTRA, shouldGoToShareGps);
		}
	}
}
