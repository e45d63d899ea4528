/*
 * Opens the virtual chip scanner's ActivityMain_ through its launcher intent and runs the
 * CCVVirtualChipService the screen starts. It checks the screen's states: connecting, connected
 * with the chip code and a readings count that grows when a scan result arrives, the developer
 * panel toggled by taps, and the error state without permissions or with Bluetooth off. setUp
 * reads the application and its Bluetooth adapter. The screen and the service are built in each
 * test and released in tearDown.
 */
package com.allefen.view_chipvirtual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.allefen.core_chipvirtual.ioc.CCVServiceFactory;
import com.allefen.core_chipvirtual.model.CCVAthlete;
import com.allefen.core_chipvirtual.service.CCVVirtualChipService;
import com.allefen.testing.Answer;
import com.allefen.view_chipvirtual.service.PreferencesServiceImpl;
import com.allefen.view_chipvirtual.view.ActivityMain_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.function.BooleanSupplier;

/** The virtual chip scanner, started from its own launcher entry, on Robolectric's Bluetooth. */
@RunWith(RobolectricTestRunner.class)
public class ChipScannerScreenTest {

    private Application app;
    private BluetoothAdapter adapter;
    /**
     * Null until openScreen runs, and again after tearDown.
     */
    private ActivityController<ActivityMain_> screen;
    private ServiceController<CCVVirtualChipService> service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    @After
    public void tearDown() {
        // The service is destroyed before the screen, and both fields are cleared, so a test can
        // call tearDown itself and JUnit's second call does nothing.
        if (service != null) {
            service.destroy();
            service = null;
        }
        if (screen != null) {
            screen.pause().stop().destroy();
            screen = null;
        }
    }

    private void launch() {
        openScreen();
        startService();
    }

    /** Starts the screen with the launcher's intent for it. */
    private void openScreen() {
        // Queries the launcher activities of this package.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        Intent intent = null;
        for (ResolveInfo info : app.getPackageManager().queryIntentActivities(launcher, 0)) {
            // Takes the entry for ActivityMain_, so the test fails if the screen is not a launcher
            // entry.
            if (info.activityInfo.name.equals(ActivityMain_.class.getName())) {
                intent = new Intent(launcher).setClassName(app, info.activityInfo.name);
            }
        }
        assertNotNull(intent);
        screen = Robolectric.buildActivity(ActivityMain_.class, intent).setup();
        // Runs the posted work of the start-up; the screen first shows the connecting status.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(visible(R.id.layoutStatusConnecting));
    }

    /** Runs the chip service the screen asked for. */
    private void startService() {
        // Robolectric does not run started services, so the service the screen asked for is built
        // here with start id 1.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(CCVVirtualChipService.class.getName(), started.getComponent().getClassName());
        service = Robolectric.buildService(CCVVirtualChipService.class, started).create().startCommand(0, 1);
        // The service must have gone to the foreground with a notification.
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
    }

    private boolean visible(int id) {
        return screen.get().findViewById(id).getVisibility() == View.VISIBLE;
    }

    private String text(int id) {
        return ((TextView) screen.get().findViewById(id)).getText().toString();
    }

    /** Idles the main looper until the condition holds (the scan reports from its own thread). */
    private static void until(BooleanSupplier condition) throws InterruptedException {
        // Allows 10 s, and the assertion fails with "timed out" once they pass.
        long end = System.currentTimeMillis() + 10000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void launchConnected() throws InterruptedException {
        // Both permissions and an enabled adapter are set before launch, so the service can reach
        // the connected status.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH);
        shadowOf(adapter).setEnabled(true);
        launch();
        until(() -> visible(R.id.layoutStatusConnected));
    }

    /** An advertisement carrying a 24-byte chip record as manufacturer data. */
    private static ScanRecord chipAdvertisement() {
        // The array holds the four header bytes set below and 24 bytes left at zero, the chip
        // record.
        byte[] bytes = new byte[28];
        bytes[0] = 27;
        bytes[1] = (byte) 0xFF;
        bytes[2] = 0x0B;
        bytes[3] = 0x0A;
        return ScanRecord.parseFromBytes(bytes);
    }

    @Test
    public void launcherEntryShowsTheChipNumberScansAndCountsReadings() throws Exception {
        launchConnected();

        String chip = text(R.id.textViewChipCode);
        // The chip code is eight upper-case hexadecimal digits.
        assertTrue(chip, chip.matches("[0-9A-F]{8}"));
        // The anonymous Answer passes itself as the callback in its initializer, and await then
        // blocks until the stored athlete arrives.
        CCVAthlete kept = new Answer<CCVAthlete>() {{
            CCVServiceFactory.getLastInstance().provideCCVAthleteService().getCurrentAthlete(this);
        }}.await().value;
        // The code shown is the chip number of the athlete stored on the device.
        assertEquals(chip, kept.getChipNumber());
        assertTrue(visible(R.id.layoutSummary));
        assertFalse(visible(R.id.layoutStatusConnecting));
        assertEquals("Readings: 0", text(R.id.textViewReadings));

        // Takes the callback the scan registered and hands it one result, as if a device had
        // advertised a chip record.
        shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().iterator().next().onScanResult(
                ScanSettings.CALLBACK_TYPE_ALL_MATCHES,
                new ScanResult(adapter.getRemoteDevice("00:11:22:33:44:55"), chipAdvertisement(), -60, 0));
        // The count is updated from the scan's thread, so the test polls until it shows one
        // reading.
        until(() -> text(R.id.textViewReadings).equals("Readings: 1"));
    }

    @Test
    public void sixTapsOnTheConnectedStatusToggleDeveloperModeKeptInPreferences() throws Exception {
        launchConnected();
        View status = screen.get().findViewById(R.id.layoutStatusConnected);
        // Five taps leave the developer panel hidden.
        for (int tap = 1; tap <= 5; tap++) {
            status.performClick();
        }
        assertFalse(visible(R.id.layoutDeveloper));
        // The sixth tap shows it and stores developer mode in the preferences.
        status.performClick();
        assertTrue(visible(R.id.layoutDeveloper));
        assertTrue(new Answer<Boolean>() {{ new PreferencesServiceImpl(app).isDeveloperMode(this); }}.await().value);

        // Closing the panel hides it and clears the stored mode.
        screen.get().findViewById(R.id.buttonCloseDev).performClick();
        assertFalse(visible(R.id.layoutDeveloper));
        assertFalse(new Answer<Boolean>() {{ new PreferencesServiceImpl(app).isDeveloperMode(this); }}.await().value);
    }

    @Test
    public void missingPermissionsOrBluetoothOffShowTheErrorStatus() throws Exception {
        // Launches with no permissions granted, so the screen shows the error status and the
        // service stops itself.
        launch();
        until(() -> visible(R.id.layoutStatusError));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        // Retry asks for permissions again.
        screen.get().findViewById(R.id.buttonRetry).performClick();
        assertTrue(shadowOf(screen.get()).getLastRequestedPermission().requestedPermissions.length > 0);
        // Ends the first screen and service before the second launch.
        tearDown();

        // With the permissions granted, only Bluetooth is left off, and that is set between
        // opening the screen and starting the service.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH);
        openScreen();
        // Robolectric's adapter obeys the screen's enable(), which Android 13+ ignores.
        shadowOf(adapter).setEnabled(false);
        startService();
        until(() -> visible(R.id.layoutStatusError));
        // The error status replaces the summary.
        assertFalse(visible(R.id.layoutSummary));
    }
}
