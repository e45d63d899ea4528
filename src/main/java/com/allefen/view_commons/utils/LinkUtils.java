package com.allefen.view_commons.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.allefen.core_commons.base.utils.StringUtils;

/**
 * Opens links outside the app.
 */
public class LinkUtils {

    private LinkUtils() {
    }

    /**
     * Shows url in whatever app views it (usually the browser); an address without a scheme is
     * taken as http. An empty url, or no app to open it, does nothing.
     */
    public static void openUrl(Context context, String url) {
        if (context == null || StringUtils.isEmpty(url)) {
            return;
        }
        String link = url.trim();
        Uri uri = Uri.parse(link);
        if (uri.getScheme() == null) {
            uri = Uri.parse("http://" + link);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Starting an activity from a context that is not an Activity needs a new task, or
        // startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Only logged, so a tap on a link no app can open does nothing visible.
            Log.w(LinkUtils.class.getSimpleName(), "No app opens " + link);
        }
    }
}
