/*
 * Starts a chip scan on its own background thread while holding a partial wake lock. It turns each
 * scan-listener event into a CCVScanningMessage posted on the default EventBus. start creates the
 * HandlerThread once and posts the lock and scan request onto it. stop stops the scan, releases
 * the lock and quits that thread, so it must follow a start. Permission, Bluetooth-off and failure
 * events also stop the scan at once; readings and success are only reported.
 */
package com.allefen.core_chipvirtual.service;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.PowerManager;
import android.util.Log;

import com.allefen.core_chipvirtual.model.CCVChip;
import com.allefen.core_chipvirtual.model.CCVScanListener;
import com.allefen.core_chipvirtual.model.CCVScanningMessage;
import com.allefen.core_chipvirtual.repository.CCVChipScannerRepository;

import org.greenrobot.eventbus.EventBus;

public class CCVRoverServiceImpl implements CCVRoverService {

    private final CCVChipScannerRepository repository;
    private Context context;
    private PowerManager.WakeLock wakeLock = null;
    /**
     * Non-null from start until stop; start checks it so a second call creates no extra thread or
     * scan.
     */
    private HandlerThread handlerThread = null;

    public CCVRoverServiceImpl(Context context, CCVChipScannerRepository repository) {
        this.context = context;
        this.repository = repository;
    }

    @Override
    public void start() {
        if (handlerThread == null) {
            handlerThread = new HandlerThread("CCVRoverServiceImpl");
            handlerThread.start();

            // Both the wake lock and the scan request run on the handler thread, so start returns
            // at once.
            new Handler(handlerThread.getLooper()).post(() -> {
                // If the wake lock cannot be taken, the exception is swallowed and the scan is
                // still requested.
                try {
                    startWakelock();
                } catch (Exception ignored) {
                }

                repository.startScanning( new CCVScanListener() {
                    @Override
                    public void onNeedPermissions() {
                        EventBus.getDefault().post(new CCVScanningMessage(CCVScanningMessage.Type.NEED_PERMISSIONS));
                        // Stopping here resets the data store's scanning state and callback, so a
                        // later start can try again.
                        repository.stopScanning();
                    }

                    @Override
                    public void onNeedBluetoothBeEnabled() {
                        EventBus.getDefault().post(new CCVScanningMessage(CCVScanningMessage.Type.BLUETOOTH_IS_OFF));
                        repository.stopScanning();
                    }

                    @Override
                    public void onRead(CCVChip read) {
                        Log.d(CCVRoverServiceImpl.class.toString(), "Read from " + read.toString());
                        // The chip's contents are only logged; subscribers receive just a READING
                        // message with no chip data.
                        EventBus.getDefault().post(new CCVScanningMessage(CCVScanningMessage.Type.READING));
                    }

                    @Override
                    public void onFailed(int error) {
                        // The scanner's error code travels with the message.
                        EventBus.getDefault().post(new CCVScanningMessage(CCVScanningMessage.Type.ERROR_SCANNING, error));
                        repository.stopScanning();
                    }

                    @Override
                    public void onSuccess() {
                        EventBus.getDefault().post(new CCVScanningMessage(CCVScanningMessage.Type.SCANNING));
                    }
                });
            });
        }
    }

    /**
     * The isHeld check stops a repeated call from acquiring the lock twice. acquire has no
     * timeout, so the lock is held until stopWakeLock.
     */
    private void startWakelock() {
        // Huawei devices get a different wake lock tag
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (pm != null) {
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.MANUFACTURER.toLowerCase().equals("huawei") ?
                            "LocationManagerService" : "Timingsense:Rover_BT_LE");
        }
        if (wakeLock != null) {
            if (!wakeLock.isHeld()) {
                wakeLock.acquire();
            }
        }
    }

    @Override
    public void stop() {
        repository.stopScanning();
        stopWakeLock();
        // Quitting ends the thread's looper; nulling the field next lets a later start create a
        // fresh thread.
        handlerThread.quit();
        handlerThread = null;
    }

    private void stopWakeLock() {
        if (wakeLock != null) {
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
            // Nulled so the next start creates a new lock.
            wakeLock = null;
        }
    }
}
