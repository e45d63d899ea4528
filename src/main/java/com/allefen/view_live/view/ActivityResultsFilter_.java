/*
 * Extends ActivityResultsFilter to read a ResultsFilter from the launching intent, bind its option
 * rows, pickers and apply button, and send each click to the matching parent handler. onCreate
 * installs this activity's notifier, registers itself and injects the extra before the parent's
 * onCreate runs, then restores the old notifier and sets the layout. Setting the content fires
 * onViewChanged, which stores the views, wires a listener per clickable view and finishes with
 * init(). setIntent injects the extra again from a later intent, and the nested builder writes it
 * under the key injectExtras_ reads.
 */
package com.allefen.view_live.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.allefen.view_live.R;
import com.allefen.view_live.models.ResultsFilter;

import java.util.HashMap;
import java.util.Map;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that fills in the extras and the views of ActivityResultsFilter: the filter it is started with is the one it edits. Start it through intent(...) so the extra keys match.
 */
public final class ActivityResultsFilter_ extends ActivityResultsFilter implements BeanHolder, HasViews, OnViewChangedListener {
	/**
	 * Key shared by the builder's resultsFilter setter and injectExtras_; an intent carrying the
	 * filter under any other key leaves resultsFilter unchanged.
	 */
	public static final String RESULTSFILTER_EXTRA = "resultsFilter";
	/**
	 * Owned by this activity; the setContentView overloads notify it, and it carries the listener
	 * registered in init_.
	 */
	private final OnViewChangedNotifier onViewChangedNotifier_ =
			new OnViewChangedNotifier();
	/**
	 * One object per class key for getBean and putBean; putting the same class twice keeps only
	 * the last object, and an unknown class returns null.
	 */
	private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The static registration in init_ goes to whichever notifier is current, so this one must
		// be installed first; injecting before super.onCreate lets the parent's onCreate read
		// resultsFilter.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		// Restores the earlier notifier so later registrations elsewhere do not reach this
		// activity.
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		// setContentView triggers onViewChanged, which binds the views and then calls init().
		setContentView(R.layout.vl_activity_results_filter);
	}

	/**
	 * Returns null for an id not in the current layout; every listener below is guarded against
	 * that.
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

	public static ActivityResultsFilter_.IntentBuilder_ intent(Context context) {
		return new ActivityResultsFilter_.IntentBuilder_(context);
	}

	/**
	 * Holding the fragment lets startForResult return the result to it instead of the host
	 * activity.
	 */
	public static ActivityResultsFilter_.IntentBuilder_ intent(Fragment fragment) {
		return new ActivityResultsFilter_.IntentBuilder_(fragment);
	}

	@Override
	public <T> T getBean(Class<T> clazz) {
		// Unchecked cast; entries added through putBean always match their key, since its
		// signature enforces that.
		return (T) beans_.get(clazz);
	}

	@Override
	public <T> void putBean(Class<T> clazz, T bean) {
		beans_.put(clazz, bean);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// These six fields take their type from their declarations; each of these views is looked
		// up a second time below to attach its listener, and both lookups return the same view.
		many_10_favorites = hasViews.internalFindViewById(R.id.many_10_favorites);
		many_favorites = hasViews.internalFindViewById(R.id.many_favorites);
		many_all = hasViews.internalFindViewById(R.id.many_all);
		podium = hasViews.internalFindViewById(R.id.podium);
		interval = hasViews.internalFindViewById(R.id.interval);
		team = hasViews.internalFindViewById(R.id.team);
		teamtype_picker = (TextView) hasViews.internalFindViewById(R.id.teamtype_picker);
		interval_picker = (TextView) hasViews.internalFindViewById(R.id.interval_picker);
		filter_picker = (TextView) hasViews.internalFindViewById(R.id.filter_picker);
		type_picker = (TextView) hasViews.internalFindViewById(R.id.type_picker);
		apply = (Button) hasViews.internalFindViewById(R.id.apply);
		{
			// close has no field; it is looked up only to attach closeClicked.
			View view = hasViews.internalFindViewById(R.id.close);
			if (view != null) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						ActivityResultsFilter_.this.closeClicked();
					}
				});
			}
		}
		{
			View view = hasViews.internalFindViewById(R.id.many_10_favorites);
			if (view != null) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						ActivityResultsFilter_.this.many_10_favoritesClicked();
					}
				});
			}
		}
		{
			View view = hasViews.internalFindViewById(R.id.many_favorites);
			if (view != null) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						ActivityResultsFilter_.this.many_favoritesClicked();
					}
				});
			}
		}
		{
			View view = hasViews.internalFindViewById(R.id.many_all);
			if (view != null) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						ActivityResultsFilter_.this.many_allClicked();
					}
				});
			}
		}
		{
			View view = hasViews.internalFindViewById(R.id.podium);
			if (view != null) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						ActivityResultsFilter_.this.podiumClicked();
					}
				});
			}
		}
		{
			View view = hasViews.internalFindViewById(R.id.interval);
			if (view != null) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						ActivityResultsFilter_.this.intervalClicked();
					}
				});
			}
		}
		{
			View view = hasViews.internalFindViewById(R.id.team);
			if (view != null) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						ActivityResultsFilter_.this.teamClicked();
					}
				});
			}
		}
		{
			// Each of the four pickers gets its own handler, separate from the option rows above.
			View view = hasViews.internalFindViewById(R.id.teamtype_picker);
			if (view != null) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						ActivityResultsFilter_.this.teamtype_pickerClicked();
					}
				});
			}
		}
		{
			View view = hasViews.internalFindViewById(R.id.interval_picker);
			if (view != null) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						ActivityResultsFilter_.this.interval_pickerClicked();
					}
				});
			}
		}
		{
			View view = hasViews.internalFindViewById(R.id.filter_picker);
			if (view != null) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						ActivityResultsFilter_.this.filter_pickerClicked();
					}
				});
			}
		}
		{
			View view = hasViews.internalFindViewById(R.id.type_picker);
			if (view != null) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						ActivityResultsFilter_.this.type_pickerClicked();
					}
				});
			}
		}
		{
			// apply is bound both to its field above and to applyClicked here.
			View view = hasViews.internalFindViewById(R.id.apply);
			if (view != null) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						ActivityResultsFilter_.this.applyClicked();
					}
				});
			}
		}
		// Runs after every field and listener is set, so init() can use them; views missing from
		// the layout leave null fields.
		init();
	}

	private void injectExtras_() {
		// No extras means no change; a present key overwrites resultsFilter, an absent one keeps
		// its current value.
		Bundle extras_ = getIntent().getExtras();
		if (extras_ != null) {
			if (extras_.containsKey(RESULTSFILTER_EXTRA)) {
				// A Serializable of another type under this key throws ClassCastException at this
				// cast.
				resultsFilter = (ResultsFilter) extras_.getSerializable(RESULTSFILTER_EXTRA);
			}
		}
	}

	@Override
	public void setIntent(Intent newIntent) {
		super.setIntent(newIntent);
		injectExtras_();
	}

	public static class IntentBuilder_ extends ActivityIntentBuilder<ActivityResultsFilter_.IntentBuilder_> {
		private Fragment fragmentSupport_;

		public IntentBuilder_(Context context) {
			super(context, ActivityResultsFilter_.class);
		}

		public IntentBuilder_(Fragment fragment) {
			// The fragment must be attached, because getActivity() supplies the context for the
			// intent.
			super(fragment.getActivity(), ActivityResultsFilter_.class);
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
		 * Returns the builder for chaining and writes the filter under RESULTSFILTER_EXTRA.
		 */
		public ActivityResultsFilter_.IntentBuilder_ resultsFilter(ResultsFilter resultsFilter) {
			return super.extra(RESULTSFILTER_EXTRA, resultsFilter);
		}
	}
}
