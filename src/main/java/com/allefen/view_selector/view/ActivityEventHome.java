/*
 * Shows one event of a race and a bottom bar whose buttons, colors and countdown depend on that
 * event's status. init() injects the race and assets services, derives accent colors from
 * appAssets, tints the header icons, then asks cvRaceService for the race. Success and failure
 * both end in initRace, which picks the event matching eventId, configures and sizes the bottom
 * bar, and passes slug and event id to the race information fragment. raceId, eventId, appAssets
 * and the view fields must already be assigned when init() runs, because it reads them directly. A
 * Handler refreshes the countdown text each second until onDestroy clears it.
 */
package com.allefen.view_selector.view;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Handler;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.ColorUtils;
import androidx.core.widget.NestedScrollView;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_proxy.model.race.CVAppRaceResponse;
import com.allefen.core_proxy.model.race.CVEvent;
import com.allefen.core_proxy.model.race.CVRace;
import com.allefen.core_proxy.service.race.CVRaceService;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.controller.CountDownController;
import com.allefen.view_commons.ioc.components.InjectableAssetsService;
import com.allefen.view_commons.model.AppAssets;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_commons.utils.LinkUtils;
import com.allefen.view_selector.R;
import com.allefen.view_selector.ViewSelectorApp;
import com.allefen.view_selector.ioc.components.InjectableCVRaceService;
import com.allefen.view_selector.view.fragment.FragmentRaceInformation;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The two Injectable interfaces supply the setters through which the inject calls in init()
 * deliver cvRaceService and assetsService.
 */
public class ActivityEventHome extends AppCompatActivity implements InjectableCVRaceService, InjectableAssetsService {

	public static final String EXTRA_SLUG = "activityeventhome:slug";
	public static final String EXTRA_EVENT_ID = "activityeventhome:eventid";
	public static final String EXTRA_SHOWRANKINGS = "activityeventhome:showrankings";

	protected String raceSlug;
	protected String eventId;

	private CVRaceService cvRaceService;
	private CVEvent event;
	private CountDownController countDownController;
	protected String raceId;
	/**
	 * Set to true once the fragment's spacer has received the bottom bar height, or zero when the
	 * bar is hidden.
	 */
	private boolean sizesFixedFlag = false;
	protected AppAssets appAssets;
	/**
	 * Button color at blend position 0. The other two accents are opaque versions of the asset
	 * colors, and colorAccentB_Back stays 0 (fully transparent) when appAssets is null.
	 */
	private int colorAccentA;
	private int colorAccentB_Back;
	private int colorAccentB_Button;
	private Handler handler;
	protected View mainView;
	protected AssetsService assetsService;
	protected FragmentRaceInformation fragment_raceinformation;

	protected TextView race_event_lower_price;

	protected LinearLayout registration_open_layout;

	protected View registration_closed_layout;

	protected View save_to_calendar_layout;

	protected TextView race_countdown;

	protected ImageView banner;

	protected ImageView close;

	protected ImageView share;

	protected LinearLayout bottomBar;

	protected FrameLayout signMeUp_button;

	protected FrameLayout save_to_calendar_button;

	protected FrameLayout see_rankings_button;

	protected TextView save_to_calendar_date;

	protected NestedScrollView scrollViewRaceInfo;

	protected void init() {
		ViewSelectorApp.getInstance().getAppComponent().inject(this);
		ViewCommonsApp.getInstance().getAppComponent().inject(this);
		handler = new Handler();
		colorAccentA = Color.WHITE;
		colorAccentB_Button = Color.BLACK;
		if (appAssets != null) {
			if (appAssets.getAccentColor() != null) {
				// Alpha is forced to 255, so an accent such as "#80FF0000" becomes the opaque
				// 0xFFFF0000. Color.parseColor throws on a string it cannot parse.
				colorAccentB_Button = ColorUtils.setAlphaComponent(Color.parseColor(appAssets.getAccentColor()), 255);
			}
			// With no main color, the bar background reuses the button accent.
			if (StringUtils.isEmpty(appAssets.getMainColor())) {
				colorAccentB_Back = colorAccentB_Button;
			} else {
				colorAccentB_Back = ColorUtils.setAlphaComponent(Color.parseColor(appAssets.getMainColor()), 255);
			}
		}

		// fixDarkMode touches close, share and banner, so those views must be bound before init().
		// getSMRace only starts the request; the bar is configured later, in the callback.
		fixDarkMode();
		getSMRace();
	}

