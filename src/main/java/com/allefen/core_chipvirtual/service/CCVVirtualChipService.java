/*
 * Android service that shows a notification, subscribes to CCVScanningMessage on the EventBus, and
 * starts the rover service obtained from CCVServiceFactory. A static reading flag is set by a
 * SCANNING message and cleared in onDestroy. That flag stops repeated start commands from
 * repeating setup, and it backs Builder.isRunning. Permission, Bluetooth-off and scan-error
 * messages make the service stop itself; onDestroy then unregisters and stops the rover service.
 * Builder writes the notification details into the intent and starts the service, falling back to
 * a plain startService if the foreground start throws.
 */
package com.allefen.core_chipvirtual.service;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.allefen.core_chipvirtual.R;
import com.allefen.core_chipvirtual.ioc.CCVServiceFactory;
import com.allefen.core_chipvirtual.model.CCVScanningMessage;
import com.allefen.core_commons.base.service.DefaultService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CCVVirtualChipService extends DefaultService {

    private static final String EXTRA_MAINCLASS = "VirtualChipService:mainActivityClass";
    private static final String EXTRA_NOTIFICATION_NAME = "VirtualChipService:notification_name";
    private static final String EXTRA_NOTIFICATION_CONTENT = "VirtualChipService:notification_content";
    /**
     * Static, so Builder can read it without a service instance. It is written on the main thread,
     * because the subscriber runs in ThreadMode.MAIN.
     */
    private static boolean reading = false;

    public CCVVirtualChipService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set in onCreate, before onStartCommand builds the notification channel.
        setChannelId("VirtualChip");
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        reading = false;
        // Stopping the rover stops the scan, releases its wake lock and quits its thread.
        CCVServiceFactory.getLastInstance().provideCCVRoverService().stop();
        super.onDestroy();
    }

    private void setupNotification(Intent intent) {
        createNotificationChannel();
        // These extras are written by Builder.startService; an intent started any other way yields
        // null for each of them.
        Class actctivity = (Class) intent.getSerializableExtra(EXTRA_MAINCLASS);
        String name = intent.getStringExtra(EXTRA_NOTIFICATION_NAME);
        String content = intent.getStringExtra(EXTRA_NOTIFICATION_CONTENT);
        showNotification(name, content, actctivity, intent, R.drawable.ic_bluetooth_scanning, R.drawable.ic_bluetooth_scanning);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // reading only turns true once a SCANNING message arrives, so a start command before then
        // repeats the setup. In that case, registering an already-registered subscriber throws in
        // EventBus and is caught here.
        if (!reading) {
            setupNotification(intent);
            try {
                EventBus.getDefault().register(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The rover service ignores this call while its thread already exists.
            CCVServiceFactory.getLastInstance().provideCCVRoverService().start();
        }
        // START_NOT_STICKY means the system does not recreate the service after its process is
        // killed.
        return START_NOT_STICKY;
    }

    /**
     * As a sticky subscriber, it also receives the latest sticky-posted CCVScanningMessage at
     * registration. READING messages match no case and are ignored.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onScanningIncomeMessage(CCVScanningMessage scanningMessage) {
        switch (scanningMessage.getType()) {
            case NEED_PERMISSIONS:
            case BLUETOOTH_IS_OFF:
            case ERROR_SCANNING:
                // stopSelf leads to onDestroy, which clears reading and stops the rover service.
                stopSelf();
                break;
            case SCANNING:
                reading = true;
                break;
        }
    }

    public static class Builder {

        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * mainClass travels as a Serializable extra and reaches showNotification as the activity
         * class; serviceIntent is meant to come from generateStartIntent.
         */
        public void startService(Intent serviceIntent, Class mainClass, String notificationName, String notificationContent) {
            serviceIntent.putExtra(EXTRA_MAINCLASS, mainClass);
            serviceIntent.putExtra(EXTRA_NOTIFICATION_NAME, notificationName);
            serviceIntent.putExtra(EXTRA_NOTIFICATION_CONTENT, notificationContent);
            try {
                ContextCompat.startForegroundService(context, serviceIntent);
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    context.startService(serviceIntent);
                } catch (Exception err) {
                    err.printStackTrace();
                }
            }
        }

        public Intent generateStartIntent() {
            return new Intent(context, CCVVirtualChipService.class);
        }

        /**
         * Stopping leads to onDestroy, which clears the reading flag.
         */
        public void stopService() {
            Intent intent = new Intent(context, CCVVirtualChipService.class);
            context.stopService(intent);
        }

        /**
         * True only between the first SCANNING message and onDestroy, so it reads false while the
         * service is still starting up.
         */
        public boolean isRunning() {
            return reading;
        }


    }

}
