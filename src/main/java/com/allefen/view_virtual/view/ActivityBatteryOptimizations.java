/*
 * Shows a battery-optimization screen, or skips it, and reports the outcome as the activity
 * result. init() injects services, logs the screen and opens the "batteryPreferences" store. It
 * then either finishes at once or places a one-action or multi-action fragment, chosen by device
 * type, in R.id.container. A fragment's onFinish saves the do-not-remember flag and finishes with
 * RESULT_OK, while back navigation finishes with RESULT_CANCELED.
 */
package com.allefen.view_virtual.view;

import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatActivity;

import com.allefen.core_commons.base.utils.PreferenceUtils;
import com.allefen.core_copernico.util.BatteryUtils;
import com.allefen.view_virtual.R;
import com.allefen.view_virtual.ViewVirtualApp;
import com.allefen.view_virtual.service.VVAnalyticsService;
import com.allefen.view_virtual.view.fragment.FragmentBatteryMultiActions;
import com.allefen.view_virtual.view.fragment.FragmentBatteryMultiActions_;
import com.allefen.view_virtual.view.fragment.FragmentBatteryOneAction;
import com.allefen.view_virtual.view.fragment.FragmentBatteryOneAction_;

import javax.inject.Inject;

public class ActivityBatteryOptimizations extends AppCompatActivity
		implements FragmentBatteryOneAction.Listener, FragmentBatteryMultiActions.Listener {

	@Inject
	protected VVAnalyticsService analyticsService;

	protected SharedPreferences sharedPreferences;

	protected void init() {

		// Injection must come first, because analyticsService stays null until this line runs.
		ViewVirtualApp.getInstance().getAppComponent().inject(this);

		analyticsService.screenBatteryOptimizations();

		sharedPreferences = PreferenceUtils.getSharedPreferences(this, "batteryPreferences");

		// A stored flag skips the screen but still reports RESULT_OK, the same as completing it.
		if (shouldSkip()) {
			goBack(true);
		} else {
			populateManufacturer();
		}
	}

	private boolean shouldSkip() {
		return sharedPreferences.getBoolean("DONTREMEMBER", false);
	}

	private void populateManufacturer() {

		// Generic devices get the single-action fragment; all others get the multi-action one.
		if (BatteryUtils.isGeneric(this)) {

			FragmentBatteryOneAction fe = FragmentBatteryOneAction_.builder().build();

			// replace keeps only one fragment in the container, even if this method runs again.
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.container, fe).commit();
		} else {

			FragmentBatteryMultiActions fe = FragmentBatteryMultiActions_
					.builder()
					.build();

			getSupportFragmentManager().beginTransaction()
					.replace(R.id.container, fe).commit();
		}
	}

	@Override
	public void onBackPressed() {
		goBack(false);
	}

	private void goBack(boolean ok) {

		analyticsService.eventClose(getClass().getSimpleName());

		setResult(ok ? RESULT_OK : RESULT_CANCELED);
		finish();

		// Called after finish with zero resources to suppress the exit animation.
		overridePendingTransition(0, 0);
	}

	protected void backClicked() {
		goBack(false);
	}

	@Override
	public void onFinish(boolean dontRemember) {

		// Writing false clears an earlier skip; apply saves asynchronously, and the next init
		// reads the value.
		sharedPreferences.edit().putBoolean("DONTREMEMBER", dontRemember).apply();

		goBack(true);
	}
}
