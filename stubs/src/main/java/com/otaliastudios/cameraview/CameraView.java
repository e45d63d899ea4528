// Stand-in for cameraview 1.x (com.otaliastudios:cameraview), whose 1.x line no registry serves
// here. The camera is a device that is not here: this view shows a plain dark preview and, asked
// for a picture, hands over a small JPEG it draws. It holds only the members the project calls.
package com.otaliastudios.cameraview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A camera preview. Pictures are taken only while started: each is a solid frame, light for the
 * back camera and dark for the front one, at the first size the picture size selector keeps.
 */
public class CameraView extends FrameLayout {

    /** The sizes the stand-in camera offers, largest first. */
    private static final List<Size> SIZES = Arrays.asList(
            new Size(1280, 960), new Size(1024, 768), new Size(800, 600), new Size(640, 480), new Size(320, 240));

    private static final int PREVIEW_COLOUR = 0xFF202020;

    private final List<CameraListener> listeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private SizeSelector pictureSize;
    private Facing facing = Facing.BACK;
    private boolean started;

    public CameraView(Context context) {
        super(context);
        setBackgroundColor(PREVIEW_COLOUR);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(PREVIEW_COLOUR);
    }

    public void setPictureSize(SizeSelector selector) {
        this.pictureSize = selector;
    }

    public void addCameraListener(CameraListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void setFacing(Facing facing) {
        // Only the picture's shade changes here, while the library reopens the preview on the
        // other camera.
        this.facing = facing;
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    /**
     * Stops the camera and forgets the listeners.
     */
    public void destroy() {
        started = false;
        listeners.clear();
    }

    /**
     * Takes a picture and hands its JPEG bytes to every listener on the main thread, posted as the
     * library's answer is. Does nothing while the camera is stopped.
     */
    public void capturePicture() {
        if (!started) {
            return;
        }
        final byte[] jpeg = drawPicture();
        mainHandler.post(() -> {
            for (CameraListener listener : new ArrayList<>(listeners)) {
                listener.onPictureTaken(jpeg);
            }
        });
    }

    private byte[] drawPicture() {
        Size size = SIZES.get(SIZES.size() - 1);
        if (pictureSize != null) {
            List<Size> kept = pictureSize.select(new ArrayList<>(SIZES));
            if (kept != null && !kept.isEmpty()) {
                size = kept.get(0);
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(size.getWidth(), size.getHeight(), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(facing == Facing.FRONT ? 0xFF4A4A4A : 0xFFB0B0B0);
        Paint frame = new Paint();
        frame.setStyle(Paint.Style.STROKE);
        frame.setStrokeWidth(Math.max(2, size.getWidth() / 40f));
        frame.setColor(0xFFFFFFFF);
        new Canvas(bitmap).drawRect(0, 0, size.getWidth(), size.getHeight(), frame);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        bitmap.recycle();
        return out.toByteArray();
    }
}
