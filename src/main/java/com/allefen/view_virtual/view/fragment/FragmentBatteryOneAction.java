/*
 * Sends the user to the system battery settings and reports the outcome to the host activity. init
 * injects the analytics service and logs the screen. The continue action opens power-save settings
 * while power-save mode is on, and battery-optimization settings otherwise. onRequestCodeBattery
 * then calls the host's onFinish with the checkbox state, but only once power-save mode is off.
 * Attaching fails unless the host context implements Listener.
 */
package com.allefen.view_virtual.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;

import com.allefen.core_copernico.util.BatteryUtils;
import com.allefen.view_virtual.ViewVirtualApp;
import com.allefen.view_virtual.service.VVAnalyticsService;

import javax.inject.Inject;

public class FragmentBatteryOneAction extends Fragment {
    private Listener listener;

    /**
     * The same request code is passed to both settings launches, so their results cannot be told
     * apart.
     */
    protected static final int REQUEST_CODE_BATTERY = 17;

    protected CheckBox checkboxDontRemember;

    @Inject
    protected VVAnalyticsService analyticsService;

    protected void init() {
        ViewVirtualApp.getInstance().getAppComponent().inject(this);
        analyticsService.screenBatteryOneAction();
    }

    protected void buttonContinueClicked() {
        analyticsService.eventContinueBatOne();
        if (BatteryUtils.isPowerSaveMode(getContext()))
            BatteryUtils.openPowerSaveModeSettings(getContext(), REQUEST_CODE_BATTERY);
        else
            BatteryUtils.openBatteryOptimizations(getContext(), this, REQUEST_CODE_BATTERY);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (Listener) context;
        } catch (ClassCastException e) {
            // Rethrown with a readable message so a host missing the interface fails as soon as it
            // attaches.
            throw new ClassCastException(context.toString() + " must implement Listener");
        }
    }

    protected void onRequestCodeBattery(int resultCode, Intent data) {
        if (!BatteryUtils.isPowerSaveMode(getContext()))
            listener.onFinish(checkboxDontRemember.isChecked());
    }

    public interface Listener {
        void onFinish(boolean dontRemember);
    }
}
