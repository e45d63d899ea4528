/*
 * Shows the virtual chip's athlete number and the Bluetooth scanning state, and starts the
 * background chip service while this screen is in front. init sets window flags, injects the
 * services, then loads or creates the athlete, in that order. Each resume registers with EventBus,
 * starts the service if it is not running and shows the reading count. Scanning messages then
 * choose the visible status panel and count readings. Retry goes through Bluetooth permission
 * handling before restarting the service, and repeated taps on the connected panel turn on
 * developer mode.
 */
package com.allefen.view_chipvirtual.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.allefen.core_chipvirtual.model.CCVAthlete;
import com.allefen.core_chipvirtual.model.CCVScanningMessage;
import com.allefen.core_chipvirtual.service.CCVAthleteService;
import com.allefen.core_chipvirtual.service.CCVVirtualChipService;
import com.allefen.core_chipvirtual.utils.BTUtils;
import com.allefen.core_commons.base.dao.api.EmptyDefaultCallback;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_commons.base.utils.RequestPermissions;
import com.allefen.view_chipvirtual.R;
import com.allefen.view_chipvirtual.ViewChipVirtualApp;
import com.allefen.view_chipvirtual.service.PreferencesService;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@EActivity(R.layout.activity_main)
public class ActivityMain extends AppCompatActivity {
    //DEPENDENCY INJECTION
    @Inject
    protected CCVAthleteService athleteService;
    @Inject
    protected PreferencesService preferencesService;

    //BIND
    @ViewById
    protected TextView textViewChipCode,
            textViewReadings;
    @ViewById
    protected View layoutSummary,
            layoutStatusConnecting,
            layoutStatusConnected,
            layoutStatusError,
            layoutDeveloper;

    //VARS
    private CCVAthlete currentAthlete;
    /**
     * Counts READING messages received by this activity instance; it starts at 0 and is not saved,
     * so a new instance shows 0 again.
     */
    private int readingCounter;
    /**
     * The request code links the permission request in buttonRetryClicked to
     * onRequestPermissionsResult; the three status values choose which panel setBTStatus shows.
     */
    private static final int REQUEST_CODE_BLUETOOTH = 852,
            BT_STATUS_CONNECTING = 0,
            BT_STATUS_CONNECTED = 1,
            BT_STATUS_ERROR = 2;

    /**
     * Runs once the layout is bound; injection has to come before getAthleteChipNumber because
     * that method uses athleteService.
     */
    @AfterViews
    protected void init(){
        //SCREEN ON
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        //IOC
        ViewChipVirtualApp.getInstance().getAppComponent().inject(this);

        //ATHLETE
        getAthleteChipNumber();
    }


    //ATHLETE

    private void getAthleteChipNumber(){
        athleteService.getCurrentAthlete(new UnifiedDefaultCallback<CCVAthlete>() {
            @Override
            public void onResult(boolean success, CCVAthlete data, String error, int errorType) {
                // A failed lookup and a null athlete are handled the same way: a new athlete with
                // a freshly generated chip number is created and saved, and the save result is
                // ignored.
                if(success && data != null){
                    currentAthlete = data;
                } else {
                    //ATHLETE NULL OR ERROR, THEN CREATE ATHLETE FROM SCRATCH
                    currentAthlete = new CCVAthlete();
                    currentAthlete.setChipNumber(athleteService.generateChipNumber());
                    athleteService.setCurrentAthlete(currentAthlete, new EmptyDefaultCallback<Boolean>());
                }
                // Both branches end here, so the chip code is shown whether the athlete was loaded
                // or created.
                populateAthlete();
            }
        });
    }

    @UiThread
    protected void populateAthlete(){
        textViewChipCode.setText(currentAthlete.getChipNumber());
    }


    //EVENTBUS


    @Override
    protected void onResume(){
        super.onResume();
        try {
            // Registration is repeated on every resume and undone in onPause; because the
            // subscriber is sticky, an already posted CCVScanningMessage is delivered as soon as
            // registration succeeds.
            EventBus.getDefault().register(this);
        } catch (Exception e) { e.printStackTrace(); }

        //INIT BT
        BTUtils.setBluetoothStatus(true);
        initService();

        populateReadings();
    }

