package com.allefen.core_commons.base.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Network and carrier state of the device.
 */
public class ConnectionUtil {

    /**
     * The name of the mobile network operator, or null when there is no telephony service.
     */
    public static String getNetworkOperatorName(Context context) {
        TelephonyManager telephonyManager =
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager != null ? telephonyManager.getNetworkOperatorName() : null;
    }

    /**
     * True when the active network is connected. Needs the ACCESS_NETWORK_STATE permission.
     */
    @SuppressWarnings("deprecation")
    public static boolean isNetworkAvailable(Context context) {
        // getSystemService can return null, for example when the service is missing.
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        // Null when there is no default network, for example in airplane mode. Connected means
        // traffic can pass, not that a server is reachable.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
