/*
 * Guides the user through up to three battery-related settings screens as numbered steps, followed
 * by a Continue button. init must run after the views are bound. It injects the analytics service,
 * swaps in Huawei-specific texts, shows only the cards that BatteryUtils reports as available,
 * numbers the visible cards, and highlights the current step. Clicking the highlighted card's
 * button opens its settings screen and moves the focus to the next card. Continue reports the
 * "don't remember" checkbox to the host through Listener.
 */
package com.allefen.view_virtual.view.fragment;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import com.allefen.core_copernico.util.BatteryUtils;
import com.allefen.view_virtual.R;
import com.allefen.view_virtual.ViewVirtualApp;
import com.allefen.view_virtual.service.VVAnalyticsService;

import javax.inject.Inject;

public class FragmentBatteryMultiActions extends Fragment {
    /**
     * These request codes come back through onActivityResult in the subclass, which routes them to
     * the onRequestCode methods below.
     */
    protected static final int REQUEST_CODE_AUTOSTART = 250;
    protected static final int REQUEST_CODE_EXTRA = 251;
    protected static final int REQUEST_CODE_BATTERY = 252;

    /**
     * One-based number of the focused card. When it equals maxSteps, the focus is on Continue. It
     * is protected so the subclass can save and restore it.
     */
    protected int step = 1;
    /**
     * Set by populateOptionsCount to the number of visible cards plus one.
     */
    private int maxSteps = 1;

    @Inject
    protected VVAnalyticsService analyticsService;

    protected CardView cardViewAutoStart;
    protected CardView cardViewExtra;
    protected CardView cardViewIgnore;

    protected TextView textViewStep1;
    protected TextView textViewStep2;
    protected TextView textViewStep3;

    protected TextView textViewAutoStartTitle;
    protected TextView textViewAutoStartSubtitle;
    protected Button buttonAutoStart;

    protected TextView textViewExtraTitle;
    protected TextView textViewExtraSubtitle;
    protected Button buttonExtra;

    protected TextView textViewIgnoreTitle;
    protected TextView textViewIgnoreSubtitle;
    protected Button buttonIgnore;

    protected Button buttonContinue;
    protected CheckBox checkboxDontRemember;

    private Listener listener;

    protected void init() {
        // Injection has to happen before analyticsService is used a few lines below and in the
        // click handlers.
        ViewVirtualApp.getInstance().getAppComponent().inject(this);
        // populateOptions must run before populateStep, because populateStep reads the card
        // visibilities and maxSteps that populateOptions sets.
        populateByVendor();
        populateOptions();
        populateStep();
        this.analyticsService.screenBatteryMultiActions();
    }

    //region Vendor Intents
    private void populateByVendor() {
        populateByVendorAutoStart();
        populateByVendorExtra();
    }

    private void populateByVendorAutoStart() {
        if (Build.MANUFACTURER.toLowerCase().equals("huawei")) {
            this.textViewAutoStartTitle.setText(R.string.vv_automatic_start_huawei);
            this.textViewAutoStartSubtitle.setText(R.string.vv_automatic_start_detail_huawei);
        }
    }

    private void populateByVendorExtra() {
        if (Build.MANUFACTURER.toLowerCase().equals("huawei")) {
            this.textViewExtraTitle.setText(R.string.vv_battery_extra_huawei);
            this.textViewExtraSubtitle.setText(R.string.vv_battery_extra_detail_huawei);
        }
    }
    //endregion

    //region Options
    private void populateOptions() {
        int visibility;
        boolean visible = BatteryUtils.hasGenericBatteryOptimizations(getContext());
        visibility = (visible ? View.VISIBLE : View.GONE);
        this.cardViewIgnore.setVisibility(visibility);

        visible = BatteryUtils.hasStartupIntent(getContext());
        visibility = (visible ? View.VISIBLE : View.GONE);
        this.cardViewAutoStart.setVisibility(visibility);

        visible = BatteryUtils.hasExtraIntent(getContext());
        visibility = (visible ? View.VISIBLE : View.GONE);
        this.cardViewExtra.setVisibility(visibility);

        populateOptionsCount();
    }

    /**
     * Numbers the visible cards in the fixed order auto-start, extra, ignore, and tags each
     * visible card's button with its number. For example, if only the extra card is hidden,
     * auto-start gets 1 and ignore gets 2.
     */
    private void populateOptionsCount() {
        int count = 1;

        if (this.cardViewAutoStart.getVisibility() == View.VISIBLE) {
            this.textViewStep1.setVisibility(View.VISIBLE);
            this.textViewStep1.setText(String.valueOf(count));
            // The tag holds a boxed Integer that stepNext later reads back. Buttons of hidden
            // cards receive no tag.
            this.buttonAutoStart.setTag(count++);
        }
        else {
            this.textViewStep1.setVisibility(View.GONE);
        }

        if (this.cardViewExtra.getVisibility() == View.VISIBLE) {
            this.textViewStep2.setVisibility(View.VISIBLE);
            this.textViewStep2.setText(String.valueOf(count));
            this.buttonExtra.setTag(count++);
        }
        else {
            this.textViewStep2.setVisibility(View.GONE);
        }

        if (this.cardViewIgnore.getVisibility() == View.VISIBLE) {
            this.textViewStep3.setVisibility(View.VISIBLE);
            this.textViewStep3.setText(String.valueOf(count));
            this.buttonIgnore.setTag(count++);
        }
        else {
            this.textViewStep3.setVisibility(View.GONE);
        }

        // count ends one past the last number used, so maxSteps is the number of visible cards
        // plus one. With no visible cards it is 1, and Continue is focused from the start.
        this.maxSteps = count;
    }
    //endregion

