package com.allefen.core_copernico.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import androidx.fragment.app.Fragment;

/**
 * Finds and opens the settings screens that keep GPS tracking alive in the background: the
 * battery saver, Android's battery optimisation list and the makers' own auto-start and
 * app-protection screens.
 */
public class BatteryUtils {

    /**
     * Makers' auto-start screens (package, activity).
     */
    private static final String[][] STARTUP_COMPONENTS = {
            {"com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"},
            {"com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"},
            {"com.huawei.systemmanager", "com.huawei.systemmanager.appcontrol.activity.StartupAppControlActivity"},
            {"com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"},
            {"com.oppo.safe", "com.oppo.safe.permission.startup.StartupAppListActivity"},
            {"com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"},
            {"com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity"}
    };

    /**
     * Makers' app-protection and battery screens (package, activity).
     */
    private static final String[][] EXTRA_COMPONENTS = {
            {"com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"},
            {"com.samsung.android.lool", "com.samsung.android.sm.ui.battery.BatteryActivity"},
            {"com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.BgStartUpManager"},
            {"com.asus.mobilemanager", "com.asus.mobilemanager.powersaver.PowerSaverSettings"}
    };

    /**
     * False also when the power service is unavailable.
     */
    public static boolean isPowerSaveMode(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return powerManager != null && powerManager.isPowerSaveMode();
    }

    /**
     * Opens the battery saver settings, for a result when context is an activity.
     */
    public static void openPowerSaveModeSettings(Context context, int requestCode) {
        Intent intent = powerSaverIntent(context);
        if (intent == null) {
            return;
        }
        // Only an activity can receive a result. Any other context needs FLAG_ACTIVITY_NEW_TASK to
        // start an activity.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * With check true, only tells whether the battery saver is on and its settings can be
     * opened; with check false, also opens them. Returns false when there is nothing to open.
     */
    public static boolean startPowerSaverActivity(Activity activity, boolean check) {
        Intent intent = powerSaverIntent(activity);
        // Also false when the battery saver is off, so its settings are offered only while it is
        // on.
        if (intent == null || !isPowerSaveMode(activity)) {
            return false;
        }
        if (!check) {
            // Started without a request code, unlike openPowerSaveModeSettings, so no result comes
            // back.
            activity.startActivity(intent);
        }
        return true;
    }

    /**
     * Android's battery optimisation list exists (Android 6 and later).
     */
    public static boolean hasGenericBatteryOptimizations(Context context) {
        // The SDK check comes first because this settings action exists only from Android 6.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && resolves(context, new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS));
    }

    /**
     * Opens Android's battery optimisation list for a result of the fragment.
     */
    public static void openBatteryOptimizations(Context context, Fragment fragment, int requestCode) {
        // Does nothing on devices without the list.
        if (hasGenericBatteryOptimizations(context)) {
            fragment.startActivityForResult(new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS), requestCode);
        }
    }

    /**
     * True when at least one of the known auto-start screens is installed.
     */
    public static boolean hasStartupIntent(Context context) {
        return findComponent(context, STARTUP_COMPONENTS) != null;
    }

    public static void startStartupIntent(Context context, Fragment fragment, int requestCode) {
        Intent intent = findComponent(context, STARTUP_COMPONENTS);
        if (intent != null) {
            fragment.startActivityForResult(intent, requestCode);
        }
    }

    public static boolean hasExtraIntent(Context context) {
        return findComponent(context, EXTRA_COMPONENTS) != null;
    }

    public static void startExtraIntent(Context context, Fragment fragment, int requestCode) {
        Intent intent = findComponent(context, EXTRA_COMPONENTS);
        if (intent != null) {
            fragment.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * The device has none of the makers' own screens, so Android's settings are all there is.
     */
    public static boolean isGeneric(Context context) {
        // Checks both makers' lists.
        return !hasStartupIntent(context) && !hasExtraIntent(context);
    }

    private static Intent powerSaverIntent(Context context) {
        Intent intent = new Intent(Settings.ACTION_BATTERY_SAVER_SETTINGS);
        return resolves(context, intent) ? intent : null;
    }

    /**
     * The first entry that resolves wins, so the order of the arrays is their priority, e.g. the
     * two Huawei auto-start screens.
     */
    private static Intent findComponent(Context context, String[][] components) {
        for (String[] component : components) {
            Intent intent = new Intent().setComponent(new ComponentName(component[0], component[1]));
            if (resolves(context, intent)) {
                return intent;
            }
        }
        return null;
    }

    private static boolean resolves(Context context, Intent intent) {
        // A null context counts as not resolving. MATCH_DEFAULT_ONLY keeps to activities that can
        // be started as these intents are started.
        return context != null && context.getPackageManager()
                .resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null;
    }
}