    @Override
    protected void onPause(){
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    private void initService(){
        //STATUS
        setBTStatus(BT_STATUS_CONNECTING);

        //SERVICE
        CCVVirtualChipService.Builder builder = new CCVVirtualChipService.Builder(this);
        // The status starts as connecting; if the service is already running it is shown as
        // connected straight away, otherwise later SCANNING messages move it to connected.
        if(!builder.isRunning()){
            builder.startService(builder.generateStartIntent(), ActivityMain_.class, getString(R.string.vcv_notification_title), getString(R.string.vcv_notification_content));
        } else {
            setBTStatus(BT_STATUS_CONNECTED);
        }
    }

    /**
     * Runs on the main thread. Permission, Bluetooth-off and scanning errors all lead to the error
     * panel, and any message type not listed leaves the screen unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onScanningIncomeMessage(CCVScanningMessage message) {
        switch (message.getType()){
            case SCANNING:
                setBTStatus(BT_STATUS_CONNECTED);
                break;
            case NEED_PERMISSIONS:
            case BLUETOOTH_IS_OFF:
            case ERROR_SCANNING:
                setBTStatus(BT_STATUS_ERROR);
                break;
            case READING:
                // Each READING message adds one to the counter and refreshes the count text.
                readingCounter ++;
                populateReadings();
                break;
        }
    }

    @UiThread
    protected void setBTStatus(int status) {
        // For each of the three known statuses exactly one status panel is visible, and the
        // summary is shown only together with the connected panel.
        layoutStatusConnecting.setVisibility(status == BT_STATUS_CONNECTING ? View.VISIBLE : View.GONE);
        layoutStatusConnected.setVisibility(status == BT_STATUS_CONNECTED ? View.VISIBLE : View.GONE);
        layoutSummary.setVisibility(status == BT_STATUS_CONNECTED ? View.VISIBLE : View.GONE);
        layoutStatusError.setVisibility(status == BT_STATUS_ERROR ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBackPressed() {
        //STOP SERVICE
        new CCVVirtualChipService.Builder(this).stopService();
        // Only the Back key stops the chip service here; onPause just unregisters from EventBus.
        super.onBackPressed();
    }

    @Click
    protected void textViewChipCodeClicked(){
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // If no clipboard service is returned, the tap does nothing.
        if(clipboardManager != null){
            ClipData clipData = ClipData.newPlainText(getString(R.string.vcv_clipboard_title), textViewChipCode.getText());
            clipboardManager.setPrimaryClip(clipData);
            Toast.makeText(this, R.string.vcv_clipboard_copied, Toast.LENGTH_SHORT).show();
        }
    }

    @Click
    protected void buttonRetryClicked(){
        // When requestBluetooth returns false the service is restarted at once; otherwise the
        // restart waits for onRequestPermissionsResult.
        if(!RequestPermissions.Bluetooth.requestBluetooth(this, REQUEST_CODE_BLUETOOTH)){
            reInit();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The service is restarted only for this screen's request code, and only when the helper
        // reports the result as successful.
        if(requestCode == REQUEST_CODE_BLUETOOTH && RequestPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults)){
            reInit();
        }
    }

    private void reInit(){
        initService();
    }

    private void populateReadings() {
        textViewReadings.setText(getString(R.string.vcv_readings_x, readingCounter));
    }

    @Click
    protected void layoutStatusConnectedClicked(){
        //PRESS 5 TIMES TO OPEN DEV MODE
        if(layoutStatusConnected.getTag() == null){
            // The first tap only sets the counter to 0, so taps 2 to 6 give 1 to 5 and the sixth
            // tap stores developer mode, refreshes the developer layout and clears the tag so
            // counting starts over.
            layoutStatusConnected.setTag(0);
        } else {
            int counter = (int) layoutStatusConnected.getTag();
            counter ++;
            layoutStatusConnected.setTag(counter);
            if(counter >= 5){
                preferencesService.setDeveloperMode(true, new EmptyDefaultCallback<>());
                populateDev();
                layoutStatusConnected.setTag(null);
            }
        }
    }

    private void populateDev(){
        // Re-reads the stored flag instead of relying on the value just written, and shows the
        // developer layout only on a successful true result.
        preferencesService.isDeveloperMode(new UnifiedDefaultCallback<Boolean>() {
            @Override
            public void onResult(boolean success, Boolean data, String error, int errorType) {
                if(success && data){
                    layoutDeveloper.setVisibility(View.VISIBLE);
                } else {
                    layoutDeveloper.setVisibility(View.GONE);
                }
            }
        });
    }

    @Click
    protected void buttonCloseDevClicked(){
        // Clears the flag, and the same re-read then hides the developer layout.
        preferencesService.setDeveloperMode(false, new EmptyDefaultCallback<>());
        populateDev();
    }
}