    //region Personalize Screen
    private void setFocus(TextView title, TextView subtitle, Button button, boolean focused) {
        // Cards that are not focused are dimmed to 55% opacity.
        title.setAlpha(focused ? 1f : 0.55f);
        subtitle.setAlpha(focused ? 1f : 0.55f);

        setFocus(button, focused);
    }

    private void setFocus(Button button, boolean focused) {
        button.setBackgroundResource(focused ? R.drawable.vl_blue_round_button : R.drawable.vl_white_border_round);
        ViewCompat.setBackgroundTintList(button, ColorStateList.valueOf(ContextCompat.getColor(button.getContext(), focused ? R.color.form_positivebutton_tint : R.color.form_neutralbutton_tint)));
        button.setTextColor(ContextCompat.getColor(button.getContext(), focused ? R.color.form_positivebutton_textColor : R.color.form_neutralbutton_textColor));
    }

    /**
     * Repeats the numbering order of populateOptionsCount, so a card is focused exactly when its
     * number equals step. The ignore card is always numbered last, so its count is not
     * incremented.
     */
    private void populateStep() {
        int count = 1;

        if (this.cardViewAutoStart.getVisibility() == View.VISIBLE) {
            setFocus(this.textViewAutoStartTitle, this.textViewAutoStartSubtitle, this.buttonAutoStart, this.step == count++);
        }
        if (this.cardViewExtra.getVisibility() == View.VISIBLE) {
            setFocus(this.textViewExtraTitle, this.textViewExtraSubtitle, this.buttonExtra, this.step == count++);
        }
        if (this.cardViewIgnore.getVisibility() == View.VISIBLE) {
            setFocus(this.textViewIgnoreTitle, this.textViewIgnoreSubtitle, this.buttonIgnore, this.step == count);
        }

        // Continue is styled as the positive button only once every visible card has been passed.
        setFocus(this.buttonContinue, this.step == this.maxSteps);
    }

    /**
     * The step advances only when the clicked button's number equals the current step. Clicking
     * any other card opens its settings but leaves the focus where it is. For example, with step
     * 2, clicking the button tagged 1 keeps step at 2.
     */
    private void stepNext(View viewTag) {
        int myStep = (int) viewTag.getTag();
        if (this.step == myStep) {
            this.step = myStep + 1;
            populateStep();
        }
    }
    //endregion

    //region Clicks
    protected void buttonAutoStartClicked() {
        this.analyticsService.eventBatteryMultiActionsAutoStart();
        BatteryUtils.startStartupIntent(getContext(), this, REQUEST_CODE_AUTOSTART);
        stepNext(this.buttonAutoStart);
    }

    protected void buttonExtraClicked() {
        this.analyticsService.eventBatteryMultiActionsExtra();
        BatteryUtils.startExtraIntent(getContext(), this, REQUEST_CODE_EXTRA);
        stepNext(this.buttonExtra);
    }

    protected void buttonIgnoreClicked() {
        this.analyticsService.eventBatteryMultiActionsIgnore();
        // In power save mode the step advances once the settings screen returns
        if (BatteryUtils.isPowerSaveMode(getContext())) {
            BatteryUtils.openPowerSaveModeSettings(getContext(), REQUEST_CODE_BATTERY);
        }
        else {
            BatteryUtils.openBatteryOptimizations(getContext(), this, REQUEST_CODE_BATTERY);
            // Without power save mode the step advances as soon as the battery optimisation screen
            // is launched, without waiting for a result.
            stepNext(this.buttonIgnore);
        }
    }

    protected void buttonContinueClicked() {
        this.analyticsService.eventBatteryMultiActionsContinue();
        // listener is set in onAttach, and dontAskAgain carries the checkbox state.
        this.listener.onFinish(this.checkboxDontRemember.isChecked());
    }
    //endregion

    //region On Activity Result
    protected void onRequestCodeAutoStart(int resultCode) {
        Log.d(FragmentBatteryMultiActions.class.toString(), "Result: " + resultCode);
    }

    protected void onRequestCodeExtra(int resultCode) {
        Log.d(FragmentBatteryMultiActions.class.toString(), "Result: " + resultCode);
    }

    protected void onRequestCodeBattery(int resultCode) {
        Log.d(FragmentBatteryMultiActions.class.toString(), "Result: " + resultCode);
        // Power save mode is checked again when the result arrives. If the user turned it off in
        // the settings screen, the ignore step does not advance.
        if (BatteryUtils.isPowerSaveMode(getContext())) {
            stepNext(this.buttonIgnore);
        }
    }
    //endregion

    //region Lifecycle
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // The host context must implement Listener. Otherwise attaching fails with a
            // ClassCastException that names the context.
            this.listener = (Listener) context;
        }
        catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement Listener");
        }
    }
    //endregion

    //region Listener
    public interface Listener {
        void onFinish(boolean dontAskAgain);
    }
    //endregion
}
