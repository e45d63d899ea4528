/*
 * Subclass of ActivityViewImage that copies the type, race and photo extras into the parent's
 * fields and binds the vl_activity_view_image views and their click handlers. onCreate puts this
 * activity's own notifier in place while init_ registers the listener and reads the extras, then
 * puts the previous notifier back before the layout is set. Every setContentView overload then
 * notifies that notifier, so onViewChanged binds the views again after each content change. The
 * nested builder writes extras under the same constant keys that injectExtras_ reads, and the bean
 * map backs BeanHolder.
 */
package com.allefen.view_live.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.allefen.view_live.R;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.HashMap;
import java.util.Map;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that fills in the extras and the views of ActivityViewImage. Start it through intent(...) so the extra keys match.
 */
public final class ActivityViewImage_ extends ActivityViewImage implements BeanHolder, HasViews, OnViewChangedListener {
	/**
	 * Shared by IntentBuilder_ and injectExtras_; changing one key value changes both writer and
	 * reader together.
	 */
	public static final String TYPE_EXTRA = "type";
	public static final String RACE_EXTRA = "race";
	public static final String PHOTO_EXTRA = "photo";
	/**
	 * Owned by this activity; onViewChanged is reached only through this notifier's
	 * notifyViewChanged calls below.
	 */
	private final OnViewChangedNotifier onViewChangedNotifier_ =
			new OnViewChangedNotifier();
	/**
	 * Keyed by class, so one bean per class; a second putBean for the same class replaces the
	 * first.
	 */
	private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// replaceNotifier returns the one it displaces, so the static registration in init_ lands
		// on this activity's notifier and not on another component's.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		// Runs before super.onCreate, so the extras are already in the fields when the parent's
		// onCreate runs.
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		// Put back before setContentView, so only this activity's own notifier, already holding
		// the listener, fires for its layout.
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		// setContentView triggers onViewChanged, which binds the views and then calls setData().
		setContentView(R.layout.vl_activity_view_image);
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		// Plain Activity lookup; it returns null for an id the layout lacks, which leaves that
		// field null.
		return findViewById(id);
	}

	private void init_(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		injectExtras_();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Notified after super returns, so the new views exist when onViewChanged looks them up.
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

	public static ActivityViewImage_.IntentBuilder_ intent(Context context) {
		return new ActivityViewImage_.IntentBuilder_(context);
	}

	/**
	 * The builder keeps the fragment, so startForResult starts from the fragment and the result
	 * comes back to it.
	 */
	public static ActivityViewImage_.IntentBuilder_ intent(Fragment fragment) {
		return new ActivityViewImage_.IntentBuilder_(fragment);
	}

	@Override
	public <T> T getBean(Class<T> clazz) {
		// Unchecked cast of whatever putBean stored; a class never put gives null.
		return (T) beans_.get(clazz);
	}

	@Override
	public <T> void putBean(Class<T> clazz, T bean) {
		beans_.put(clazz, bean);
	}

	/**
	 * Any id absent from the layout leaves its field null, and its click listener is then skipped.
	 * setData() runs last so that it sees bound views.
	 */
	@Override
	public void onViewChanged(HasViews hasViews) {
		// Each cast throws ClassCastException if the layout holds a different view type under that
		// id.
		topLayout = (RelativeLayout) hasViews.internalFindViewById(R.id.topLayout);
		close = (ImageView) hasViews.internalFindViewById(R.id.close);
		image = (PhotoView) hasViews.internalFindViewById(R.id.image);
		bottomLayout = (RelativeLayout) hasViews.internalFindViewById(R.id.bottomLayout);
		name = (TextView) hasViews.internalFindViewById(R.id.name);
		uploadedAt = (TextView) hasViews.internalFindViewById(R.id.uploadedAt);
		share = (TextView) hasViews.internalFindViewById(R.id.share);
		twitter = hasViews.internalFindViewById(R.id.twitter);
		facebook = (ImageView) hasViews.internalFindViewById(R.id.facebook);
		camera = (ImageView) hasViews.internalFindViewById(R.id.camera);
		{
			// Looked up again rather than using the field, so the listener is set on whatever view
			// the id finds.
			View view = hasViews.internalFindViewById(R.id.image);
			if (view != null) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						ActivityViewImage_.this.imageClicked();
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
						ActivityViewImage_.this.closeClicked();
					}
				});
			}
		}
		{
			View view = hasViews.internalFindViewById(R.id.twitter);
			if (view != null) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						ActivityViewImage_.this.twitterClicked();
					}
				});
			}
		}
		{
			// This id has no field; only its click handler is wired.
			View view = hasViews.internalFindViewById(R.id.share_local);
			if (view != null) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						ActivityViewImage_.this.share_localClicked();
					}
				});
			}
		}
		setData();
	}

	private void injectExtras_() {
		// With no extras bundle at all, the three fields keep the values they already had.
		Bundle extras_ = getIntent().getExtras();
		if (extras_ != null) {
			// The key check means an absent key leaves the field as it was, while a key stored
			// with a null value sets the field to null.
			if (extras_.containsKey(TYPE_EXTRA)) {
				type = extras_.getString(TYPE_EXTRA);
			}
			if (extras_.containsKey(RACE_EXTRA)) {
				race = extras_.getString(RACE_EXTRA);
			}
			if (extras_.containsKey(PHOTO_EXTRA)) {
				photo = extras_.getString(PHOTO_EXTRA);
			}
		}
	}

	@Override
	public void setIntent(Intent newIntent) {
		super.setIntent(newIntent);
		// A new intent re-reads the extras, so keys it carries overwrite the fields and keys it
		// lacks leave them unchanged.
		injectExtras_();
	}

	public static class IntentBuilder_ extends ActivityIntentBuilder<ActivityViewImage_.IntentBuilder_> {
		private Fragment fragmentSupport_;

		public IntentBuilder_(Context context) {
			super(context, ActivityViewImage_.class);
		}

		public IntentBuilder_(Fragment fragment) {
			// The fragment's activity is the context; the fragment itself is kept for
			// startForResult.
			super(fragment.getActivity(), ActivityViewImage_.class);
			fragmentSupport_ = fragment;
		}

		@Override
		public PostActivityStarter startForResult(int requestCode) {
			if (fragmentSupport_ != null) {
				fragmentSupport_.startActivityForResult(intent, requestCode);
			} else {
				// With an Activity context the request code and lastOptions are passed on; any
				// other context falls to a plain start.
				if (context instanceof Activity) {
					ActivityCompat.startActivityForResult((Activity) context, intent,
							requestCode, lastOptions);
				} else {
					// A non-Activity context drops requestCode, so no result is delivered for this
					// start.
					context.startActivity(intent);
				}
			}
			return new PostActivityStarter(context);
		}

		public ActivityViewImage_.IntentBuilder_ type(String type) {
			// Each setter stores its value under the matching key constant and returns the builder
			// for chaining.
			return super.extra(TYPE_EXTRA, type);
		}

		public ActivityViewImage_.IntentBuilder_ race(String race) {
			return super.extra(RACE_EXTRA, race);
		}

		public ActivityViewImage_.IntentBuilder_ photo(String photo) {
			return super.extra(PHOTO_EXTRA, photo);
		}
	}
}
