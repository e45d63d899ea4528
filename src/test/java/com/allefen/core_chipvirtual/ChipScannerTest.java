/*
 * Runs the chip scanner from the factory instance the app creates, against Robolectric's Bluetooth
 * shadows, and watches the CCVScanningMessage types it posts on the default EventBus. The
 * subscriber puts each type on a queue that next() waits on, so assertions see messages in the
 * order they were posted. Scan results and failures are injected through the callback the scanner
 * registered. CCVBTScanProcessor is also tested on its own with synthetic advertisements.
 */
package com.allefen.core_chipvirtual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;

import com.allefen.core_chipvirtual.datastore.chipScanner.CCVBTScanProcessor;
import com.allefen.core_chipvirtual.ioc.CCVServiceFactory;
import com.allefen.core_chipvirtual.model.CCVChip;
import com.allefen.core_chipvirtual.model.CCVScanListener;
import com.allefen.core_chipvirtual.model.CCVScanningMessage;
import com.allefen.core_chipvirtual.service.CCVRoverService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The Bluetooth chip scan as App wires it, on Robolectric's Bluetooth shadows. */
@RunWith(RobolectricTestRunner.class)
public class ChipScannerTest {

    /**
     * onMessage fills this on the posting thread and next() drains it. A blocking queue lets the
     * test wait for messages posted from elsewhere.
     */
    private final LinkedBlockingQueue<CCVScanningMessage.Type> messages = new LinkedBlockingQueue<>();
    private Application app;
    private BluetoothAdapter adapter;
    private CCVRoverService rover;

    @Subscribe
    public void onMessage(CCVScanningMessage message) {
        messages.add(message.getType());
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // The service comes from the last factory created, the one set up as the application
        // started.
        rover = CCVServiceFactory.getLastInstance().provideCCVRoverService();
        // Registered before any start so that the first message is not missed. tearDown
        // unregisters it so this instance stops receiving after its test.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    private CCVScanningMessage.Type next() throws InterruptedException {
        // Ten seconds without a message fails the test instead of hanging it.
        CCVScanningMessage.Type type = messages.poll(10, TimeUnit.SECONDS);
        assertNotNull(type);
        return type;
    }

    /** An advertisement whose manufacturer data (company 0x0A0B) is a 24-byte chip record. */
    private static ScanRecord advertisement(int companyId, int length) {
        byte[] bytes = new byte[length + 4];
        // A BLE advertising structure. The length byte counts the type byte, the two company-id
        // bytes and the payload, e.g. 27 for a 24-byte payload. Type 0xFF is manufacturer-specific
        // data, with the company id stored low byte first.
        bytes[0] = (byte) (length + 3);
        bytes[1] = (byte) 0xFF;
        bytes[2] = (byte) (companyId & 0xFF);
        bytes[3] = (byte) (companyId >> 8);
        for (int i = 0; i < length; i++) {
            // Payload byte i holds i + 1, so each expected field is the run of byte values it is
            // read from; for example, sw_version 0x0102 comes from the first two bytes.
            bytes[4 + i] = (byte) (i + 1);
        }
        return ScanRecord.parseFromBytes(bytes);
    }

    @Test
    public void scanningReportsEachChipReading() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH);
        shadowOf(adapter).setEnabled(true);

        rover.start();
        assertEquals(CCVScanningMessage.Type.SCANNING, next());

        // The scanner's registered callback is taken from the shadow scanner so that results and
        // failures can be delivered as if they came from the radio.
        ScanCallback callback = shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().iterator().next();
        callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES,
                new ScanResult(adapter.getRemoteDevice("00:11:22:33:44:55"), advertisement(0x0A0B, 24), -60, 0));
        assertEquals(CCVScanningMessage.Type.READING, next());

        callback.onScanFailed(ScanCallback.SCAN_FAILED_INTERNAL_ERROR);
        assertEquals(CCVScanningMessage.Type.ERROR_SCANNING, next());
        rover.stop();
    }

    @Test
    public void scanningAsksForPermissionsThenForBluetooth() throws Exception {
        rover.start();
        // With nothing granted, the start reports NEED_PERMISSIONS. stop() comes before the next
        // start so the checks run afresh.
        assertEquals(CCVScanningMessage.Type.NEED_PERMISSIONS, next());
        rover.stop();

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH);
        shadowOf(adapter).setEnabled(false);
        rover.start();
        assertEquals(CCVScanningMessage.Type.BLUETOOTH_IS_OFF, next());
        rover.stop();
    }

    @Test
    public void processorTurnsManufacturerBytesIntoAChip() {
        List<CCVChip> chips = new ArrayList<>();
        // Only company 0x0A0B is accepted, and the listener keeps just the chips that were read.
        CCVBTScanProcessor processor = new CCVBTScanProcessor(new int[]{0x0A0B}, new CCVScanListener() {
            public void onNeedPermissions() {}
            public void onNeedBluetoothBeEnabled() {}
            public void onRead(CCVChip read) { chips.add(read); }
            public void onFailed(int error) {}
            public void onSuccess() {}
        });
        String mac = "00:11:22:33:44:55";
        processor.process(new ScanResult(adapter.getRemoteDevice(mac), advertisement(0x0A0B, 24), -71, 0));
        // Too short for a chip record, and another company's data: both are skipped.
        processor.process(new ScanResult(adapter.getRemoteDevice(mac), advertisement(0x0A0B, 20), -71, 0));
        processor.process(new ScanResult(adapter.getRemoteDevice(mac), advertisement(0x0C0D, 24), -71, 0));

        assertEquals(1, chips.size());
        CCVChip chip = chips.get(0);
        assertEquals(0x0102, chip.sw_version);
        // 0x0304: X = 4, Y = 24, Z = 0
        assertEquals(4, chip.rssiX);
        assertEquals(24, chip.rssiY);
        assertEquals(0x090A0B0C, chip.uid);
        assertEquals(0x1314, chip.wakes);
        // rssiBT is the ScanResult's signal strength, not a value from the payload.
        assertEquals(-71, chip.rssiBT);
        assertEquals(mac, chip.mac);
    }
}
