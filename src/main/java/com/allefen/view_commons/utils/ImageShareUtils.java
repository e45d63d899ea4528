/*
 * Captures the screen as a PNG, saves it through GalleryUtils and offers it to other apps through
 * a share chooser. The static path copies the root view's drawing cache and can stamp a watermark
 * on it. The projection path needs two calls in order. First, capture() starts a looper thread for
 * mHandler and asks the user for screen-capture permission. Then the host activity forwards its
 * result to onActivityResult(), which opens a virtual display that feeds an ImageReader, and the
 * first frame is stored, shared and the projection stopped. mActivity, mWindowManager,
 * mProjectionManager and mHandler carry state from the first call to the second.
 */
package com.allefen.view_commons.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.allefen.core_commons.base.utils.GalleryUtils;

import java.io.FileNotFoundException;
import java.nio.ByteBuffer;
import java.util.Date;

public class ImageShareUtils {
    private WindowManager mWindowManager;
    private Display mDisplay;
    private VirtualDisplay mVirtualDisplay;
    private MediaProjection.Callback sMediaProjectionCallback;
    private MediaProjection sMediaProjection;
    private MediaProjectionManager mProjectionManager;
    private ImageReader mImageReader;
    private Handler mHandler;
    private Activity mActivity;
    private int mDensity;