	/**
	 * position 0 gives white buttons on a colorAccentB_Back bar. Position 1 swaps to
	 * colorAccentB_Button buttons on a white bar, and 0.5 mixes each channel halfway. initRace
	 * calls it with 0.
	 */
	private void updateBottomBar(float position) {
		int blend1 = ColorUtils.blendARGB(colorAccentA, colorAccentB_Button, position);
		signMeUp_button.setBackgroundColor(blend1);
		save_to_calendar_button.setBackgroundColor(blend1);
		see_rankings_button.setBackgroundColor(blend1);

		int blend2 = ColorUtils.blendARGB(colorAccentB_Back, colorAccentA, position);
		bottomBar.setBackgroundColor(blend2);
	}

	private void fixDarkMode(int colorFilter) {
		close.setImageTintList(ColorStateList.valueOf(colorFilter));
		share.setImageTintList(ColorStateList.valueOf(colorFilter));
		banner.setImageTintList(ColorStateList.valueOf(colorFilter));
	}

	private void fixDarkMode() {
		// Boolean.TRUE.equals treats a null dark-mode flag as false, which gives black icons.
		if (appAssets != null && Boolean.TRUE.equals(appAssets.isDark_mode())) {
			fixDarkMode(Color.WHITE);
		} else {
			fixDarkMode(Color.BLACK);
		}
	}

