/*
 * Passes extras between screens through a file instead of an Intent. A Writer collects
 * Serializable values into a Bundle and saves it in the cache directory under activity_extras, in
 * a file named after the sanitized transaction name. read() later loads that Bundle, deletes the
 * file and wraps the Bundle in a Reader. Both sides must use the same transaction name, and the
 * data can be read only once because reading removes the file. The storage itself is done by
 * ParcelPersistence.
 */
package com.allefen.view_commons.utils;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.io.Serializable;

public class ActivityExtraUtil {

    private final File file;

    private File getFile(Context context, String transactionName) {
        File direct = new File(context.getCacheDir(), "activity_extras");
        if (!direct.mkdirs()) {
            Log.d(ActivityExtraUtil.class.toString(), "Problem creating dir structure");
        }
        return new File(direct, transactionName);
    }

    /**
     * Keeps ASCII letters and digits and replaces every other char with one underscore, so "order
     * #7" becomes "order__7". Distinct names such as "a.b" and "a-b" therefore map to the same
     * file.
     */
    private String sanitizeFileName(String fileName) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < fileName.length(); i++) {
            char c = fileName.charAt(i);
            if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9')) {
                sb.append(c);
            } else {
                sb.append("_");
            }
        }
        return sb.toString();
    }

    public ActivityExtraUtil(Context context, String transactionName) {
        this.file = getFile(context, sanitizeFileName(transactionName));
    }

    public boolean write(Bundle bundle) {
        return new ParcelPersistence(file).write(bundle);
    }

    public boolean read(Bundle bundle, boolean cleanFile) {
        return new ParcelPersistence(file).read(bundle, cleanFile);
    }

    public static class Writer {
        private final Bundle bundle;
        private final Context context;
        private final String transactionName;

        public Writer(Context context, String transactionName) {
            this.context = context;
            this.transactionName = transactionName;
            this.bundle = new Bundle();
        }

        public <T extends Serializable> Writer putExtra(String key, T value) {
            bundle.putSerializable(key, value);
            return this;
        }

        /**
         * Saves at once and returns an instance for the same file, so read() can be called on it
         * or on a new instance built with the same name.
         */
        public ActivityExtraUtil write() {
            ActivityExtraUtil activityExtraUtil = new ActivityExtraUtil(context, transactionName);
            activityExtraUtil.write(bundle);
            return activityExtraUtil;
        }
    }

    public static class Reader {
        private final Bundle bundle;

        protected Reader(Bundle bundle) {
            this.bundle = bundle;
        }

        /**
         * Returns null when the key is absent or the lookup throws. The cast is unchecked, so the
         * type is whatever the caller asks for.
         */
        public <T extends Serializable> T readExtra(String key) {
            try {
                return (T) bundle.getSerializable(key);
            } catch (Exception e) {
                return null;
            }
        }
    }

    /**
     * Consumes the stored extras: the file is deleted after the attempt, and null is returned when
     * the file is missing or unreadable.
     */
    public Reader read() {
        Bundle bundle = new Bundle();
        if (read(bundle, true)) {
            return new Reader(bundle);
        } else {
            return null;
        }
    }
}
