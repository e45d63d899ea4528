/*
 * Saves a Bundle to a file named by the identifier under the cache folder's instances directory
 * and reads it back through ParcelPersistence; save and restore must use the same identifier.
 */
package com.allefen.view_virtual.utils;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.allefen.view_commons.utils.ParcelPersistence;

import java.io.File;

public class ViewInstanceUtils {

    private static File getFile(Context context, String identifier) {
        File destinationFolder = new File(context.getCacheDir(), "instances");
        // mkdirs also returns false when the folder already exists, so this log appears on later
        // calls while the path is still returned.
        if (!destinationFolder.mkdirs())
            Log.d(ViewInstanceUtils.class.toString(), "Problem creating dir structure");
        return new File(destinationFolder, identifier);
    }

    public static boolean onSaveInstanceState(Context context, String identifier, Bundle parcel) {
        File backupFile = getFile(context, identifier);
        ParcelPersistence persist = new ParcelPersistence(backupFile);
        return persist.write(parcel);
    }

    public static boolean onRestoreInstanceState(Context context, String identifier, Bundle parcel, boolean delete) {
        File backupFile = getFile(context, identifier);
        ParcelPersistence persist = new ParcelPersistence(backupFile);
        // The delete flag and the boolean result pass straight through ParcelPersistence.
        return persist.read(parcel, delete);
    }
}
