// Stand-in for cameraview 1.x (com.otaliastudios:cameraview), whose 1.x line no registry serves
// here. It holds only the member the project calls.
package com.otaliastudios.cameraview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

/**
 * Picture helpers.
 */
public class CameraUtils {

    /** Told with the decoded picture, or null when the bytes are not an image. */
    public interface BitmapCallback {
        void onBitmapReady(Bitmap bitmap);
    }

    private CameraUtils() {
    }

    /**
     * Decodes the JPEG bytes with BitmapFactory and hands the bitmap to the callback on the main
     * thread, posted like the library's answer, so the callback never runs before this returns.
     */
    public static void decodeBitmap(byte[] source, final BitmapCallback callback) {
        // Unlike the library, this decodes on the calling thread and ignores EXIF orientation.
        final Bitmap bitmap = source == null ? null : BitmapFactory.decodeByteArray(source, 0, source.length);
        new Handler(Looper.getMainLooper()).post(() -> callback.onBitmapReady(bitmap));
    }
}