    /**
     * Returns false, after printing the trace, if any step throws. The PNG is named after the
     * current epoch milliseconds.
     */
    private static boolean snapshotAndShare(View v, String title, Bitmap isotipo, float relativeX, float relativeY){
        try{
                Bitmap bitmap = getScreenShot(v);

            if (isotipo != null) {
                putWatermark(bitmap, isotipo, relativeX, relativeY);
            }
            Uri uri = store(v.getContext(), bitmap, new Date().getTime() + ".png");

            shareIt(v.getContext(), uri, title);
            return true;
        }catch(Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Draws the watermark onto the screenshot itself, with its top-left corner placed at fractions
     * of the image size: relativeX 0.9 on a 1080-wide image gives x = 972.
     */
    private static void putWatermark(Bitmap src, Bitmap watermark, float relativeX, float relativeY) {

        Canvas canvas = new Canvas(src);
        canvas.drawBitmap(watermark, Math.round(relativeX * src.getWidth()), Math.round(relativeY * src.getHeight()), null);
    }

    /**
     * The cache bitmap is copied before the cache is disabled, because disabling it frees that
     * bitmap.
     */
    private static Bitmap getScreenShot(View v) {
        View rootView = v.getRootView();
        rootView.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(rootView.getDrawingCache());
        rootView.setDrawingCacheEnabled(false);
        return bitmap;
    }

    /**
     * PNG is lossless, so the quality 85 has no effect. A compress failure is only printed; the
     * stream is closed either way and the URI is still returned.
     */
    private static Uri store(Context context, Bitmap bm, String fileName) throws FileNotFoundException {
        GalleryUtils.Descriptor descriptor = GalleryUtils.getFileOutputStreamPicture(context, fileName, "image/png");
        try {
            bm.compress(Bitmap.CompressFormat.PNG, 85, descriptor.outputStream);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            descriptor.closeOutputStream();
        }
        return descriptor.uri;
    }

    protected static void shareIt(Context context, Uri uri, String title) {
        Intent intent = new Intent(Intent.ACTION_SEND);

        intent.setType("image/*");
        // Lets the receiving app read the content URI without a storage permission of its own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        context.startActivity(Intent.createChooser(intent, title));
    }


    public void captureWithComposite(Activity activity, View view, Bitmap watermark, float relativeX, float relativeY) {
        snapshotAndShare(view, "", watermark, relativeX, relativeY);
    }

    public void capture(Activity activity, View view, int screen_capture_code) {
        // When the projection service is unavailable, falls back at once to the view snapshot with
        // no watermark.
        mProjectionManager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        if (mProjectionManager == null) {
            snapshotAndShare(view, "", null, 0, 0);
        } else {
            // A dedicated looper thread gives mHandler a message queue off the main thread, and
            // the projection callbacks, frame handling and stop request all run on it.
            new Thread(() -> {
                Looper.prepare();
                mHandler = new Handler();
                Looper.loop();
            }).start();
            // The result arrives in the activity with screen_capture_code and has to be passed on
            // to onActivityResult.
            activity.startActivityForResult(mProjectionManager.createScreenCaptureIntent(), screen_capture_code);
        }
        mActivity = activity;
        mWindowManager = activity.getWindowManager();
    }

    public void onActivityResult(Context context, int resultCode, Intent data) {
        // getMediaProjection returns null unless the user granted capture, and in that case
        // nothing further happens.
        sMediaProjection = mProjectionManager.getMediaProjection(resultCode, data);
        if (sMediaProjection != null) {
            mDensity = mActivity.getResources().getDisplayMetrics().densityDpi;
            mDisplay = mWindowManager.getDefaultDisplay();
            createVirtualDisplay(context);
            // When the projection stops, this callback runs on the handler thread, releases the
            // virtual display, and removes the frame listener and itself.
            sMediaProjectionCallback = new MediaProjection.Callback() {
                @Override
                public void onStop() {
                    mHandler.post(() -> {
                        if (mVirtualDisplay != null)
                            mVirtualDisplay.release();
                        if (mImageReader != null)
                            mImageReader.setOnImageAvailableListener(null, null);
                        sMediaProjection.unregisterCallback(sMediaProjectionCallback);
                    });
                }
            };
            sMediaProjection.registerCallback(sMediaProjectionCallback, mHandler);
        }
    }

    private void stopProjection() {
        mHandler.post(() -> {
            if (sMediaProjection != null) {
                sMediaProjection.stop();
            }
        });
    }

    private void createVirtualDisplay(Context context) {
        Point size = new Point();
        mDisplay.getSize(size);
        int mWidth = size.x;
        int mHeight = size.y;

        // RGBA_8888 gives four bytes per pixel in the byte order that an ARGB_8888 Bitmap copies
        // from a buffer. The reader can hold up to two frames at once.
        mImageReader = ImageReader.newInstance(mWidth, mHeight, PixelFormat.RGBA_8888, 2);
        mVirtualDisplay = sMediaProjection.createVirtualDisplay("Capture",
                mWidth, mHeight, mDensity, DisplayManager.VIRTUAL_DISPLAY_FLAG_OWN_CONTENT_ONLY | DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC,
                mImageReader.getSurface(), null, mHandler);
        mImageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
            private boolean received = false;
            @Override
            public void onImageAvailable(ImageReader reader) {
                // Only the first frame is processed. The flag is reset on failure so that a later
                // frame can retry.
                if (received)
                    return;
                received = true;
                Image image = null;
                try {
                    image = reader.acquireLatestImage();
                    if (image != null) {
                        Image.Plane[] planes = image.getPlanes();
                        ByteBuffer buffer = planes[0].getBuffer();
                        int pixelStride = planes[0].getPixelStride();
                        int rowStride = planes[0].getRowStride();
                        // Rows can carry padding. For width 1080 with pixelStride 4 and rowStride
                        // 4352, padding is 32 bytes, which is 8 extra pixels, so the bitmap is
                        // 1088 wide. The extra columns are then cropped away.
                        int rowPadding = rowStride - pixelStride * mWidth;

                        // create bitmap
                        Bitmap bmp = Bitmap.createBitmap(mWidth + rowPadding / pixelStride, mHeight, Bitmap.Config.ARGB_8888);
                        bmp.copyPixelsFromBuffer(buffer);
                        // Trims the padding columns. createBitmap can return bmp itself when
                        // nothing needs trimming, which is why identity is checked before
                        // recycling.
                        Bitmap cropped = Bitmap.createBitmap(bmp, 0, 0, mWidth, mHeight);

                        Uri uri = store(context, cropped, new Date().getTime() + ".png");

                        if (cropped != bmp)
                            cropped.recycle();
                        bmp.recycle();

                        shareIt(mActivity, uri, "Share");
                        // Stopping triggers the onStop callback above, which tears down the
                        // display.
                        stopProjection();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    received = false;
                } finally {
                    // Closing returns the buffer to the reader, whose two-image limit would
                    // otherwise block later frames.
                    if (image != null) {
                        image.close();
                    }
                }
            }
        }, mHandler);
    }

}
