package com.allefen.view_live.view;

import android.content.Intent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_copernico.model.DataRace;
import com.allefen.core_copernico.model.Event;
import com.allefen.core_copernico.model.Race;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.view_live.R;
import com.allefen.view_live.ViewLiveApp;
import com.allefen.view_live.adapter.EventListAdapter;
import com.allefen.view_live.service.analytics.AnalyticsService;
import com.allefen.view_live.util.Constants;
import com.allefen.view_live.util.GlobalVariables;

import java.util.ArrayList;

import javax.inject.Inject;

/**
 * Class that represents a screen where user can choose between all available events of the race.
 */
public class ActivitySwitchEvent extends AppCompatActivity {

	/**
	 * Returned intent extra to identify if user wants to change the current event.
	 */
	public static final String EXTRA_CHANGE_EVENT = "activitySwitchEvent:changeEvent";
	/**
	 * Returned intent extra to identify the new index of the current event.
	 */
	public static final String EXTRA_EVENT_POS = "activitySwitchEvent:changePos";
	/**
	 * Returned intent extra to identify if user wants to change the race.
	 */
	public static final String EXTRA_CHANGE_RACE = "activitySwitchEvent:changeRace";
	/**
	 * String that represents the Race id.
	 */
	protected String raceId;
	/**
	 * TextView for showing the active Race name.
	 */
	protected TextView textViewTitle;
	/**
	 * RecyclerView that contains all the entries.
	 */
	protected RecyclerView recyclerview;
	/**
	 * TextView for showing if the user can change the Race.
	 */
	protected TextView change;
	/**
	 * TextView for showing a text associated to an empty result.
	 */
	protected TextView list_empty;
	/**
	 * RaceService instance.
	 */
	@Inject
	protected RaceService raceService;
	/**
	 * AnalyticsService instance.
	 */
	@Inject
	protected AnalyticsService analyticsService;

	/**
	 * Method that initializes the activity layout. It loads the race and shows its events so the
	 * user can pick one of them or change the Race.
	 */
	protected void init(){

		// Injection runs first because raceService and analyticsService stay null until it
		// completes, and both are used below in this method.
		ViewLiveApp.getInstance().getAppComponent().inject(this);

		//Set change race related flag
		change.setVisibility(StringUtils.isEmpty(Constants.RACE.RACES_GROUP) ? View.INVISIBLE : View.VISIBLE);

		//Check we have to fill the view with info
		recyclerview.setLayoutManager(new LinearLayoutManager(this));
		// The callback can arrive after the user has left; showError checks isDestroyed and
		// isFinishing, so a late failure shows nothing and does not close again.
		raceService.get(raceId, new DefaultCallback<Race>() {
			@Override
			public void onSuccess(Race entity) {
				// A null race or one without valid data is handled as a failure, so the screen
				// shows the error toast and closes instead of an empty title.
				if(entity != null && entity.hasValidData())
					populate(entity.getDataRace());
				else
					onFailure(null, 0);
			}
			@Override
			public void onFailure(String error, int code) {
				showError(R.string.error_occurred, true);
			}
		});

		//Log screen
		analyticsService.screenLiveEvent(this);
	}

	/**
	 * Method that populates the layout with the race data.
	 *
	 * @param dataRace The race data.
	 */
	private void populate(DataRace dataRace){
		textViewTitle.setText(dataRace.getName());
		setAdapter(dataRace.getEvents());
	}

	/**
	 * Method that sets the list of possible event to be chosen by the user. If the list is empty,
	 * shows the default text for empty result.
	 *
	 * @param list The list of possible events to be attached into the adapter.
	 */
	private void setAdapter(ArrayList<Event> list) {

		// Both a null list and an empty list show the empty-result text and hide the list.
		if(list != null && list.size() != 0) {

			//Show list
			recyclerview.setVisibility(View.VISIBLE);
			list_empty.setVisibility(View.GONE);

			//Create fall down animation
			LayoutAnimationController controller =
					AnimationUtils.loadLayoutAnimation(this, R.anim.vl_layout_fall_down);
			// The layout animation is set before the adapter so the fall-down animation plays on
			// the first layout of the new items.
			recyclerview.setLayoutAnimation(controller);

			//Create and set adapter
			EventListAdapter adapter = new EventListAdapter(list, GlobalVariables.posEvent);
			recyclerview.setAdapter(adapter);
			// The listener is attached after setAdapter, so the adapter is already visible but
			// clicks before this line are not delivered.
			adapter.setOnItemClickListener(this::pickedEvent);

			//Schedule animation
			recyclerview.scheduleLayoutAnimation();

		} else {
			list_empty.setVisibility(View.VISIBLE);
			recyclerview.setVisibility(View.GONE);
		}
	}

	/**
	 * Method that shows a Toast error message.
	 *
	 * @param resourceId The error resourceId.
	 * @param closeActivity Boolean indicating if we should close the Activity or not.
	 */
	protected void showError(int resourceId, boolean closeActivity) {
		//Avoid to show anything if activity is dying
		if (!isDestroyed() && !isFinishing()) {
			// When closeActivity is true the activity returns the same cancelled result as the
			// back button.
			Toast.makeText(this, resourceId, Toast.LENGTH_SHORT).show();
			if(closeActivity)
				closeClicked();
		}
	}

	/**
	 * Method that processes the user interaction for choosing an event. The intent
	 * extra is filled with the new user-picked index of the event.
	 *
	 * @param pos The new event position in the list.
	 */
	private void pickedEvent(int pos){
		// The launching intent is reused as the result, so its own extras are returned along with
		// these flags.
		Intent intent = getIntent();
		// The change flags are ints, 1 meaning yes and 0 meaning no; the caller reads them
		// together with the result code.
		intent.putExtra(EXTRA_CHANGE_EVENT, 1);
		intent.putExtra(EXTRA_CHANGE_RACE, 0);
		// pos is the adapter position in the event list shown, and is only sent with RESULT_OK.
		intent.putExtra(EXTRA_EVENT_POS, pos);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Method that closes the Activity. It sets the intent extras to default values (closing without
	 * changing event or race).
	 */
	protected void closeClicked(){
		Intent intent = getIntent();
		intent.putExtra(EXTRA_CHANGE_EVENT, 0);
		intent.putExtra(EXTRA_CHANGE_RACE, 0);
		// Closing reports RESULT_CANCELED with both change flags at 0, which means keep the
		// current event and race.
		setResult(RESULT_CANCELED, intent);
		finish();
		// overridePendingTransition must follow finish so the exit animation applies to this
		// closing activity.
		overridePendingTransition(R.anim.vl_fade_in, R.anim.vl_exit_bottom);
	}

	/**
	 * Method that closes the Activity. It sets the intent extras to Race change.
	 */
	protected void changeClicked() {
		Intent intent = getIntent();
		intent.putExtra(EXTRA_CHANGE_EVENT, 0);
		// A race change is reported with RESULT_CANCELED too, so the caller has to read
		// EXTRA_CHANGE_RACE and not only the result code.
		intent.putExtra(EXTRA_CHANGE_RACE, 1);
		setResult(RESULT_CANCELED, intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		// Back behaves like the close button so the caller always gets explicit change flags.
		closeClicked();
	}
}
