/*
 * Extends ActivityMap to read the race slug and notification data from the launching intent, bind
 * its map, tab, photo and tweet views, and send clicks and activity results to the parent's
 * handler methods. onCreate first installs this activity's notifier and injects the extras, then
 * runs the parent's onCreate, and then sets the layout. Each setContentView overload fires
 * onViewChanged, which fills the view fields, attaches listeners and ends in init(). The nested
 * IntentBuilder_ writes the extras under the same key constants that injectExtras_ reads.
 */
package com.allefen.view_live.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_copernico.model.notification.NotificationData;
import com.allefen.view_commons.view.widget.banners.BannerView;
import com.allefen.view_live.R;
import com.allefen.view_live.view.widgets.VideoRepetitionsPanel;
import com.google.android.gms.maps.MapView;
import com.google.android.material.tabs.TabLayout;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that fills in the extras and the views of ActivityMap. Start it through intent(...) so
 * the extra keys match.
 */
public final class ActivityMap_ extends ActivityMap implements BeanHolder, HasViews, OnViewChangedListener {
	/**
	 * Keys under which IntentBuilder_ writes and injectExtras_ reads the two extras; an intent
	 * that uses other keys leaves raceSlug and notificationData untouched.
	 */
	public static final String RACE_SLUG_EXTRA = "raceSlug";
	public static final String NOTIFICATION_DATA_EXTRA = "notificationData";
	private final OnViewChangedNotifier onViewChangedNotifier_ =
			new OnViewChangedNotifier();
	/**
	 * Backs getBean and putBean with one object per class key: a second put for the same class
	 * replaces the first, and a lookup for a class never put returns null.
	 */
	private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// replaceNotifier installs this activity's notifier and returns the one it displaces, so
		// the static registration inside init_ attaches this activity here; init_ runs before
		// super.onCreate, so the parent's onCreate already sees the injected extras.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		// Puts the displaced notifier back so registrations made after this point do not land on
		// this activity's notifier.
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		// setContentView triggers onViewChanged, which binds the views and then calls init().
		setContentView(R.layout.vl_activity_map);
	}

	/**
	 * Resolves ids against the current content view; a missing id yields null, which is why each
	 * listener below is attached only after a null check.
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
	 * Each overload sets the content first and notifies afterwards, so onViewChanged finds the new
	 * views; calling any of them again rebinds every field and runs init() again.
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

	public static ActivityMap_.IntentBuilder_ intent(Context context) {
		return new ActivityMap_.IntentBuilder_(context);
	}

	/**
	 * Keeps the fragment so startForResult delivers the result to the fragment rather than to its
	 * host activity.
	 */
	public static ActivityMap_.IntentBuilder_ intent(Fragment fragment) {
		return new ActivityMap_.IntentBuilder_(fragment);
	}

	/**
	 * The cast is unchecked; putBean's signature ties each stored object to its class key, so it
	 * holds for entries added through putBean.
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
		// Fields assigned without a cast, such as map, tabs, close, noConnection and twitter, take
		// their type from the field declaration through the generic return of
		// internalFindViewById.
		map = hasViews.internalFindViewById(R.id.map);
		tabs = hasViews.internalFindViewById(R.id.tabs);
		raceName = (TextView) hasViews.internalFindViewById(R.id.raceName);
		followingNumber = (TextView) hasViews.internalFindViewById(R.id.followingNumber);
		tabProfileImage = (ImageView) hasViews.internalFindViewById(R.id.tabProfileImage);
		close = hasViews.internalFindViewById(R.id.close);
		noConnection = hasViews.internalFindViewById(R.id.noConnection);
		eventName = (TextView) hasViews.internalFindViewById(R.id.eventName);
		photos = (ImageView) hasViews.internalFindViewById(R.id.photos);
		twitter = hasViews.internalFindViewById(R.id.twitter);
		uploadPhoto = (LinearLayout) hasViews.internalFindViewById(R.id.uploadPhoto);
		rightMenuButtons = (LinearLayout) hasViews.internalFindViewById(R.id.rightMenuButtons);
		layoutRecyclerPhotos = (RelativeLayout) hasViews.internalFindViewById(R.id.layoutRecyclerPhotos);
		recyclerPhotos = (RecyclerView) hasViews.internalFindViewById(R.id.recyclerPhotos);
		closeRightMenuPhoto = (RelativeLayout) hasViews.internalFindViewById(R.id.closeRightMenuPhoto);
		layoutRecyclerTweets = (RelativeLayout) hasViews.internalFindViewById(R.id.layoutRecyclerTweets);
		listTweets = (ListView) hasViews.internalFindViewById(R.id.listTweets);
		closeRightMenuTwitter = (RelativeLayout) hasViews.internalFindViewById(R.id.closeRightMenuTwitter);
		textCreateTweet = (TextView) hasViews.internalFindViewById(R.id.textCreateTweet);
		photosBannerView = (BannerView) hasViews.internalFindViewById(R.id.photosBannerView);
		videoRepetitionsPanel = (VideoRepetitionsPanel) hasViews.internalFindViewById(R.id.videoRepetitionsPanel);
		// A view absent from the layout leaves its field null and its handler unreachable, with no
		// error.
		if (close != null) {
			close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ActivityMap_.this.closeClicked();
				}
			});
		}

		if (followingNumber != null) {
			followingNumber.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ActivityMap_.this.followingNumberClicked();
				}
			});
		}

		if (eventName != null) {
			eventName.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ActivityMap_.this.eventNameClicked();
				}
			});
		}
		{
			// search and info have no field, so they are looked up only to attach their click
			// handlers.
			View view = hasViews.internalFindViewById(R.id.search);
			if (view != null) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						ActivityMap_.this.searchClicked();
					}
				});
			}
		}
		{
			View view = hasViews.internalFindViewById(R.id.info);
			if (view != null) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						ActivityMap_.this.infoClicked();
					}
				});
			}
		}

		if (photos != null) {
			photos.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ActivityMap_.this.photosClicked();
				}
			});
		}

		if (twitter != null) {
			twitter.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ActivityMap_.this.twitterClicked();
				}
			});
		}

		if (uploadPhoto != null) {
			uploadPhoto.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ActivityMap_.this.onUploadPhotoClicked();
				}
			});
		}

		// Both right-menu close areas, photo and Twitter, route to the same closeRightMenu
		// handler.
		if (closeRightMenuPhoto != null) {
			closeRightMenuPhoto.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ActivityMap_.this.closeRightMenu();
				}
			});
		}

		if (closeRightMenuTwitter != null) {
			closeRightMenuTwitter.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ActivityMap_.this.closeRightMenu();
				}
			});
		}

		// init() runs last, once every field and listener is in place; fields for views missing
		// from the layout are null by then.
		init();
	}

	private void injectExtras_() {
		// getExtras() is null for an intent without extras, and an absent key keeps the field's
		// current value, so a later intent can replace one extra without clearing the other.
		Bundle extras_ = getIntent().getExtras();
		if (extras_ != null) {
			if (extras_.containsKey(RACE_SLUG_EXTRA)) {
				raceSlug = extras_.getString(RACE_SLUG_EXTRA);
			}
			if (extras_.containsKey(NOTIFICATION_DATA_EXTRA)) {
				// The value under this key must be a NotificationData; a Serializable of another
				// type throws ClassCastException here.
				notificationData = (NotificationData) extras_.getSerializable(NOTIFICATION_DATA_EXTRA);
			}
		}
	}

	@Override
	public void setIntent(Intent newIntent) {
		// Re-reads the extras from the new intent; views are not rebound and init() is not called
		// again.
		super.setIntent(newIntent);
		injectExtras_();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both binding request codes share one handler, which receives requestCode to tell them
		// apart; codes matching no constant reach only the superclass call.
		if (requestCode == REQUEST_CODE_ACTION_BINDING_UPLOAD_PHOTO || requestCode == REQUEST_CODE_ACTION_BINDING_SHARE_GPS) {
			onRequestActionBinding(requestCode, resultCode, data);
		}
		if (requestCode == REQUEST_CODE_SWITCH_EVENT) {
			onSwitchEvent(resultCode, data);
		}
	}

	public static class IntentBuilder_ extends ActivityIntentBuilder<ActivityMap_.IntentBuilder_> {
		private Fragment fragmentSupport_;

		public IntentBuilder_(Context context) {
			super(context, ActivityMap_.class);
		}

		public IntentBuilder_(Fragment fragment) {
			// getActivity() supplies the context for the intent, so the fragment must be attached
			// when the builder is created.
			super(fragment.getActivity(), ActivityMap_.class);
			fragmentSupport_ = fragment;
		}

		@Override
		public PostActivityStarter startForResult(int requestCode) {
			// Built from a Fragment, the result arrives in that fragment's onActivityResult; from
			// an Activity, ActivityCompat starts it with the last options given; from any other
			// Context the request code is dropped and plain startActivity returns no result.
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
		 * Both setters return the builder so calls chain, and their keys are the ones
		 * injectExtras_ reads into raceSlug and notificationData.
		 */
		public ActivityMap_.IntentBuilder_ raceSlug(String raceSlug) {
			return super.extra(RACE_SLUG_EXTRA, raceSlug);
		}

		public ActivityMap_.IntentBuilder_ notificationData(NotificationData notificationData) {
			return super.extra(NOTIFICATION_DATA_EXTRA, notificationData);
		}
	}
}
