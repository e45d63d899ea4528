/*
 * Saves a Bundle to one file as the raw bytes of a marshalled Parcel, and loads it back into a
 * caller's Bundle. Each call opens its own stream and pooled Parcel. Each returns true on success,
 * or false after printing the exception.
 */
package com.allefen.view_commons.utils;

import android.os.Bundle;
import android.os.Parcel;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class ParcelPersistence {

    private final File file;

    public ParcelPersistence(File file) {
        this.file = file;
    }

    public boolean write(Bundle bundle) {

        Parcel parcel = null;
        // With append set to false the file is truncated, so each write replaces the previous
        // contents.
        try (FileOutputStream fos = new FileOutputStream(file, false)) {
            parcel = Parcel.obtain();
            parcel.writeBundle(bundle);
            byte[] byteArray = parcel.marshall();
            fos.write(byteArray);
            fos.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (parcel != null) {
                parcel.recycle();
            }
        }
    }

    public boolean read(Bundle bundle, boolean cleanFile) {
        Parcel parcel = null;
        try (FileInputStream fis = new FileInputStream(file)) {
            int size = (int) fis.getChannel().size();
            byte[] bytes = new byte[size];
            fis.read(bytes, 0, bytes.length);
            fis.close();
            parcel = Parcel.obtain();
            parcel.unmarshall(bytes, 0, bytes.length);
            // unmarshall leaves the position at the end, so it is rewound before the Bundle is
            // read back.
            parcel.setDataPosition(0);
            // This class's loader is used to resolve the classes of Serializable and Parcelable
            // values.
            Bundle extra = parcel.readBundle(getClass().getClassLoader());
            // Merges into the given Bundle, overwriting any keys already present.
            bundle.putAll(extra);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (parcel != null) {
                parcel.recycle();
            }
            // The file is removed whether or not the read succeeded.
            if (cleanFile) {
                if (!file.delete()) {
                    Log.d(ParcelPersistence.class.toString(), "Couldn't remove file " + file);
                }
            }
        }
    }
}
