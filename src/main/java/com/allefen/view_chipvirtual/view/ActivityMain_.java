package com.allefen.view_chipvirtual.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.allefen.view_chipvirtual.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that sets activity_main, binds the views and clicks of ActivityMain and moves its
 * status updates to the UI thread; this is the class that is launched and that the chip service's
 * notification reopens.
 */
public final class ActivityMain_ extends ActivityMain implements HasViews, OnViewChangedListener {
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// This activity's notifier is made current during init_ and super.onCreate, so the
		// registration in init_ goes to it. The previous notifier is put back afterwards.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		init_(savedInstanceState);
		// This runs before setContentView, so inside super.onCreate the bound view fields are
		// still null.
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		// Binding the views runs init(), so the views exist only after this line.
		setContentView(R.layout.activity_main);
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		return findViewById(id);
	}

	private void init_(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		// Every setContentView variant notifies the listener, so setting content again rebinds the
		// fields and runs init() again.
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

	public static ActivityMain_.IntentBuilder_ intent(Context context) {
		return new ActivityMain_.IntentBuilder_(context);
	}

	/**
	 * Any id absent from the layout leaves its field null and its click listener unset; init()
	 * runs last so that it sees bound views.
	 */
	@Override
	public void onViewChanged(HasViews hasViews) {
		// These casts throw if the layout puts a different view type under the id.
		textViewChipCode = (TextView) hasViews.internalFindViewById(R.id.textViewChipCode);
		textViewReadings = (TextView) hasViews.internalFindViewById(R.id.textViewReadings);
		layoutSummary = hasViews.internalFindViewById(R.id.layoutSummary);
		layoutStatusConnecting = hasViews.internalFindViewById(R.id.layoutStatusConnecting);
		layoutStatusConnected = hasViews.internalFindViewById(R.id.layoutStatusConnected);
		layoutStatusError = hasViews.internalFindViewById(R.id.layoutStatusError);
		layoutDeveloper = hasViews.internalFindViewById(R.id.layoutDeveloper);
		View view_buttonRetry = hasViews.internalFindViewById(R.id.buttonRetry);
		View view_buttonCloseDev = hasViews.internalFindViewById(R.id.buttonCloseDev);
		if (textViewChipCode != null) {
			textViewChipCode.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ActivityMain_.this.textViewChipCodeClicked();
				}
			});
		}

		if (view_buttonRetry != null) {
			view_buttonRetry.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ActivityMain_.this.buttonRetryClicked();
				}
			});
		}

		if (layoutStatusConnected != null) {
			layoutStatusConnected.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ActivityMain_.this.layoutStatusConnectedClicked();
				}
			});
		}

		if (view_buttonCloseDev != null) {
			view_buttonCloseDev.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ActivityMain_.this.buttonCloseDevClicked();
				}
			});
		}

		init();
	}

	/**
	 * Each override posts the parent method to the UI thread through UiThreadExecutor, so it may
	 * be called from a service callback.
	 */
	@Override
	protected void populateAthlete() {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				ActivityMain_.super.populateAthlete();
			}
		}, 0);
	}

	@Override
	protected void setBTStatus(final int status) {
		// status is final so the posted task uses the value passed at call time.
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				ActivityMain_.super.setBTStatus(status);
			}
		}, 0);
	}

	public static class IntentBuilder_ extends ActivityIntentBuilder<ActivityMain_.IntentBuilder_> {

		public IntentBuilder_(Context context) {
			super(context, ActivityMain_.class);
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
				// This path starts the activity without a result, so requestCode has no effect
				// here.
				context.startActivity(intent);
			}
			return new PostActivityStarter(context);
		}
	}
}
