// Stand-in for cameraview 1.x (com.otaliastudios:cameraview), whose 1.x line no registry serves
// here. The type the project passes to CameraView.setPictureSize.
package com.otaliastudios.cameraview;

import java.util.List;

/**
 * Picks the acceptable sizes out of the ones the camera offers, best first.
 */
public interface SizeSelector {

    List<Size> select(List<Size> source);
}