	/**
	 * Before the first measure the bar reports height 0, so the listener waits for a nonzero
	 * height. It then pushes that height once as the fragment's bottom spacer and unregisters
	 * itself. The fixed flag ignores any callback that arrives before the removal takes effect.
	 */
	private void fixBottomBar() {
		if (this.bottomBar.getVisibility() == View.VISIBLE) {
			ViewTreeObserver vto = bottomBar.getViewTreeObserver();
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				private boolean fixed = false;

				@Override
				public void onGlobalLayout() {
					if (!fixed) {
						int bottomBarHeight = bottomBar.getHeight();
						if (bottomBarHeight != 0) {
							fragment_raceinformation.setSpacerHeight(bottomBarHeight);
							fixed = true;
							sizesFixedFlag = true;
							bottomBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
						}
					}
				}
			});
		}
		else {
			fragment_raceinformation.setSpacerHeight(0);
			sizesFixedFlag = true;
		}
	}

	/**
	 * Hands slug, event id and a show-rankings flag back to the calling activity as RESULT_OK,
	 * then closes this screen.
	 */
	protected void see_rankings_buttonClicked() {
		Intent intent = new Intent();
		intent.putExtra(EXTRA_SLUG, raceSlug);
		intent.putExtra(EXTRA_SHOWRANKINGS, true);
		intent.putExtra(EXTRA_EVENT_ID, eventId);
		this.setResult(Activity.RESULT_OK, intent);
		onBackPressed();
	}

	/**
	 * Opens the calendar app's new-event editor as an all-day entry on the date inscriptions open.
	 * Begin and end are the same instant.
	 */
	protected void save_to_calendar_buttonClicked() {
		Calendar startTime = Calendar.getInstance(Locale.getDefault());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		try {
			// Parses a yyyy-MM-dd string to local midnight of that day. If parsing fails or the
			// date is null, startTime keeps the current time.
			startTime.setTime(sdf.parse(event.getStartInscriptionsDate()));
		} catch (Exception ignored) {
		}
		Intent intent = new Intent(Intent.ACTION_EDIT);
		intent.setType("vnd.android.cursor.item/event");
		intent.putExtra(CalendarContract.Events.TITLE, event.getName());
		intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startTime.getTimeInMillis());
		intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, startTime.getTimeInMillis());
		intent.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, true);
		try {
			// Throws ActivityNotFoundException when no calendar app handles ACTION_EDIT; the catch
			// only prints it.
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void signMeUp_buttonClicked() {
		// Builds the sign-up address from raceSlug and eventId and opens it through LinkUtils.
		LinkUtils.openUrl(this, "https://raceservice.example/services/inscription/" + raceSlug + "/" + eventId);
	}

	@Override
	public boolean onSupportNavigateUp() {
		onBackPressed();
		return true;
	}

	protected void closeClicked() {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Passing 0 for both animations closes the screen without a transition.
		overridePendingTransition(0, 0);
	}

	private void getSMRace() {
		// The display_language string resource tells the service which language to return.
		cvRaceService.getRace(raceId, getString(R.string.display_language), new DefaultCallback<CVAppRaceResponse>() {
			@Override
			public void onSuccess(CVAppRaceResponse smAppRaceResponse) {
				// A null or not-ok response takes the failure path, so the screen is still
				// configured, with no event and a hidden bar.
				if (smAppRaceResponse == null || !smAppRaceResponse.isOk(true)) {
					onFailure(null, 0);
				} else {
					initRace(smAppRaceResponse.getData().getRace());
				}
			}

			@Override
			public void onFailure(String message, int code) {
				initRace(null);
			}
		});
	}

	/**
	 * Linear scan that returns the first event whose id matches eventId. It returns null when the
	 * race, its event list or a match is missing.
	 */
	private CVEvent getEvent(CVRace smRace) {
		if (smRace != null && smRace.getEvents() != null) {
			for (CVEvent smEvent : smRace.getEvents()) {
				if (StringUtils.isEqual(smEvent.getId(), eventId)) {
					return smEvent;
				}
			}
		}
		return null;
	}

	/**
	 * The bar's visibility must be settled by fixBottomBar(event) before the spacer is sized and
	 * the colors applied.
	 */
	protected void initRace(CVRace race) {
		event = getEvent(race);
		fixBottomBar(event);
		updateBottomBar(0);
		fragment_raceinformation.initRace(raceSlug, eventId);
	}

	/**
	 * Reposts itself every 1000 ms, even when view or countDownController is null. Only
	 * onDestroy's removeCallbacksAndMessages ends the loop.
	 */
	private void updateClockAndSchedule(final TextView view) {
		if (view != null && countDownController != null) {
			view.setText(countDownController.getTimerString());
		}
		if (handler != null) {
			handler.postDelayed(() -> updateClockAndSchedule(view), 1000);
		}
	}

	/**
	 * A null event, or a status outside the cases below, leaves the bar hidden. Every listed
	 * status shows it.
	 */
	private void fixBottomBar(CVEvent event) {
		boolean bottomBarOn = false;
		if (event != null) {
			countDownController = new CountDownController();
			countDownController.setEvent(event.getUtc_time(), event.getDate(), event.getHour());
			bottomBarOn = true;
			// The rankings button appears only for STATUS_RANKING, and the calendar block only
			// before inscriptions open.
			see_rankings_button.setVisibility(
					CVEvent.STATUS_RANKING == event.getStatus() ? View.VISIBLE : View.GONE
			);
			save_to_calendar_layout.setVisibility(
					CVEvent.STATUS_INSCRIPTIONS_NOT_OPENED == event.getStatus() ? View.VISIBLE : View.GONE
			);
			// Both registration blocks are hidden first; the statuses that take sign-ups show the
			// open one again.
			registration_closed_layout.setVisibility(View.GONE);
			registration_open_layout.setVisibility(View.GONE);
			switch (event.getStatus()) {
				case CVEvent.STATUS_INSCRIPTIONS_OPENED:
				case CVEvent.STATUS_PRIORITY_INSCRIPTION:
				case CVEvent.STATUS_GROUP_INSCRIPTION:
				case CVEvent.STATUS_PRIORITY_TRIATHLON_INSCRIPTION:
				case CVEvent.STATUS_PRIORITY_RFEA_INSCRIPTION:
					// The minimum price is followed by the currency with no space, so 25 with
					// "EUR" gives "25EUR" and 25 with no currency gives "25".
					String priceText =
							event.getMin_price() + (
									StringUtils.isEmpty(event.getCurrency())
											? ""
											: event.getCurrency()
							);
					race_event_lower_price.setText(priceText);
					registration_open_layout.setVisibility(View.VISIBLE);
					break;
				case CVEvent.STATUS_INSCRIPTIONS_NOT_OPENED:
					// Fills the calendar label's format string with the inscription start date.
					save_to_calendar_date.setText(getString(R.string.vl_event_status_calendar_future, event.getStartInscriptionsDate()));
					break;
				case CVEvent.STATUS_INSCRIPTIONS_CLOSED:
				case CVEvent.STATUS_INSCRIPTIONS_FULL:
					// Closed or full events show the countdown to the event, which starts the
					// once-per-second refresh.
					updateClockAndSchedule(race_countdown);
					break;
				// Ranking keeps the bar on, showing only the rankings button.
				case CVEvent.STATUS_RANKING:
					break;
				default:
					// Any other status hides the bottom bar
					bottomBarOn = false;
			}
		}
		if (!bottomBarOn) {
			bottomBar.setVisibility(View.GONE);
		} else {
			bottomBar.setVisibility(View.VISIBLE);
		}
		// Sizes the spacer from the visibility just set.
		fixBottomBar();
	}

	@Override
	public void setAssetsService(AssetsService assetsService) {
		this.assetsService = assetsService;
	}

	@Override
	protected void onDestroy() {
		// Cancels the pending countdown repost so the loop does not outlive the activity.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void setCVRaceService(CVRaceService cvRaceService) {
		this.cvRaceService = cvRaceService;
	}
}
