/*
 * Runs a Bluetooth LE scan filtered by manufacturer ids and reports through a CCVScanListener.
 * Decoded results come from a CCVBTScanProcessor. startScanning checks permissions, looks up and
 * caches the adapter, requires Bluetooth to be on, and then starts one scan guarded by the
 * scanning flag. stopScanning clears that flag and stops the scan through the stored scanCallback.
 * A second startScanning while a scan is running calls no listener method at all.
 */
package com.allefen.core_chipvirtual.datastore.chipScanner;

import android.Manifest;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.allefen.core_chipvirtual.model.CCVScanListener;

import java.util.List;
import java.util.Vector;

public class CCVChipScannerBTDataStore implements CCVChipScannerDataStore {

    private final Context context;
    /**
     * Manufacturer ids used twice: once to build the scan filters and once passed to
     * CCVBTScanProcessor for each scan session.
     */
    private final int[] companyId;
    private BluetoothAdapter bluetoothAdapter = null;
    /**
     * Set just before the scan starts and cleared only by stopScanning, so it blocks a second
     * startScanning until a stop.
     */
    private boolean scanning = false;
    private ScanCallback scanCallback = null;
    private PendingIntent pendingIntent = null;

    public CCVChipScannerBTDataStore(Context context, int[] companyId) {
        this.context = context;
        this.companyId = companyId;
    }

    @Override
    public void startScanning(final CCVScanListener callback) {
        // Both fine location and the BLUETOOTH permission must be granted; if either is missing,
        // only onNeedPermissions is called.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED) {
            // The adapter is looked up once and then cached; if the system service is null, the
            // adapter stays null.
            if (bluetoothAdapter == null) {
                BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
                if (bluetoothManager != null) {
                    bluetoothAdapter = bluetoothManager.getAdapter();
                }
            }
            // A missing adapter and a disabled one both end in onNeedBluetoothBeEnabled.
            if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
                if (!scanning) {
                    scanning = true;

                    ScanFilter.Builder builder = new ScanFilter.Builder();
                    // Each id in companyId gets its own filter, so a match on any of them is
                    // delivered. An empty byte array means any
                    // payload for that id matches. An empty companyId gives a filter with no
                    // manufacturer constraint.
                    Vector<ScanFilter> filters = new Vector<ScanFilter>();
                    for (int i : companyId) {
                        filters.add(new ScanFilter.Builder().setManufacturerData(i, new byte[0]).build());
                    }
                    if (filters.isEmpty()) {
                        filters.add(builder.build());
                    }

                    // With low latency mode and a report delay of 0, results arrive one at a time
                    // through onScanResult rather than in batches.
                    ScanSettings.Builder settingsBuilder = new ScanSettings.Builder();
                    settingsBuilder.setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY);
                    settingsBuilder.setReportDelay(0);

                    // CALLBACK_TYPE_ALL_MATCHES reports every matching advertisement, not just the
                    // first sighting; it only exists from API 23.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        settingsBuilder.setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES);
                    }

                    // The PHY setting needs API 26, and all supported PHYs are requested only when
                    // the adapter supports LE Coded PHY.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        if (bluetoothAdapter.isLeCodedPhySupported()) {
                            settingsBuilder.setPhy(ScanSettings.PHY_LE_ALL_SUPPORTED);
                        }
                    }

                    scanCallback = new ScanCallback() {
                        // One processor per scan session, bound to the listener given to this
                        // startScanning call, so results go to that listener until the scan is
                        // stopped.
                        CCVBTScanProcessor scanProcessor = new CCVBTScanProcessor(companyId, callback);

                        @Override
                        public void onScanResult(int callbackType, ScanResult result) {
                            scanProcessor.process(result);
                        }

                        public void onBatchScanResults(List<ScanResult> results) {
                            scanProcessor.process(results);
                        }

                        // The error code goes to the listener, but the scanning flag stays true
                        // until stopScanning is called.
                        public void onScanFailed(int error) {
                            Log.e(CCVChipScannerBTDataStore.class.toString(),"Error: " + error);
                            callback.onFailed(error);
                        }
                    };

                    bluetoothAdapter.getBluetoothLeScanner().startScan(filters, settingsBuilder.build(), scanCallback);

                    // onSuccess is called as soon as startScan returns, before any result arrives;
                    // scan failures come later through onFailed.
                    callback.onSuccess();
                }
            } else {
                callback.onNeedBluetoothBeEnabled();
            }
        } else {
            callback.onNeedPermissions();
        }
    }

    @Override
    public void stopScanning() {
        // Cleared even when no scan was started, so a later startScanning can always try again.
        scanning = false;
        if (scanCallback != null) {
            // scanCallback is non-null only after startScanning reached startScan, so
            // bluetoothAdapter is set here. The LE scanner is null while Bluetooth is off.
            android.bluetooth.le.BluetoothLeScanner scanner = bluetoothAdapter.getBluetoothLeScanner();
            if (scanner != null) {
                scanner.stopScan(scanCallback);
            }
            // Dropping the callback makes a repeated stopScanning do nothing.
            scanCallback = null;
        }
    }

}
