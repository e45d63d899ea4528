package com.allefen.view_live.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Hands a phone call or a text message to the phone's own apps.
 */
public class PhoneUtils {

    /**
     * Opens the dialer with the number, ready to call.
     */
    public static void makeCall(Activity activity, String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        // With no dialer resolveActivity gives null, and the call is skipped silently instead of
        // throwing ActivityNotFoundException.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        }
    }

    /**
     * Opens the messaging app with the number and the text filled in.
     */
    public static void sendSms(Activity activity, String phoneNumber, String message) {
        // ACTION_SENDTO with smsto: reaches only messaging apps; sms_body is the extra they read
        // for the text.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneNumber));
        intent.putExtra("sms_body", message);
        // Skipped silently when no messaging app can take it.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        }
    }
}
