// Stand-in for cameraview 1.x (com.otaliastudios:cameraview), whose 1.x line no registry serves
// here. It holds only the callback the project overrides.
package com.otaliastudios.cameraview;

/**
 * Told about camera events; override what is needed.
 */
public abstract class CameraListener {

    /**
     * Called on the main thread with the picture as JPEG bytes.
     */
    public void onPictureTaken(byte[] jpeg) {
    }
}
