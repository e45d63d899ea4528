/*
 * Decides whether the app counts as in the background. One overload first compares a race
 * identifier with the global one and treats any mismatch as background. The other asks
 * ActivityManager: on API 21 and later it looks for a foreground process that lists this package,
 * and on older releases it checks the top activity of the most recent task. Any exception leaves
 * the answer as background.
 */
package com.allefen.view_live.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.util.List;

public class AppUtils {

    public static boolean isAppIsInBackground(Context context, String raceURL) {
        // The process state is only checked when the given race matches the global one; a
        // notification for any other race is always reported as background.
        if (GlobalVariables.race.equals(raceURL)) {
            return isAppIsInBackground(context);
        } else {
            return true;
        }
    }

    @SuppressWarnings("deprecation")
    public static boolean isAppIsInBackground(Context context) {
        // Starts as true so that a missing ActivityManager or any exception reports background.
        boolean isInBackground = true;
        ActivityManager am = null;
        try {
            am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am == null) return isInBackground;
            if (Build.VERSION.SDK_INT > 20) {
                List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
                for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
                    // Only IMPORTANCE_FOREGROUND counts, so a visible but non-foreground process
                    // stays background. The package list is scanned because one process can host
                    // several packages.
                    if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        for (String activeProcess : processInfo.pkgList) {
                            if (activeProcess.equals(context.getPackageName())) {
                                isInBackground = false;
                            }
                        }
                    }
                }
            } else {
                try {
                    if (Build.VERSION.SDK_INT < 21) {
                        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
                        // Only the top activity of the single most recent task is compared with
                        // this package.
                        ComponentName componentInfo = taskInfo.get(0).topActivity;
                        if (componentInfo.getPackageName().equals(context.getPackageName())) {
                            isInBackground = false;
                        }
                    }
                } catch (Exception ignored) {
                    // Do nothing
                }
            }
        } catch (Exception e) {
            Log.e(AppUtils.class.toString(), "Error obtaining app status");
        }
        return isInBackground;
    }
}
